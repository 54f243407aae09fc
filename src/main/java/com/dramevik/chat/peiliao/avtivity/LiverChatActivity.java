/*
 * Runs the host's side of a one-to-one video chat room: it reads the peer from the launching
 * intent, builds a PeiLiaoPresenter over the local and remote video views, and shows
 * PeiLiaoLiverFragment as the second page of a two-page pager. Room setup advances through
 * callbacks: getRoomId stores the room id and asks the presenter for a group, and onCreateGroup
 * hands room and peer to the fragment once the group exists. Chat, system, network, private and
 * official messages are forwarded to that fragment. Hang-up, admin close, the peer ending, a
 * cancelled request and network loss all end through closeRoom, which stops the fragment, may
 * notify the peer, closes the room and may open the end page.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.DragViewOnTouchListener;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoLiverInterface;
import com.dramevik.chat.peiliao.fragment.EmptyFragment;
import com.dramevik.chat.peiliao.fragment.PeiLiaoLiverFragment;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.PeiLiaoLiverModel;
import com.dramevik.chat.peiliao.presenter.PeiLiaoPresenter;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CustomDialog;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import io.agora.rtc.mediaio.AgoraTextureView;

/**
 * agora 主播界面 废弃
 */
@Deprecated
public class LiverChatActivity extends PeiLiaoBaseActivity implements PeiLiaoLiverInterface, TCPrivateChatMgr.C2CListener {
    /**
     * Request code shared by permissionCheck, onRequestPermissionsResult and onActivityResult, so
     * all three recognise the same permission round.
     */
    private static final int PERMISSION_LIVER = 1;
    /**
     * Empty until getRoomId supplies the room; onCreateGroup and closeRoom read it afterwards.
     */
    String roomId = "";
    String peerId = "";
    String peerNickName = "";
    /**
     * Starts as "0", but onCreate overwrites it with the intent extra, which is null if the
     * launcher left it out; it is passed on to the end page.
     */
    String flagId = "0";
    /**
     * Page 1 of the pager; it receives every forwarded message and is stopped by closeRoom.
     */
    PeiLiaoLiverFragment liverChatRoomFragment;
    @BindView(R.id.rl_local_root)
    FrameLayout rl_local_root;
    @BindView(R.id.rl_remote_view)
    AgoraTextureView rl_remote_view;
    @BindView(R.id.view_hide_beauty)
    View viewHideBeauty;
    @BindView(R.id.agora_beauty_layout)
    AgoraBeautyLayout agora_beauty_layout;
    /**
     * One dialog reused by showNetError and onUserOfflineError, so each of them resets the title,
     * text and listener before showing it.
     */
    private CustomDialog showDialog;

    /**
     * The extras written here under "peerId", "flagId" and "peerNickName" are the same keys
     * onCreate reads back.
     */
    public static void startTo(Context context, String peerId, String flagId, String peerNickName) {
        Intent intent = new Intent(context, LiverChatActivity.class);
        intent.putExtra("peerId", peerId);
        intent.putExtra("flagId", flagId);
        intent.putExtra("peerNickName", peerNickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liver_chat);
        // Keeps the screen lit for the whole call, since the user may not touch it while watching
        // video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // On Lollipop and above, the close button's top margin grows by the status bar height so
        // that it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            lp.topMargin += App.statusBarHeight;
            btnClose.setLayoutParams(lp);
        }
        peerId = getIntent().getStringExtra("peerId");
        flagId = getIntent().getStringExtra("flagId");
        peerNickName = getIntent().getStringExtra("peerNickName");
        mTCChatRoomMgr.setMessageListener(this);
        viewHideBeauty.setOnClickListener(this);
        // The presenter gets true as its third argument, along with the chat-room manager, the
        // peer and the remote view. initLocal attaches the local preview only once permissionCheck
        // passes; otherwise the permission callbacks below do it later.
        peiLiaoPresenter = new PeiLiaoPresenter(this, this,
                true, mTCChatRoomMgr, peerId, rl_remote_view);
        if(permissionCheck(PERMISSION_LIVER)){
            peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
        }
        btnClose.setOnClickListener(this);

        emptyFragment = new EmptyFragment();
        liverChatRoomFragment = new PeiLiaoLiverFragment();

