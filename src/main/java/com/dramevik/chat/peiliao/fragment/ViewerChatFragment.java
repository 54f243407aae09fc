/*
 * Runs the viewer side of a paid one-to-one video chat. It reads the anchor profile and flag id
 * from its arguments, gets a presenter from the parent activity, and shows a two-page pager whose
 * second page is the chat page. Entry goes through a permission check, then startInto asks for the
 * first deduction, whose callback starts the camera. Group, system and C2C messages are forwarded
 * to the chat page, and the exit paths end in closeRoom, which opens the end screen.
 */
package com.dramevik.chat.peiliao.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dramevik.chat.peiliao.avtivity.ViewerEndActivity;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.model.PeiLiaoViewerModel;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.ChargeDialog;
import com.dramevik.chat.view.CustomDialog;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import io.agora.rtc.mediaio.AgoraTextureView;

public class ViewerChatFragment extends PeiliaoCPreviewBaseFragment implements
        PeiLiaoViewerInterface, TCPrivateChatMgr.C2CListener {


    /**
     * Request code shared by permissionCheck, onRequestPermissionsResult and onActivityResult;
     * DeductionCallback passes the same value 2 as a literal.
     */
    private static final int PERMISSION_VIEWER = 2;

    @BindView(R.id.rl_remote_view)
    FrameLayout rl_remote_view;

    PeiLiaoViewerFragment viewerChatRoomFragment;

    @BindView(R.id.rl_local_view)
    AgoraTextureView rl_local_view;

    @BindView(R.id.view_hide_beauty)
    View viewHideBeauty;
    @BindView(R.id.agora_beauty_layout)
    AgoraBeautyLayout agora_beauty_layout;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    /**
     * Set to the anchor's uid in initData, and used both as the group to join and as the room
     * handed to the presenter and the chat page.
     */
    String roomId = "";


    private static final String GIRL_INFO_MODEL = "girlInfoModel";
    private static final String FLAG_ID = "flag_id";
    private static final String ISCANUSEEXP = "iscanuseexp";


    AnchorInfo girlInfoModel;
    /**
     * Read from the arguments. When it is true at start, a charge prompt is scheduled 30 seconds
     * in; the deduction success path sets it back to false.
     */
    boolean isCanUseExp = false;
    /**
     * Copied into App.currFlagId whenever it is set, and passed to the deduction, to the start of
     * accounting and to the end screen.
     */
    String flagId;
    private View vRoot;
    private CustomDialog showDialog;

    /**
     * Gson turns the anchor into JSON so the whole model fits in the Bundle; initData parses it
     * back into the same class.
     */
    public static ViewerChatFragment newInstance(AnchorInfo model, String flagId, boolean iscanuseexp) {
        ViewerChatFragment fragment = new ViewerChatFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(GIRL_INFO_MODEL, gson.toJson(model));
        args.putString(FLAG_ID, flagId);
        args.putBoolean(ISCANUSEEXP, iscanuseexp);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Message code handled in doHandler; the delayed runnable sends it through fragmentHandler
     * instead of showing the dialog itself.
     */
    private static final int SHOW_CHARGE_DIALOG = 1244;//发通知  显示充值弹框


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.activity_viewer_chat, null);
        ButterKnife.bind(this, vRoot);

        // Keeps the screen on during the call by adding the flag to the activity's window.
        parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return vRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }


    private void initData() {

        // From Lollipop on, the close button is moved down by the status bar height, e.g. a 10 px
        // top margin with a 24 px status bar becomes 34 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            params.topMargin += App.statusBarHeight;
            btnClose.setLayoutParams(params);
        }

        Gson gson = new Gson();
        String profile = args.getString(GIRL_INFO_MODEL);
        flagId = args.getString(FLAG_ID);

        isCanUseExp = args.getBoolean(ISCANUSEEXP);

        girlInfoModel = gson.fromJson(profile, AnchorInfo.class);
        // The cover stays visible until remotePlayBegin hides it once remote video starts.
        GlideHelper.loadImage(ivCover, girlInfoModel.getProfile().getCover());


        App.currFlagId = flagId;


        roomId = girlInfoModel.getProfile().getUid();

        mTCChatRoomMgr.setMessageListener(this);

        // The presenter has to exist before startInto and the view listeners below, since all of
        // them call into it.
        peiLiaoPresenter = parentActivity.initNewPresenter(this, false, mTCChatRoomMgr, girlInfoModel.getProfile().getUid(), rl_local_view);


        btnClose.setOnClickListener(this);

        emptyFragment = new EmptyFragment();
        PeiLiaoViewerModel model = new PeiLiaoViewerModel();
        model.setGirlInfoModel(girlInfoModel);
        model.setRoomId(roomId);
        viewerChatRoomFragment = PeiLiaoViewerFragment.newInstance(model);
        // A recreated fragment keeps the pages that its child manager restored, which the pager
        // shows again.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof EmptyFragment) emptyFragment = (EmptyFragment) page;
            if (page instanceof PeiLiaoViewerFragment) viewerChatRoomFragment = (PeiLiaoViewerFragment) page;
        }
        viewerChatRoomFragment.setCanUseExp(isCanUseExp);

        // Page order matters: index 0 is the empty page and index 1 is the chat page, which
        // setCurrentItem(1) opens on.
        fragments.add(emptyFragment);
        fragments.add(viewerChatRoomFragment);

        fragmentPagerAdapter = new NewMyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);

        tcPrivateChatMgr.addC2CListener(this);
        showDialog = new CustomDialog(mContext);

        DebugLogs.d("观众陪聊流程 进入直播间  " + roomId);

        // If permission is missing here, startInto runs later from onRequestPermissionsResult or
        // onActivityResult instead.
        if (permissionCheck(PERMISSION_VIEWER))
            startInto();

        agora_beauty_layout.setOnClickListener(() -> {
            peiLiaoPresenter.switchCamera();
        });


        viewPager.setEventView(rl_local_view);

        // Both video views can be dragged, and a click on either one calls the presenter's
        // setUpVideoType; onPausePush turns these clicks off.
        rl_local_view.setOnTouchListener(new DragViewOnTouchListener(mContext));
        rl_local_view.setOnClickListener(view -> {

            setSetupRemoteView();
        });


        rl_remote_view.setOnTouchListener(new DragViewOnTouchListener(mContext));
        rl_remote_view.setOnClickListener(view -> {

            setSetupRemoteView();
        });


        fragmentHandler.postDelayed(() -> {
            setSetupRemoteView();
        }, 1000);


        // 30 * 1000 ms is 30 seconds. The message is queued even if isCanUseExp turns false later,
        // and doHandler then decides by coin balance alone.
        if (isCanUseExp)
            fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentHandler.obtainMessage(SHOW_CHARGE_DIALOG).sendToTarget();
                }
            }, 30 * 1000);
    }

    private void setSetupRemoteView() {
        peiLiaoPresenter.setUpVideoType(rl_local_view, rl_remote_view, viewPager);


    }

    /**
     * Updates the field and the app-wide copy together so the two stay equal.
     */
    public void setFlagId(String flagId) {
        this.flagId = flagId;
        App.currFlagId = flagId;

    }

    public void startInto() {

        // The reply arrives at DeductionCallback, which closes the room if the deduction fails.
        peiLiaoPresenter.firstDeduction(App.loginInfo.uid, girlInfoModel.getProfile().getUid(), flagId, isCanUseExp, new DeductionCallback(this));


    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Hang-up asks for confirmation first; only OK closes the room and sends the hang-up
        // reason to the anchor.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter resume and pause are paired with onStart and onStop, so the presenter stays
        // paused while the fragment is stopped.
        peiLiaoPresenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        peiLiaoPresenter.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the C2C listener added in initData, so the manager no longer holds this
        // destroyed fragment.
        tcPrivateChatMgr.removeListener(this);
        viewerChatRoomFragment.stopRoom();
    }

    @Override
    public void remotePlayBegin() {

        // Called when remote video starts: the cover is hidden and the chat page starts accounting
        // with the flag id.
        ivCover.setVisibility(View.GONE);

        viewerChatRoomFragment.startAccounting(flagId);


    }

    @Override
    public void adminShutdownRoom() {
        //管理员关闭直播间
        closeRoom(true, getString(R.string.manager_close_room));

    }


    /**
     * When isRemoveGroup is true, the reason is sent to the anchor first; onLiverEndChat passes
     * false because the anchor ended the chat itself. The chat page is stopped before the
     * presenter closes the room, and getIntDuration is read afterwards for the end screen.
     */
    @Override
    public void closeRoom(boolean isRemoveGroup, String reason) {
        if (isRemoveGroup)
            TCPeiLiaoMgr.getInstance().viewerSendEndChat(girlInfoModel.getProfile().getUid(), reason);

        // Clears only the app-wide flag id; the local field keeps its value for the end screen.
        App.currFlagId = "";

        viewerChatRoomFragment.stopRoom();

        peiLiaoPresenter.viewerCloseRoom(true, roomId);

        ViewerEndActivity.startTo(mContext, girlInfoModel.getProfile().getUid(), girlInfoModel.getProfile().getCover(), flagId, viewerChatRoomFragment.getIntDuration());

    }


    /**
     * Restores the beauty settings on the presenter before showing the panel and the view behind
     * it.
     */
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
    public void onNetWorkStatc(int state) {

    }

    @Override
    public void onPausePush() {
        DebugLogs.d("观众陪聊流程 暂停推流");

        // Pauses local video into the remote container. Both views are then made unclickable so a
        // tap cannot call setSetupRemoteView while paused.
        peiLiaoPresenter.pauseLocalVideo(rl_remote_view);

        if (peiLiaoPresenter.isSetupRemoteVideo())
            setSetupRemoteView();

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
    public void onReceiveMsg(int msgType, String groupId, TIMUserProfile sender, String text) {

        // The null checks cover callbacks that arrive before initData has created the chat page.
        if (viewerChatRoomFragment != null)
            viewerChatRoomFragment.onReceiveMsg(msgType, groupId, sender, text);

    }


    @Override
    public void onSystemMsg(String text) {

        if (viewerChatRoomFragment != null)
            viewerChatRoomFragment.onSystemMsg(text);

    }


    @Override
    public void onReceiveC2C(TIMMessage timMessage) {
        if (viewerChatRoomFragment != null)
            viewerChatRoomFragment.onReceiveC2C(timMessage);

    }


    @Override
    public void onGroupDelete(String id) {
        if (viewerChatRoomFragment != null)
            viewerChatRoomFragment.onGroupDelete(id);
    }


    //返回键的监听
    public boolean keyEvent(int keyCode, KeyEvent event) {
        // Only the back key is forwarded, and the chat page's onKeyDown result is returned; any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewerChatRoomFragment != null) {
                return viewerChatRoomFragment.onKeyDown();
            }
        }
        return false;
    }


    @Override
    public void onJoinGroupCallback(int code, String msg, String roomId) {
        super.onJoinGroupCallback(code, msg, roomId);
        if (code != 0)
            DebugLogs.e("加入群聊失败" + msg);
        else
            DebugLogs.d("加入群聊成功" + msg);

        DebugLogs.d("观众陪聊流程 加入群组 " + msg);
    }


    @Override
    public boolean onLiverEndChat(String groupId, String reason) {

        ToastUtils.showToast(mContext, getString(R.string.tip_chat_finsh_already) + reason);

        closeRoom(false, "");
        return true;
    }

    @Override
    public boolean onRoomGroupCreated(String roomId) {

        DebugLogs.d("观众陪聊流程 主播群组创建成功，去加入群组  " + this.roomId);

        peiLiaoPresenter.joinGroup(this.roomId);
        return true;
    }


    @Override
    public void onUserOfflineError() {

        showDialog.setTitle(getString(R.string.net_error));
        showDialog.setMsg(getString(R.string.call_anchor_net_error));
        showDialog.hideCancelButton();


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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PERMISSION_VIEWER:
                if (permissionCheck(PERMISSION_VIEWER)) {
                    startInto();
                }
                break;
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case PERMISSION_VIEWER:

                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {//未允许
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(parentActivity, permissions[i])) {
                                showPermissionDialog(PERMISSION_VIEWER);
                            } else {
                                permissionCheck(PERMISSION_VIEWER);
                            }
                            return;
                        }
                    }


                    startInto();
                } else {
                    permissionCheck(PERMISSION_VIEWER);
                }
                break;
        }


    }


    public void onReceiveOfficeMsg(String msg) {
        // Counts the official message in OfficialMegUtil before handing the text to the chat page.
        OfficialMegUtil.addNewMessage();

        viewerChatRoomFragment.setOfficeMsg(msg);
    }

    public boolean onBackPressed() {
        // An open beauty panel takes the back press and is hidden; false leaves the press to the
        // caller.
        if (agora_beauty_layout.isShow()) {
            agora_beauty_layout.hideView();
            return true;
        }
        return false;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        int what = msg.what;
        // Shows the charge dialog only when the user's coins are below the anchor's price, e.g. 5
        // coins against a price of 8. Any exception here is caught and dropped, and no dialog
        // appears.
        if (what == SHOW_CHARGE_DIALOG) {
            //观众用免费额度的时候。30秒发通知  显示充值弹框

            try {
                double cOntentPrice = girlInfoModel.getProfile().getPrice();
                if (App.newUserInfo.coin < cOntentPrice) {

                    new ChargeDialog(mContext, girlInfoModel.getProfile().getUid()).show();

                }
            } catch (Exception e) {
            }
        }

    }
}
