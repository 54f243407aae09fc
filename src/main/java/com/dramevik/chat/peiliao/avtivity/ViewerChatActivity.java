/*
 * Runs the viewer side of a one-to-one video chat with an anchor. onCreate rebuilds the AnchorInfo
 * from the launching intent, creates a PeiLiaoPresenter for video and group work, and shows
 * PeiLiaoViewerFragment in a two-page pager. Once permissions are granted, startInto makes a
 * first-deduction call, and local video starts only if that call succeeds. Chat, group and push
 * callbacks are passed on to the fragment or the presenter. The hang-up, failure, admin-shutdown,
 * anchor-ended and offline paths all end in closeRoom, which stops the fragment, closes the room
 * and opens ViewerEndActivity.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.faceunity.view.AgoraBeautyLayout;
import com.google.gson.Gson;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.DragViewOnTouchListener;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoViewerInterface;
import com.dramevik.chat.peiliao.fragment.EmptyFragment;
import com.dramevik.chat.peiliao.fragment.PeiLiaoViewerFragment;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.model.PeiLiaoViewerModel;
import com.dramevik.chat.peiliao.presenter.PeiLiaoPresenter;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CustomDialog;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

import io.agora.rtc.mediaio.AgoraTextureView;

@Deprecated
public class ViewerChatActivity extends PeiLiaoBaseActivity implements PeiLiaoViewerInterface, TCPrivateChatMgr.C2CListener {
    /**
     * Rebuilt in onCreate from the intent's JSON extra. Its profile uid serves both as the anchor
     * id and as the room id.
     */
    AnchorInfo girlInfoModel;
    PeiLiaoViewerFragment viewerChatRoomFragment;
    private static final String GIRL_INFO_MODEL = "girlInfoModel";
    /**
     * Set to the anchor's profile uid. It names the group joined in onRoomGroupCreated and is
     * passed to initLocal and viewerCloseRoom.
     */
    String roomId = "";
    /**
     * The same request code is used by permissionCheck, onRequestPermissionsResult and
     * onActivityResult, so each of them can resume the flow through startInto.
     */
    private static final int PERMISSION_VIEWER = 2;
    /**
     * Read from the intent. It is sent with the first deduction, passed to startAccounting, and
     * handed to the end screen.
     */
    String flagId;
    private CustomDialog showDialog;
    @BindView(R.id.rl_local_view)
    AgoraTextureView rl_local_view;
    @BindView(R.id.rl_remote_view)
    FrameLayout rl_remote_view;
    @BindView(R.id.view_hide_beauty)
    View viewHideBeauty;
    @BindView(R.id.agora_beauty_layout)
    AgoraBeautyLayout agora_beauty_layout;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    /**
     * The anchor travels as a Gson JSON string and is parsed back in onCreate. onCreate reads the
     * profile straight away, so both extras are expected to be present.
     */
    public static void startTo(Context context, AnchorInfo girlInfoModel, String flagId) {
        Intent intent = new Intent(context, ViewerChatActivity.class);
        intent.putExtra(GIRL_INFO_MODEL, new Gson().toJson(girlInfoModel));
        intent.putExtra("flagId", flagId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_chat);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // On API 21 and above, the close button's top margin is increased by App.statusBarHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            layoutParams.topMargin += App.statusBarHeight;
            btnClose.setLayoutParams(layoutParams);
        }
        Gson gson = new Gson();
        String girlInfo = getIntent().getStringExtra(GIRL_INFO_MODEL);
        flagId = getIntent().getStringExtra("flagId");
        girlInfoModel = gson.fromJson(girlInfo, AnchorInfo.class);
        GlideHelper.loadImage(ivCover, girlInfoModel.getProfile().getCover());
        roomId = girlInfoModel.getProfile().getUid();
        mTCChatRoomMgr.setMessageListener(this);
        // peiLiaoPresenter must exist before onStart runs, because onStart calls its onResume.
        peiLiaoPresenter = new PeiLiaoPresenter(this, this,
                false,
                mTCChatRoomMgr, girlInfoModel.getProfile().getUid(), rl_local_view);
        btnClose.setOnClickListener(this);
        emptyFragment = new EmptyFragment();
        PeiLiaoViewerModel peiLiaoViewerModel = new PeiLiaoViewerModel();
        peiLiaoViewerModel.setGirlInfoModel(girlInfoModel);
        peiLiaoViewerModel.setRoomId(roomId);
        viewerChatRoomFragment = PeiLiaoViewerFragment.newInstance(peiLiaoViewerModel);
        // Page 0 is an empty fragment and page 1 is the chat fragment. setCurrentItem(1) opens on
        // the chat page, and swiping to page 0 shows the empty one.
        fragments.add(emptyFragment);
        fragments.add(viewerChatRoomFragment);
        fragmentPagerAdapter = new NewMyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);
        tcPrivateChatMgr.addC2CListener(this);
        showDialog = new CustomDialog(this);
        DebugLogs.d("观众陪聊流程 进入直播间  " + roomId);
        // If permissions are still missing, startInto runs later from onRequestPermissionsResult
        // or onActivityResult instead.
        if (permissionCheck(PERMISSION_VIEWER)) {
            startInto();
        }
        agora_beauty_layout.setOnClickListener(() -> peiLiaoPresenter.switchCamera());
        viewPager.setEventView(rl_local_view);
        // Both video views can be dragged. Clicking either one asks the presenter to swap the
        // video layout through setUpVideoType.
        rl_local_view.setOnTouchListener(new DragViewOnTouchListener(this));
        rl_local_view.setOnClickListener(v -> setSetupRemoteView());
        rl_remote_view.setOnTouchListener(new DragViewOnTouchListener(this));
        rl_remote_view.setOnClickListener(v -> setSetupRemoteView());
        // The layout swap also runs once on its own, 1000 ms after creation.
        uiHandler.postDelayed(() -> setSetupRemoteView(), 1000);
    }

    private void setSetupRemoteView() {
        peiLiaoPresenter.setUpVideoType(rl_local_view, rl_remote_view, viewPager);
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    /**
     * Local video and the presenter's resume start only after firstDeduction reports success. A
     * failure closes the room instead.
     */
    public void startInto() {
        peiLiaoPresenter.firstDeduction(App.loginInfo.uid, girlInfoModel.getProfile().getUid(), flagId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The callback can arrive after the user has left, so a finishing activity ignores
                // it.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> {
                    // Permissions are checked again because they may have changed while the
                    // request was in flight.
                    if (permissionCheck(PERMISSION_VIEWER)) {
                        peiLiaoPresenter.initLocal(rl_remote_view, roomId);
                        peiLiaoPresenter.onResume();
                    }
                });
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                super.onFailure(map);
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> {
                    // timeout=true makes closeRoom send an end-chat message to the anchor before
                    // leaving.
                    closeRoom(true, getString(R.string.call_error_called_net_error));
                    ToastUtils.showToast(ViewerChatActivity.this, R.string.tip_net_exception_charging_failed_retry_please);
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Hanging up needs confirmation: only OK closes the room, and Cancel leaves the call
        // running.
        if (view == btnClose) {
            showDialog.setMsg(getString(R.string.confirm_calling_hang_up));
            showDialog.setTitle(getString(R.string.dialog_title_tips));
            showDialog.showCancelButton();
            showDialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClickOK() {
                    closeRoom(true, getString(R.string.called_hang_up));
                }

                @Override
                public void onClickCancel() {
                }
            });
            showDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Video is resumed in onStart and paused in onStop rather than in onResume, so it follows
        // the activity's visibility.
        peiLiaoPresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        peiLiaoPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the C2C listener added in onCreate. stopRoom is called here even if closeRoom
        // has already called it.
        tcPrivateChatMgr.removeListener(this);
        viewerChatRoomFragment.stopRoom();
    }

    @Override
    public void remotePlayBegin() {
        // The cover image stays up until remote video actually plays, and accounting for flagId
        // starts only at that point.
        ivCover.setVisibility(View.GONE);
        viewerChatRoomFragment.startAccounting(flagId);
    }

    @Override
    public void adminShutdownRoom() {
        closeRoom(true, getString(R.string.manager_close_room));
    }


    @Override
    public void closeRoom(boolean timeout, String finishReason) {
        // timeout decides whether the viewer tells the anchor the chat ended. It is false only for
        // onLiverEndChat, where the anchor ended the chat; hang-up, charging failure, admin
        // shutdown and the offline dialog pass true.
        if (timeout) {
            TCPeiLiaoMgr.getInstance().viewerSendEndChat(girlInfoModel.getProfile().getUid(), finishReason);
        }
        viewerChatRoomFragment.stopRoom();
        peiLiaoPresenter.viewerCloseRoom(true, roomId);
        // The duration is read from the fragment after stopRoom, and the end screen gets the
        // anchor uid, cover and flagId.
        ViewerEndActivity.startTo(this, girlInfoModel.getProfile().getUid(), girlInfoModel.getProfile().getCover(), flagId, viewerChatRoomFragment.getIntDuration());
    }

    @Override
    public void showBeautySetting() {
        peiLiaoPresenter.recoverBeauty();
        viewHideBeauty.setVisibility(View.VISIBLE);
        agora_beauty_layout.showView();
    }

    @Override
    public void hideBeautySetting() {
        viewHideBeauty.setVisibility(View.GONE);
        agora_beauty_layout.hideView();
    }

    @Override
    public void onPausePush() {
        DebugLogs.d("观众陪聊流程 暂停推流");
        peiLiaoPresenter.pauseLocalVideo(rl_remote_view);
        // If the remote-video layout is currently active, it is swapped back first. Clicks on both
        // views are then disabled so the layout can't change while pushing is paused; onResumePush
        // enables them again.
        if (peiLiaoPresenter.isSetupRemoteVideo()) {
            setSetupRemoteView();
        }
        rl_remote_view.setClickable(false);
        rl_local_view.setClickable(false);
    }

    @Override
    public void onResumePush() {
        DebugLogs.d("观众陪聊流程 恢复推流");
        rl_remote_view.setClickable(true);
        rl_local_view.setClickable(true);
        peiLiaoPresenter.resumeLocalVideo(rl_remote_view);
    }

    @Override
    public void onReceiveMsg(int groupType, String fromUid, TIMUserProfile timUserProfile, String text) {
        // The same null guard is used by each forwarding callback.
        if (viewerChatRoomFragment != null) {
            viewerChatRoomFragment.onReceiveMsg(groupType, fromUid, timUserProfile, text);
        }
    }

    @Override
    public void onSystemMsg(String text) {
        if (viewerChatRoomFragment != null) {
            viewerChatRoomFragment.onSystemMsg(text);
        }
    }

    @Override
    public void onReceiveC2C(TIMMessage timMessage) {
        if (viewerChatRoomFragment != null) {
            viewerChatRoomFragment.onReceiveC2C(timMessage);
        }
    }

    @Override
    public void onGroupDelete(String groupId) {
        if (viewerChatRoomFragment != null) {
            viewerChatRoomFragment.onGroupDelete(groupId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by the fragment, and its return value decides whether the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewerChatRoomFragment != null) {
            return viewerChatRoomFragment.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onJoinGroupCallback(int code, String groupId, String msg) {
        super.onJoinGroupCallback(code, groupId, msg);
        // A code of 0 means the join succeeded. Any other code is only logged and is not retried.
        if (code != 0) {
            DebugLogs.e("加入群聊失败" + groupId);
        } else {
            DebugLogs.d("加入群聊成功" + groupId);
        }
        DebugLogs.d("观众陪聊流程 加入群组 " + groupId);
    }

    @Override
    public boolean onLiverEndChat(String liverId, String reason) {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.tip_chat_finsh_already) + reason);
        // The anchor ended the chat, so timeout=false skips sending an end message back. Returns
        // true after closing.
        closeRoom(false, "");
        return true;
    }

    @Override
    public boolean onRoomGroupCreated(String liverId) {
        DebugLogs.d("观众陪聊流程 主播群组创建成功，去加入群组  " + roomId);
        // The viewer joins the group named roomId, the anchor's uid, only after the anchor reports
        // that the group was created.
        peiLiaoPresenter.joinGroup(roomId);
        return true;
    }

    @Override
    public void onUserOfflineError() {
        showDialog.setTitle(getString(R.string.net_error));
        showDialog.setMsg(getString(R.string.call_anchor_net_error));
        showDialog.hideCancelButton();
        // The room is stopped and the channel left immediately. The dialog hides its cancel
        // button, so OK, which closes the room, is the only choice.
        viewerChatRoomFragment.stopRoom();
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        showDialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onClickOK() {
                closeRoom(true, getString(R.string.net_error));
            }

            @Override
            public void onClickCancel() {
            }
        });
        showDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with the permission request code triggers a fresh permission check, and
        // startInto runs if the check passes.
        if (requestCode == PERMISSION_VIEWER && permissionCheck(requestCode)) {
            startInto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_VIEWER) {
            if (grantResults.length > 0) {
                // The loop stops at the first denial. For example, results [GRANTED, DENIED] stop
                // at index 1 without calling startInto. Denials for which
                // shouldShowRequestPermissionRationale returns false show the permission dialog;
                // the others request again.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionDialog(requestCode);
                        } else {
                            permissionCheck(requestCode);
                        }
                        return;
                    }
                }
                // Reached only when every result was granted.
                startInto();
            } else {
                // An empty result array is treated as an interrupted request, and permissions are
                // asked for again.
                permissionCheck(requestCode);
            }
        }
    }

    @Override
    public void onNetWorkStatc(int transportQuality) {

    }

    @Override
    public void onReceiveOfficeMsg(String text) {
        // Bumps the official-message count before passing the text to the fragment.
        OfficialMegUtil.addNewMessage();
        viewerChatRoomFragment.setOfficeMsg(text);
    }
}