        // Page 0 is an empty fragment and page 1 is the chat fragment, and the pager opens on page
        // 1, so the chat shows first and page 0 can be swiped to.
        fragments.add(emptyFragment);
        fragments.add(liverChatRoomFragment);
        fragmentPagerAdapter = new NewMyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);
        tcPrivateChatMgr.addC2CListener(this);

        showDialog = new CustomDialog(this);
        peiLiaoPresenter.getAvroom();
        agora_beauty_layout.setOnClickListener(() -> peiLiaoPresenter.switchCamera());

        viewPager.setEventView(rl_remote_view);//右滑不干扰美颜界面
        // Both video views can be dragged and tapped, and a tap asks the presenter to rearrange
        // the remote and local views.
        rl_remote_view.setOnTouchListener(new DragViewOnTouchListener(this));
        rl_remote_view.setOnClickListener(view -> setSetupRemoteView());

        rl_local_root.setOnTouchListener(new DragViewOnTouchListener(this));
        rl_local_root.setOnClickListener(view -> setSetupRemoteView());
    }

    /**
     * Passes both video views and the pager to the presenter; setRemoteViewHint also calls this
     * when remote video is not yet set up.
     */
    private void setSetupRemoteView() {
        peiLiaoPresenter.setUpVideoType(rl_remote_view, rl_local_root, viewPager);
    }


    /**
     * Video resumes in onStart and pauses in onStop rather than in onResume/onPause, so it keeps
     * running while the activity is visible but partly covered.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
        // Balances addC2CListener in onCreate, so no private messages reach a destroyed activity.
        tcPrivateChatMgr.removeListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The close button asks for confirmation (isForce false), then sends the anchor hang-up
        // reason and opens the end page.
        if (v == btnClose) {
            closeRoom(false, true, getString(R.string.call_tip_anchor_hang_up), true, false);
        } else if (v == viewHideBeauty) {
            setCloseViewIsShow(true);
            hideBeautySetting();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Whenever the chat fragment exists, the back key is left to it, and its return value
        // decides whether the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && liverChatRoomFragment != null) {
            return liverChatRoomFragment.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Stores the room id first because onCreateGroup and closeRoom read the field, then asks the
     * presenter for the chat group of that room.
     */
    @Override
    public void getRoomId(String roomId) {
        this.roomId = roomId;
        peiLiaoPresenter.createGroup(roomId);
    }


    /**
     * The toast goes through runOnUiThread so it works from any calling thread, then the fragment
     * starts accounting; true is returned in every case.
     */
    @Override
    public boolean onStartAccounting() {
        runOnUiThread(() -> ToastUtils.showToast(LiverChatActivity.this, getString(R.string.call_tip_call_success)));
        liverChatRoomFragment.startAccounting();
        return true;
    }


    @Override
    public void onCreateGroup(int code, String desc) {
        // Code 0 means success: TCPeiLiaoMgr is told that the group exists for this peer, and a
        // model carrying the room and the peer is posted to the fragment through uiHandler. Any
        // other code only posts an error toast.
        if (code == 0) {
            TCPeiLiaoMgr.getInstance().liverCreatedGroup(peerId);
            uiHandler.post(() -> {
                if (liverChatRoomFragment != null) {
                    PeiLiaoLiverModel liverModel = new PeiLiaoLiverModel();
                    liverModel.setRoomId(roomId);
                    liverModel.setPeerId(peerId);
                    liverChatRoomFragment.startInTo(liverModel);
                }
            });
        } else {
            uiHandler.post(() -> ToastUtils.showToast(LiverChatActivity.this, getString(R.string.call_tip_create_room_error)));
        }
    }

    @Override
    public void onReceiveMsg(int role, String nickname, TIMUserProfile userProfile, String msg) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onReceiveMsg(role, nickname, userProfile, msg);
        }
    }

    @Override
    public void onSystemMsg(String msg) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onSystemMsg(msg);
        }
    }

    @Override
    public void onNetWorkStatc(int quality) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onNetWorkStatc(quality);
        }
    }

    @Override
    public void onGroupDelete(String groupId) {

    }

    @Override
    public void onReceiveC2C(TIMMessage msg) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onReceiveC2C(msg);
        }
    }

    @Override
    public void switchCamera() {
        peiLiaoPresenter.switchCamera();
    }

    @Override
    public void isMirror(boolean mirror) {
        peiLiaoPresenter.mirrorTurn(mirror);

    }

    @Override
    public void showBeautySetting() {
        peiLiaoPresenter.recoverBeauty();// 先回复设置
        // The overlay is shown together with the panel, so a tap outside the panel reaches onClick
        // and closes it.
        viewHideBeauty.setVisibility(View.VISIBLE);
        agora_beauty_layout.showView();
    }

    @Override
    public void hideBeautySetting() {
        viewHideBeauty.setVisibility(View.GONE);
        agora_beauty_layout.hideView();
    }

    @Override
    public void closeBeauty() {
        peiLiaoPresenter.closeBeauty();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open beauty panel and goes no further; normal back handling runs
        // only when the panel is hidden.
        if (agora_beauty_layout.isShow()) {
            agora_beauty_layout.hideView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void adminShutdownRoom() {
        /**管理员关闭直播间*/
        closeRoom(true, true, getString(R.string.call_tip_manager_close_room), true, false);
    }

    /**
     * With isForce false, a confirmation dialog appears and the work happens only on OK; with
     * isForce true, it happens at once. isSendMsg sends reasonMsg to the peer through
     * TCPeiLiaoMgr, and isShowEndPage opens PeiliaoEndActivity. On the dialog path the fragment
     * stops before the message is sent, while the forced path sends first. Both close the
     * presenter room with roomId, which is still "" if getRoomId never ran.
     */
    @Override
    public void closeRoom(boolean isForce, boolean isSendMsg, String reasonMsg, boolean isShowEndPage, boolean isRecordEnd) {
        if (!isForce) {
            CustomDialog dialog = new CustomDialog(LiverChatActivity.this);
            dialog.setMsg(getString(R.string.tip_hang_up_confirm));
            dialog.setTitle(getString(R.string.hang_up));
            dialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClickOK() {
                    liverChatRoomFragment.stopRoom();
                    if (isSendMsg) {
                        TCPeiLiaoMgr.getInstance().liverSendEndChat(peerId, reasonMsg);
                    }
                    peiLiaoPresenter.liverCloseRoom(roomId);
                    if (isShowEndPage) {
                        openEndInfoActivity();
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
            dialog.show();

        } else {
            if (isSendMsg) {
                TCPeiLiaoMgr.getInstance().liverSendEndChat(peerId, reasonMsg);
            }
            liverChatRoomFragment.stopRoom();

            if (isShowEndPage) {
                openEndInfoActivity();
            }

            peiLiaoPresenter.liverCloseRoom(roomId);
        }
    }

    /**
     * Passes the peer, the logged-in user's uid, nickname and avatar from App, and flagId.
     */
    public void openEndInfoActivity() {
        //结算界面
        PeiliaoEndActivity.startTo(this, peerId, App.loginInfo.uid, App.newUserInfo.nickname, flagId, App.newUserInfo.avatar);
    }

    @Override
    public void onChatGroupDisconnect() {
        // A lost chat-group connection goes through the same dialog as other network trouble.
        showNetError();
    }

    @Override
    public String getPeerId() {
        return peerId;
    }

    @Override
    public String getPeerNickName() {
        return peerNickName;
    }

    @Override
    public void setRemoteViewHint(boolean isHint) {
        // isHint true hides the remote view and false shows it. Either way, remote video is set up
        // first if the presenter reports it isn't yet, and nothing happens before the presenter
        // exists.
        if (peiLiaoPresenter != null) {
            if (!peiLiaoPresenter.isSetupRemoteVideo()) {
                setSetupRemoteView();
            }
            rl_remote_view.setVisibility(isHint ? View.GONE : View.VISIBLE);
        }

    }

    private void showNetError() {
        // Skipped while finishing so that no dialog appears on a closing window. The dialog has
        // only OK, which force-closes with the anchor network reason, notifies the peer and opens
        // the end page.
        if (!isFinishing()) {
            showDialog.setTitle(getString(R.string.dialog_tip_interrupt));
            showDialog.setMsg(getString(R.string.dialog_tip_interrupt_content));
            showDialog.hideCancelButton();
            showDialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClickOK() {
                    closeRoom(true, true, getString(R.string.call_tip_anchor_net_abnormal), true, false);
                }

                @Override
                public void onClickCancel() {

                }
            });
            showDialog.show();
        }
    }

    @Override
    public boolean onViewerEndChat(String endUserId, String nickname) {
        /**观众结束聊天*/
        closeRoom(true, false, "", true, false);
        ToastUtils.showToast(getApplicationContext(), getString(R.string.call_tip_chat_over) + nickname);
        return true;
    }

    @Override
    public boolean onCancelPeiLiaoRequest(String endUserId) {
        // Cancelled request: no end message and no end page. Another user's cancel is not this room's.
        if (!peerId.equals(endUserId)) {
            return false;
        }
        closeRoom(true, false, "", false, false);
        ToastUtils.showToast(getApplicationContext(), getString(R.string.call_tip_be_canceled));
        return true;
    }

    @Override
    public void onUserOfflineError() {
        showDialog.setTitle(getString(R.string.net_error));
        showDialog.setMsg(getString(R.string.tip_call_error_audience));
        showDialog.hideCancelButton();
        showDialog.show();
        // Leaves the Agora channel at once, before the user answers the dialog; OK then
        // force-closes with the network error reason.
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        showDialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onClickOK() {
                closeRoom(true, true,getString(R.string.net_error), true,false);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When permissions are now granted, the local preview is set up and video resumed.
        // onResume is called again because onStart, which runs before this callback, happened
        // before the local view existed.
        if(requestCode == PERMISSION_LIVER){
            if(permissionCheck(PERMISSION_LIVER)){
                peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
                peiLiaoPresenter.onResume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first entry that is not 0 (PackageManager.PERMISSION_GRANTED) ends the loop. If the
        // system would no longer show a rationale, showPermissionDialog is used; otherwise
        // permissionCheck asks again. Only when every entry is granted is the local preview set up
        // and resumed. An empty result, as when a request is interrupted, simply asks again.
        if (requestCode == PERMISSION_LIVER) {
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                            showPermissionDialog(PERMISSION_LIVER);
                        }else {
                            permissionCheck(PERMISSION_LIVER);
                        }
                        return;
                    }
                }
                peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
                peiLiaoPresenter.onResume();
            }else {
                permissionCheck(PERMISSION_LIVER);
            }
        }
    }

    @Override
    public void onReceiveOfficeMsg(String msg) {
        // Counts the message with OfficialMegUtil, then hands it to the chat fragment.
        OfficialMegUtil.addNewMessage();
        liverChatRoomFragment.setOfficeMsg(msg);
    }
}
