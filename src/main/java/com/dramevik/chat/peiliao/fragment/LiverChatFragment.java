/*
 * Runs the broadcaster side of a one-to-one video chat: it binds the local and remote video views,
 * gets a presenter from the parent activity and pages between an empty page and the chat-room
 * page. The room id arrives through getRoomId, which asks the presenter to create the group;
 * onCreateGroup then hands the room id and peer id to the chat-room page. Chat-room, C2C and
 * network callbacks are forwarded to that page. Every ending goes through closeRoom, which clears
 * App.currFlagId, stops the page, may notify the peer and closes the room through the presenter.
 */
package com.dramevik.chat.peiliao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.faceunity.view.AgoraBeautyLayout;
import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.DragViewOnTouchListener;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoLiverInterface;
import com.dramevik.chat.peiliao.avtivity.PeiliaoEndActivity;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.PeiLiaoLiverModel;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CustomDialog;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import io.agora.rtc.mediaio.AgoraTextureView;

public class LiverChatFragment extends PeiliaoCPreviewBaseFragment implements PeiLiaoLiverInterface, TCPrivateChatMgr.C2CListener {
    /**
     * Request code shared by permissionCheck, onRequestPermissionsResult and onActivityResult;
     * each path that matches it starts the local preview.
     */
    private static final int PERMISSION_LIVER = 1;// 定义标识，这里用于在检测运行时权限的回调中识别  这里使用一个即可
    private View vRoot;
    /**
     * Keys of the argument bundle written by newInstance and read back in initData.
     */
    private static final String FLAG_ID = "flagid";
    private static final String PEER_ID = "peerid";
    private static final String PEER_NICKNAME = "peernickname";

    @BindView(R.id.rl_local_root)
    FrameLayout rl_local_root;
    @BindView(R.id.rl_remote_view)
    AgoraTextureView rl_remote_view;
    @BindView(R.id.agora_beauty_layout)
    AgoraBeautyLayout agora_beauty_layout;
    @BindView(R.id.view_hide_beauty)
    View viewHideBeauty;
    private CustomDialog showDialog;

