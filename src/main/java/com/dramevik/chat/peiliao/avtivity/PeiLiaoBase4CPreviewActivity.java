/*
 * Base activity for call screens. It implements the chat-room view, chat-room listener and call
 * listener interfaces with empty or false-returning defaults that subclasses override. It is
 * registered with TCPeiLiaoMgr from onCreate until onDestroy, so each heartbeat resets the
 * presenter's end timer. It also checks the camera and microphone permissions and offers a dialog
 * that leads to the app's settings page. One PeiLiaoServerPresenter is created on demand through
 * initNewPresenter and is destroyed with the activity.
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

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.peiliao.fragment.EmptyFragment;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoListener;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.presenter.PeiLiaoServerPresenter;
import com.dramevik.chat.peiliao.viewFeature.ChatRoomViewInterface;
import com.dramevik.chat.utils.ToastUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import io.agora.rtc.mediaio.AgoraTextureView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class PeiLiaoBase4CPreviewActivity extends BaseActivity implements ChatRoomViewInterface, TCChatRoomMgr.TCChatRoomListener, TCPeiLiaoListener {


    /**
     * Set by initNewPresenter; onDestroy destroys it and sets it to null, and onReceivedHeart
     * checks it for null before use.
     */
    protected PeiLiaoServerPresenter newPresenter;
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected NewMyFragmentPagerAdapter fragmentPagerAdapter;

    protected EmptyFragment emptyFragment;

    /**
     * The two permissions a call needs: camera and microphone.
     */
    private final static String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * Scratch list of the permissions not yet granted, cleared at the start of each check.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Returns true only when both permissions are granted. Otherwise it requests just the missing
     * ones under permissionCode and returns false, and the outcome arrives in the activity's
     * permission result callback. For example, with the camera granted and the microphone denied,
     * only RECORD_AUDIO is requested.
     */
    protected boolean permissionCheck(int permissionCode) {
        mPermissionList.clear();
        //检查权限
        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, permissionManifest[i])
                    != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(permissionManifest[i]);
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为mPermissionList
            return true;
        } else {//请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, permissionCode);
            return false;
        }
    }

    /**
     * The positive button opens this app's system settings page for a result under permissionCode,
     * and the negative button finishes the activity. Dismissing the dialog with back does nothing,
     * so the activity stays open.
     */
    public void showPermissionDialog(final int permissionCode) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.tip_mak_permision_error))
                .setPositiveButton(getString(R.string.go_permison), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI carrying this app's package name, so the settings screen
                        // opens on this app's details.
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, permissionCode);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the 10021 heartbeat (onReceivedHeart); its other callbacks return false.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops manager callbacks before the presenter is torn down below.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, false);
        // The call screen is gone for good: the lock screen that a call in the background turned
        // off comes back.
        if (isFinishing()) {
            TCPeiLiaoMgr.getInstance().reenableKeyguard();
        }
        // The presenter is destroyed and cleared before super.onDestroy runs.
        if (newPresenter != null) {
            newPresenter.onDestroy();
            newPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showToast(this, content);
    }

    @Override
    public void onNetWorkStatc(int quality) {


    }

    @Override
    public void onUserEnableLocalVideo(boolean isEnable) {


    }

    @Override
    public void onUserOfflineError() {

    }

    @Override
    public void remotePlayBegin() {

    }

    /**
     * The only listener callback here that returns true; the others return false.
     */
    @Override
    public boolean onReceivedHeart() {
        // 每次收到心跳，重设结束计时
        if (!isFinishing()) {
            if (newPresenter != null) {
                newPresenter.setEndTimer();
            }
        }
        return true;
    }

    public void setDataAndShowChat(AnchorInfo anchorInfo, String roomId) {

    }

    public void setDataAndShowChat(AnchorInfo anchorInfo, String roomId, boolean isAnchor) {

    }

    /**
     * Default that ignores the request and returns false; call screens override it to handle
     * requests.
     */
    @Override
    public boolean onPeiLiaoRequest(String info, String groudId, String profileJson, boolean isAcc) {
        return false;
    }

    @Override
    public boolean onRejectPeiLiao(String info, String groudId) {
        return false;
    }

    public void setDataAndShowChat(String info, String groudId, String studentInfo) {

    }

    @Override
    public void getRoomId(String roomId) {

    }

    @Override
    public boolean onCancelPeiLiaoRequest(String roomId) {
        return false;
    }

    @Override
    public boolean onAcceptPeiLiao(String info, String groudId, String profileJson) {
        return false;
    }

    @Override
    public boolean onViewerEndChat(String info, String groudId) {
        return false;
    }

    @Override
    public void onSendMsgCallback(int msgCode, TIMMessage msg) {

    }

    @Override
    public boolean onReceivedVideoInit() {
        return false;
    }

    @Override
    public boolean onLiverEndChat(String info, String groudId) {
        return false;
    }

    @Override
    public boolean onStartAccounting() {
        return false;
    }

    @Override
    public void onReceiveMsg(int msgCode, String userId, TIMUserProfile profile, String msg) {

    }

    @Override
    public boolean onRoomGroupCreated(String roomId) {
        return false;
    }

    @Override
    public void onJoinGroupCallback(int msgCode, String userId, String msg) {

    }

    @Override
    public void onCreateGroup(int msgCode, String userId) {

    }

    @Override
    public void onGroupDelete(String userId) {

    }

    @Override
    public void onSystemMsg(String userId) {

    }


    /**
     * Makes the inherited hideState reachable from outside the activity.
     */
    public void hideParentState(int state) {
        hideState(state);
    }

    public void setCloseViewIsShow(boolean isShow) {


    }

    /**
     * Returns the existing presenter when there is one and ignores the new arguments; for example,
     * a second call with a different groupId still returns the presenter built for the first.
     */
    public PeiLiaoServerPresenter initNewPresenter(ChatRoomViewInterface callback, boolean isLiverOrPlayer, TCChatRoomMgr tcChatRoomMgr, String groupId, AgoraTextureView customVideoRender) {
        if (newPresenter == null) {
            newPresenter = PeiLiaoServerPresenter.getInstance(this, callback, isLiverOrPlayer, tcChatRoomMgr, groupId, customVideoRender);
        }
        return newPresenter;
    }

}
