/*
 * Base screen for the chat activities. On create it gets the private-chat and chat-room manager
 * singletons and registers itself as a listener with TCPeiLiaoMgr. On destroy it unregisters,
 * clears the chat-room message listener, calls the presenter's onDestroy and empties the shared
 * gift list. The listener callbacks here are empty or return false, except onReceivedHeart, which
 * forwards to the presenter and returns true, so subclasses override the ones they handle.
 * Subclasses must assign peiLiaoPresenter, since onDestroy and onReceivedHeart call it without a
 * null check. permissionCheck and showPermissionDialog handle the camera and microphone
 * permissions the chat needs.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.EmptyFragment;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoListener;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.presenter.PeiLiaoPresenter;
import com.dramevik.chat.peiliao.viewFeature.ChatRoomViewInterface;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.EventInterceptionViewPage;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

//找聊相关业务逻辑处理
@Deprecated
@SuppressLint("Registered")
public class PeiLiaoBaseActivity extends BaseActivity implements ChatRoomViewInterface, TCChatRoomMgr.TCChatRoomListener, TCPeiLiaoListener {
    /**
     * Runtime permissions the chat needs; permissionCheck requests only the ones among these that
     * are not yet granted.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.view_pager)
    protected EventInterceptionViewPage viewPager;
    @BindView(R.id.btn_Close)
    protected Button btnClose;
    protected NewMyFragmentPagerAdapter fragmentPagerAdapter;
    protected EmptyFragment emptyFragment;

    /**
     * Scratch list that every permissionCheck call refills with the permissions still missing; it
     * is cleared first so entries from an earlier call do not stay.
     */
    List<String> mPermissionList = new ArrayList<>();

    TCPrivateChatMgr tcPrivateChatMgr;
    TCChatRoomMgr mTCChatRoomMgr;
    protected PeiLiaoPresenter peiLiaoPresenter;


    /**
     * Returns true only when camera and audio are both granted. Otherwise it asks the system for
     * just the missing ones under requestCode and returns false, so the caller must wait for the
     * permission result before going on. Example: camera granted and audio denied gives a request
     * for RECORD_AUDIO alone and a return of false.
     */
    protected boolean permissionCheck(int requestCode) {
        mPermissionList.clear();
        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, permissionManifest[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionManifest[i]);
            }
        }
        if (mPermissionList.size() > 0) {// 有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Explains a refused permission and offers two choices. The user can open this app's system
     * settings page, started for result with the same requestCode so the caller can check again on
     * return, or give up, which finishes the activity. Cancelling the dialog any other way does
     * nothing.
     */
    public void showPermissionDialog(int requestCode) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.tip_mak_permision_error))
                .setPositiveButton(getString(R.string.go_permison), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI with this app's package name makes the settings screen
                        // open on this app's own details page.
                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        startActivityForResult(intent, requestCode);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                }).show();
    }


    /**
     * Empty hook that subclasses override to show a chat for the given anchor and room.
     */
    public void setDataAndShowChat(AnchorInfo anchorInfo, String roomId) {
    }

    @Override
    public void showToast(String toastString) {
        ToastUtils.showToast(this, toastString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers are singletons fetched once here. Registering with true adds this activity
        // as a TCPeiLiaoMgr listener, and onDestroy passes false to remove it, so the two calls
        // must stay paired.
        tcPrivateChatMgr = TCPrivateChatMgr.getInstance();
        mTCChatRoomMgr = TCChatRoomMgr.getInstance();
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, false);
        super.onDestroy();
        // App.giftList is app-wide, so clearing it here also empties it for any other screen that
        // reads it.
        mTCChatRoomMgr.setMessageListener(null);
        peiLiaoPresenter.onDestroy();
        App.giftList.clear();


    }

    /**
     * Heartbeat from the manager makes the presenter set its end timer, and the method returns
     * true where the other boolean callbacks here return false.
     */
    @Override
    public boolean onReceivedHeart() {
        peiLiaoPresenter.setEndTimer();
        return true;
    }

    @Override
    public boolean onRoomGroupCreated(String groupId) {
        return false;
    }


    @Override
    public void onReceiveMsg(int groupId, String peerId, TIMUserProfile senderProfile, String msg) {
    }

    @Override
    public void getRoomId(String roomId) {
    }

    public void hideParentState(int color) {
        hideState(color);
    }


    @Override
    public void remotePlayBegin() {

    }

    @Override
    public void onSendMsgCallback(int code, TIMMessage timMessage) {

    }

    @Override
    public void onUserEnableLocalVideo(boolean isVideoAvailable) {

    }

    /**
     * Each boolean callback from here down returns false by default; subclasses override the ones
     * they act on.
     */
    @Override
    public boolean onPeiLiaoRequest(String peerId, String chatId, String orderNumber, boolean isAudio) {
        return false;
    }

    @Override
    public boolean onAcceptPeiLiao(String peerId, String chatId, String orderNumber) {
        return false;
    }

    @Override
    public boolean onRejectPeiLiao(String peerId, String orderNumber) {
        return false;
    }

    @Override
    public boolean onLiverEndChat(String peerId, String orderNumber) {
        return false;
    }

    @Override
    public boolean onViewerEndChat(String peerId, String orderNumber) {
        return false;
    }

    @Override
    public boolean onCancelPeiLiaoRequest(String peerId) {
        return false;
    }

    @Override
    public boolean onReceivedVideoInit() {
        return false;
    }

    @Override
    public void onGroupDelete(String peerId) {

    }

    @Override
    public void onNetWorkStatc(int code) {
    }

    @Override
    public void onJoinGroupCallback(int code, String groupId, String peerId) {
    }

    @Override
    public void onUserOfflineError() {
    }

    @Override
    public void onSystemMsg(String systemMsg) {
    }

    @Override
    public void onCreateGroup(int id, String peerGroupId) {
    }

    @Override
    public boolean onStartAccounting() {
        return false;
    }

    /**
     * GONE, unlike INVISIBLE, also frees the button's layout space.
     */
    public void setCloseViewIsShow(boolean show) {
        btnClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
