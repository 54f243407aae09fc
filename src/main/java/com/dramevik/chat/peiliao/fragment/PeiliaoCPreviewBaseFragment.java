/*
 * Hosts a preview screen as a fragment that must be attached to a PeiLiaoBase4CPreviewActivity; it
 * keeps camera and microphone permission checks, a settings dialog for denied permissions, and a
 * close-button toggle. In onCreate it takes the private-chat and chat-room manager singletons and
 * passes itself to TCPeiLiaoMgr with true; onDestroy passes it again with false, clears the
 * chat-room message listener and the app-wide gift list, then unbinds the views. The chat-room and
 * peiliao listener callbacks are empty here, and the boolean ones return false, so a subclass
 * decides which events it handles.
 */
package com.dramevik.chat.peiliao.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.NewMyFragmentPagerAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.BaseFragment;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBase4CPreviewActivity;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoListener;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.presenter.PeiLiaoServerPresenter;
import com.dramevik.chat.peiliao.viewFeature.ChatRoomViewInterface;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.EventInterceptionViewPage;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class PeiliaoCPreviewBaseFragment extends BaseFragment implements ChatRoomViewInterface, TCChatRoomMgr.TCChatRoomListener ,TCPeiLiaoListener {


    /**
     * Bound from R.id.view_pager by the generated binding; it is null again after onDestroy
     * unbinds.
     */
    @BindView(R.id.view_pager)
    protected EventInterceptionViewPage viewPager;

    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected NewMyFragmentPagerAdapter fragmentPagerAdapter;
    protected EmptyFragment emptyFragment;
    @BindView(R.id.btn_Close)
    protected Button btnClose;

    protected PeiLiaoBase4CPreviewActivity parentActivity;

    protected PeiLiaoServerPresenter peiLiaoPresenter;


    /**
     * Filled in onCreate from the singletons, so any use before onCreate sees null.
     */
    TCPrivateChatMgr tcPrivateChatMgr;
    TCChatRoomMgr mTCChatRoomMgr;


    /**
     * Rebuilds mPermissionList on each call from the permissions not yet granted and returns true
     * only when none are missing. Otherwise it asks the host activity to request just the missing
     * ones under requestCode and returns false, so the result arrives later through the permission
     * callback. Example: camera granted and audio denied gives [RECORD_AUDIO] and returns false.
     */
    protected boolean permissionCheck(int requestCode) {
        mPermissionList.clear();
        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(mContext, permissionManifest[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionManifest[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(parentActivity, permissions, requestCode);
            return false;
        } else {
            //说明全都权限已经通过
            return true;
        }
    }

    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Scratch list reused by permissionCheck; it is cleared at the start of each check.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // may only be added to PeiLiaoBase4CPreviewActivity.
        parentActivity =(PeiLiaoBase4CPreviewActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        // After detach, both are null, so the dialog buttons and hideParentState must not run.
        parentActivity = null;
    }

    /**
     * Shown once permissions stay denied; the positive button opens this app's system details page
     * through the fragment's startActivityForResult. The result therefore comes back to this
     * fragment's onActivityResult under requestCode. The negative button finishes the whole host
     * activity.
     */
    public void showPermissionDialog(int requestCode){
        new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.tip_mak_permision_error))
                .setPositiveButton(getString(R.string.go_permison), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with the app's package name points the settings
                        // screen at this app.
                        intent.setData(Uri.fromParts("package", mContext.getApplicationContext().getPackageName(), null));
                        startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        parentActivity.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no layout space. It throws
     * NullPointerException once onDestroy has unbound btnClose.
     */
    public void setCloseViewIsShow(boolean isShow){
        btnClose.setVisibility(isShow ? View.VISIBLE :View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tcPrivateChatMgr = TCPrivateChatMgr.getInstance();
        mTCChatRoomMgr = TCChatRoomMgr.getInstance();
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, true);
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the views are torn down, so that later
        // callbacks do not reach a destroyed fragment.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(this, false);
       mTCChatRoomMgr.setMessageListener(null);
        // App.giftList is static and shared, so clearing it here also empties it for every other
        // user of that list.
        App.giftList.clear();
        // The null check covers the case where no views were bound; unbind then nulls viewPager
        // and btnClose.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void onNetWorkStatc(int status) {

    }

    @Override
    public void onSendMsgCallback(int code, TIMMessage message) {

    }

    @Override
    public void onReceiveMsg(int userAction, String userId, TIMUserProfile senderNickname, String sendText) {

    }

    @Override
    public boolean onRoomGroupCreated(String mRoomId) {
        return false;
    }

    @Override
    public void onUserOfflineError() {

    }

    @Override
    public void onCreateGroup(int code, String groupid) {

    }

    @Override
    public void onUserEnableLocalVideo(boolean isVideoAvailable) {

    }

    @Override
    public void onSystemMsg(String msg) {

    }

    @Override
    public void onGroupDelete(String sender) {

    }

    @Override
    public void onJoinGroupCallback(int code, String groupid, String message) {

    }

    @Override
    public void getRoomId(String roomId) {

    }

    /**
     * Passes the state straight to the host activity; parentActivity is only set between onAttach
     * and onDetach.
     */
    public void hideParentState(int state) {
        parentActivity.hideParentState(state);
    }

    @Override
    public void remotePlayBegin() {

    }

    /**
     * Peiliao listener hooks below all return false by default; a subclass overrides the ones it
     * needs.
     */
    @Override
    public boolean onReceivedVideoInit() {
        return false;
    }

    @Override
    public boolean onPeiLiaoRequest(String fromUserId, String toNickName, String toPhoto, boolean onlineOrOffline) {
        return false;
    }

    @Override
    public boolean onCancelPeiLiaoRequest(String userId) {
        return false;
    }

    @Override
    public boolean onRejectPeiLiao(String myUserId, String fromUserId) {
        return false;
    }

    @Override
    public boolean onAcceptPeiLiao(String roomId, String nickName, String photoUrl) {
        return false;
    }

    @Override
    public boolean onReceivedHeart() {
        return false;
    }

    @Override
    public boolean onLiverEndChat(String userId, String photo) {
        return false;
    }

    @Override
    public boolean onViewerEndChat(String userId, String photo) {
        return false;
    }

    @Override
    public boolean onStartAccounting() {
        return false;
    }
}