    /**
     * Set in initData, or taken from the restored child pages; closeRoom, onStartAccounting and
     * onReceiveOfficeMsg call it without a null check, so they need initData to have run.
     */
    PeiLiaoLiverFragment liverChatRoomFragment;
    /**
     * Stays empty until getRoomId runs, so closing the room before that passes "" to
     * liverCloseRoom.
     */
    String roomId = "";
    String peerId = "";
    String peerNickName = "";
    /**
     * Copied to App.currFlagId in initData, cleared to "" when the room closes and passed to the
     * end page.
     */
    String flagId = "0";
    private HttpAction httpAction;
    /**
     * Stores the peer id, flag id and peer nickname as fragment arguments, so they are read again
     * after the fragment is recreated.
     */
    public static LiverChatFragment newInstance(String peerId, String flagId, String peerNickName) {
        LiverChatFragment videoCallFragment = new LiverChatFragment();
        Bundle args = new Bundle();
        args.putString(PEER_ID, peerId);
        args.putString(FLAG_ID, flagId);
        args.putString(PEER_NICKNAME, peerNickName);
        videoCallFragment.setArguments(args);
        return videoCallFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.activity_liver_chat, null);
        ButterKnife.bind(this, vRoot);
        // Nothing in this class clears this window flag.
        parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return vRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * The presenter must be created before initLocal, getAvroom and the click lambdas use it;
     * onStart also relies on it, and onStart runs after onViewCreated.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each run adds App.statusBarHeight to the close button's top margin, e.g. 16 px plus
            // a 24 px status bar gives 40 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            layoutParams.topMargin += App.statusBarHeight;
            btnClose.setLayoutParams(layoutParams);
        }
        peerId = args.getString(PEER_ID);
        flagId = args.getString(FLAG_ID);
        peerNickName = args.getString(PEER_NICKNAME);
        mTCChatRoomMgr.setMessageListener(this);
        viewHideBeauty.setOnClickListener(this);
        peiLiaoPresenter = parentActivity.initNewPresenter(this, true, mTCChatRoomMgr, peerId, rl_remote_view);
        // The preview starts here only when permissions are already held; otherwise
        // onRequestPermissionsResult or onActivityResult start it later.
        if (permissionCheck(PERMISSION_LIVER)) {
            peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
        }
        App.currFlagId = flagId;
        btnClose.setOnClickListener(this);
        emptyFragment = new EmptyFragment();
        liverChatRoomFragment = new PeiLiaoLiverFragment();
        // A recreated fragment keeps the pages that its child manager restored, which the pager
        // shows again.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof EmptyFragment) emptyFragment = (EmptyFragment) page;
            if (page instanceof PeiLiaoLiverFragment) liverChatRoomFragment = (PeiLiaoLiverFragment) page;
        }
        // Page 0 is the empty page and page 1 the chat room; setCurrentItem(1) opens on the chat
        // room.
        fragments.add(emptyFragment);
        fragments.add(liverChatRoomFragment);
        fragmentPagerAdapter = new NewMyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);
        tcPrivateChatMgr.addC2CListener(this);
        showDialog = new CustomDialog(mContext);
        peiLiaoPresenter.getAvroom();
        agora_beauty_layout.setOnClickListener(() -> peiLiaoPresenter.switchCamera());
        viewPager.setEventView(rl_remote_view);
        // Both video views can be dragged, and tapping either one hands both views and the pager
        // to the presenter's setUpVideoType.
        rl_remote_view.setOnTouchListener(new DragViewOnTouchListener(mContext));
        rl_remote_view.setOnClickListener(v -> setSetupRemoteView());
        rl_local_root.setOnTouchListener(new DragViewOnTouchListener(mContext));
        rl_local_root.setOnClickListener(v -> setSetupRemoteView());
    }

    private void setSetupRemoteView() {
        peiLiaoPresenter.setUpVideoType(rl_remote_view, rl_local_root, viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter resumes in onStart and pauses in onStop, so the video follows the
        // fragment's visibility.
        peiLiaoPresenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        peiLiaoPresenter.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tcPrivateChatMgr.removeListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The close button goes through the confirmation dialog, sends the hang-up text to the
        // peer and opens the end page.
        if (view == btnClose) {
            closeRoom(false, true, getString(R.string.call_tip_anchor_hang_up), true, true);
        } else if (view == viewHideBeauty) {
            // The overlay is shown only with the beauty panel, so tapping it closes the panel and
            // shows the close view again.
            setCloseViewIsShow(true);
            hideBeautySetting();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the chat-room page, which decides whether it was consumed; any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK&&liverChatRoomFragment != null) {
           return liverChatRoomFragment.onKeyDown();
        }
        return false;
    }

    @Override
    public void getRoomId(String rIdStr) {
        // The stored id is used later by onCreateGroup and closeRoom.
        roomId = rIdStr;
        peiLiaoPresenter.createGroup(rIdStr);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public boolean onStartAccounting() {
        // The toast goes through MainThreadHelper, while startAccounting runs on the calling
        // thread.
        MainThreadHelper.runOnUiThread(() -> ToastUtils.showToast(mContext, getString(R.string.call_tip_call_success)));
        liverChatRoomFragment.startAccounting();
        return true;
    }


    @Override
    public void onCreateGroup(int code, String msg) {
        // Code 0 means success: the manager is told and the model is posted on fragmentHandler;
        // any other code only shows an error toast.
        if (code == 0) {
            TCPeiLiaoMgr.getInstance().liverCreatedGroup(peerId);
            fragmentHandler.post(() -> {
                if (liverChatRoomFragment != null) {
                    PeiLiaoLiverModel peiLiaoLiverModel = new PeiLiaoLiverModel();
                    peiLiaoLiverModel.setRoomId(roomId);
                    peiLiaoLiverModel.setPeerId(peerId);
                    liverChatRoomFragment.startInTo(peiLiaoLiverModel);
                }
            });
        }else {
            fragmentHandler.post(() -> { ToastUtils.showToast(mContext, getString(R.string.call_tip_create_room_error)); });
        }

    }

    @Override
    public void onReceiveMsg(int msgCode, String roomId, TIMUserProfile timUserProfile, String msgData) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onReceiveMsg(msgCode, roomId, timUserProfile, msgData);
        }
    }

    @Override
    public void onSystemMsg(String roomId) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onSystemMsg(roomId);
        }
    }

    @Override
    public void onNetWorkStatc(int code) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onNetWorkStatc(code);
        }
    }

    @Override
    public void onReceiveC2C(TIMMessage message) {
        if (liverChatRoomFragment != null) {
            liverChatRoomFragment.onReceiveC2C(message);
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
        // Restores the beauty settings before the panel opens; the overlay shown with it hides the
        // panel again when tapped.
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
    public void closeBeauty() {
        peiLiaoPresenter.closeBeauty();
    }

    /**
     * Returns true when an open beauty panel was just hidden, so the caller stops there; false
     * means the back press was not used.
     */
    public boolean onBackPressed() {
        if (agora_beauty_layout.isShow()){
            agora_beauty_layout.hideView();
            return true;
        }
        return false;
    }

    @Override
    public void adminShutdownRoom() {
        // An admin shutdown skips the dialog, sends the shutdown text and opens the end page with
        // isLiver false.
        closeRoom(true, true, getString(R.string.call_tip_manager_close_room), true, false);
    }

    @Override
    public void closeRoom(boolean isCloseLiver, boolean isSendMsg, String sendMsg, boolean openEndInfoPage, boolean openEndInfoPageForced) {
        if (!isCloseLiver) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setMsgWithCenter(getString(R.string.tip_hang_up_confirm));
            customDialog.setTitleWithCenter(getString(R.string.close_peiliao));
            customDialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClickOK() {
                    liverChatRoomFragment.stopRoom();
                    if (isSendMsg) {
                        TCPeiLiaoMgr.getInstance().liverSendEndChat(peerId, sendMsg);
                    }
                    App.currFlagId = "";
                    peiLiaoPresenter.liverCloseRoom(roomId); //直播端关闭房间
                    if (openEndInfoPage) {
                        openEndInfoActivity(true);
                    }
                }

                @Override
                public void onClickCancel() {
                }
            });
            customDialog.show();
        } else {
            App.currFlagId = "";
            if (isSendMsg) {
                TCPeiLiaoMgr.getInstance().liverSendEndChat(peerId, sendMsg);
            }
            liverChatRoomFragment.stopRoom();
            if (openEndInfoPage) {
                openEndInfoActivity(openEndInfoPageForced);
            }
            peiLiaoPresenter.liverCloseRoom(roomId); //直播端关闭房间
        }
    }

    public void openEndInfoActivity(boolean isLiver) {
        // Sends the peer id with this user's uid, nickname and avatar, and the flag id; the caller
        // chooses isLiver.
        PeiliaoEndActivity.startTo(getContext(), peerId, App.loginInfo.uid, App.newUserInfo.nickname, flagId, App.newUserInfo.avatar, isLiver);
    }

    @Override
    public void onChatGroupDisconnect() {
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
    public void setRemoteViewHint(boolean isHide) {
        if (peiLiaoPresenter != null) {
            if (!peiLiaoPresenter.isSetupRemoteVideo()) {
                setSetupRemoteView();
            }
            rl_remote_view.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    private void showNetError() {
        // Uses the shared showDialog and does nothing once the activity is finishing; OK closes
        // the room at once with the network-abnormal text.
        if (!parentActivity.isFinishing()) {
            showDialog.setTitle(getString(R.string.dialog_tip_interrupt));
            showDialog.setMsg(getString(R.string.dialog_tip_interrupt_content));
            showDialog.hideCancelButton();
            showDialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClickOK() {
                    closeRoom(true, true, getString(R.string.call_tip_anchor_net_abnormal), true, true);
                }

                @Override
                public void onClickCancel() {

                }
            });
            showDialog.show();
        }
    }


    @Override
    public boolean onViewerEndChat(String roomId, String reason) {
        // The viewer ended the chat, so no message is sent back; the end page opens and the toast
        // adds the reason.
        closeRoom(true, false, "", true, true);
        ToastUtils.showToast(mContext, getString(R.string.call_tip_chat_over) + reason);
        return true;
    }

    public void closeCurrPeiLiao(boolean isDestroy) {
        // Pauses the presenter and then destroys it; isDestroy is not read.
        peiLiaoPresenter.onPause();
        peiLiaoPresenter.onDestroy();
    }

    @Override
    public boolean onCancelPeiLiaoRequest(String roomId) {
        // A cancelled request opens no end page. Another user's cancel is not this room's.
        if (!peerId.equals(roomId)) {
            return false;
        }
        closeRoom(true, false, "", false, true);
        ToastUtils.showToast(mContext, getString(R.string.call_tip_be_canceled));
        return true;
    }

    @Override
    public void onUserOfflineError() {
        // Uses the same showDialog as showNetError, so whichever sets its listener last decides
        // what OK does.
        showDialog.setTitle(getString(R.string.net_error));
        showDialog.setMsg(getString(R.string.tip_call_error_audience));
        showDialog.hideCancelButton();
        showDialog.show();
        // Leaves the Agora channel named in the current config at once, before the user presses
        // OK.
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        showDialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onClickOK() {
                // OK then closes the room at once, sends the net-error text and opens the end
                // page.
                closeRoom(true, true, getString(R.string.net_error), true, true);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with PERMISSION_LIVER, permissions are checked again, and the preview starts
        // only if they are now held.
        if (requestCode == PERMISSION_LIVER) {
            if (permissionCheck(PERMISSION_LIVER)) {
                peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
                peiLiaoPresenter.onResume();
            }
        }
    }


    public void reInitLocal() {
        // Starts and resumes the local preview without checking permissions.
        peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
        peiLiaoPresenter.onResume();
    }

    /*
     * 重写父类的监听回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_LIVER) {
            // Stops at the first denied permission: "don't ask again" shows the permission dialog,
            // otherwise permissionCheck asks again. For example, [GRANTED, DENIED] stops at index
            // 1 and never starts the preview. An empty result also asks again.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        if (!ActivityCompat.shouldShowRequestPermissionRationale(parentActivity, permissions[i])) { //判断是否 点击不再提示 权限的 标识
                            showPermissionDialog(PERMISSION_LIVER);
                        } else {
                            permissionCheck(PERMISSION_LIVER);
                        }
                        return;
                    }
                }
                // Reached only when every result is granted.
                peiLiaoPresenter.initLocal(rl_local_root, App.loginInfo.uid);
                peiLiaoPresenter.onResume();
            } else {
                permissionCheck(PERMISSION_LIVER);
            }

        }
    }

    @Override
    public void onGroupDelete(String groupId) {

    }

    public void onReceiveOfficeMsg(String message) {
        // Increments the official-message count before the text goes to the chat-room page.
        OfficialMegUtil.addNewMessage();
        liverChatRoomFragment.setOfficeMsg(message);
    }
}
