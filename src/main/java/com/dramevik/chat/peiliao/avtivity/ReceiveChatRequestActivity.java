/*
 * Shows an incoming chat request from a peer and lets the user accept or reject it. onCreate reads
 * the peer id, nickname and liver flag from the intent, loads the peer's avatar and, when the peer
 * is a liver, fetches their profile with its per-minute price. A ringtone plays while the screen
 * is in the foreground. Accepting checks camera and microphone permissions, then the coin balance,
 * then asks the server for a chat flag, opens the matching chat screen and sends the accept
 * response through TCPeiLiaoMgr. Rejecting, turning the screen off, closing system dialogs or a
 * server refusal all go through hangup, which sends a reject response and finishes.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.SoundPlayer;
import com.dramevik.chat.peiliao.mgr.SimplePeilIml;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AcceptBean;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.model.PeerInfoModel;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class ReceiveChatRequestActivity extends BaseActivity {
    /**
     * Intent extra keys written by startTo and read back in onCreate.
     */
    static final String PEER_ID = "PEER_ID";
    static final String NICK_NAME = "NICK_NAME";
    static final String IS_LIVER = "isLiver";
    /**
     * When isFromLiver is true the peer is the liver. It decides the viewer and liver roles in the
     * chat flow request and which chat screen opens.
     */
    String peerId;
    String peerNickName;
    boolean isFromLiver;
    /**
     * Profile of the liver peer, filled asynchronously by getLiverInfo. It stays null until that
     * request succeeds, and acceptPeiliao will not go on while it is null.
     */
    AnchorInfo girlInfoModel;

    ImageView ivCover;
    LinearLayout llAccept;
    private LinearLayout llReject;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tv_liver_price;
    /**
     * Chat flag returned by the server on accept. It is passed to the chat screen and to the
     * accept response.
     */
    String flagId;
    private final int PERMISS_CODE = 111;
    private final static String[] permissionManifest = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };
    /**
     * Reused buffer of permissions not yet granted, rebuilt on each permissionCheck call.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * NEW_TASK lets the screen be started from a context that is not an activity.
     */
    public static void startTo(Context context, String peerId, String nickName, boolean isLiver) {
        Intent intent = new Intent(context, ReceiveChatRequestActivity.class);
        intent.putExtra(PEER_ID, peerId);
        intent.putExtra(NICK_NAME, nickName);
        intent.putExtra(IS_LIVER, isLiver);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideState(Color.BLACK);
        setContentView(R.layout.activity_receive_chat_request);
        peerId = getIntent().getStringExtra(PEER_ID);
        peerNickName = getIntent().getStringExtra(NICK_NAME);
        // A missing extra defaults to true, so the peer is treated as a liver and its profile is
        // fetched.
        isFromLiver = getIntent().getBooleanExtra(IS_LIVER, true);
        initView();
        if (isFromLiver) {
            getLiverInfo(peerId);
        }
        // The receiver must exist before registerListener runs, because that method registers this
        // instance.
        mScreenReceiver = new ReceiveChatRequestActivity.ScreenBroadcastReceiver();
        registerListener();
        // Listens for cancel events from the manager. The same listener object is unregistered in
        // onDestroy.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, true);

    }

    private void initView() {
        ivCover = (ImageView) findViewById(R.id.iv_viewer);
        tvName = (TextView) findViewById(R.id.tv_view_name);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tv_liver_price = (TextView) findViewById(R.id.tv_liver_price);
        llReject = (LinearLayout) findViewById(R.id.ll_reject_request);
        llAccept = (LinearLayout) findViewById(R.id.ll_accept_request);
        llAccept.setOnClickListener(this);
        llReject.setOnClickListener(this);
        // Nickname and id are joined with two spaces, e.g. "Amy" and "1024" give "Amy  1024".
        tvName.setText(peerNickName + "  " + peerId);
        // The avatar is applied only when the response parses, its code is a success and the
        // screen is still open. The image load is posted to the UI thread.
        httpAction.chattingBackdrop(peerId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                PeerInfoModel model = JsonUtil.getInstance().fromJson(res, PeerInfoModel.class);
                if (model != null && HttpFunction.isSuc(model.getCode()) && !isFinishing()) {
                    runOnUiThread(() -> GlideHelper.loadCircle(ivCover, model.getData().getAvatar()));
                }
            }
        });
    }

    private ReceiveChatRequestActivity.ScreenBroadcastReceiver mScreenReceiver;

    private void registerListener() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Screen-off and close-system-dialogs both lead to a rejection in ScreenBroadcastReceiver.
        // Screen-on is received but ignored.
        mContext.registerReceiver(mScreenReceiver, iFilter);
    }

    /**
     * An empty or null reason is replaced by the localized reject text, so the peer always gets a
     * non-empty reason. The screen closes right after the response is sent.
     */
    final void hangup(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reason = getString(R.string.chat_reject);
        }
        TCPeiLiaoMgr.getInstance().sendRejectResponse(peerId, reason, isFromLiver);
        finish();
    }

    //目前检测的是是否获取了摄像头和RECORD_AUDIO的权限
    protected boolean permissionCheck(int request_code) {
        // Cleared first so that a permission granted since the last call is not asked for again.
        mPermissionList.clear();
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, permissionManifest[i]) != PackageManager.PERMISSION_GRANTED) {
                //添加还未授予的权限到mPermissionList中
                mPermissionList.add(permissionManifest[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Returns false after asking. The answer arrives in onRequestPermissionsResult with
            // the same code, which then resumes acceptPeiliao.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), request_code);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == llAccept) {
            // Disabled at once to block repeated taps. It is re-enabled only on the paths where
            // the user may retry: missing profile, denied permission, network failure, or failed
            // anchor info.
            llAccept.setEnabled(false);
            if (permissionCheck(PERMISS_CODE)) acceptPeiliao();
        } else if (v == llReject) {
            // An empty reason makes hangup use the default reject text.
            hangup("");
        }
    }

    /**
     * Checks run in order: liver profile present, then balance, then the server call. Each failed
     * check returns before any later one runs.
     */
    private void acceptPeiliao() {
        if (isFinishing()) {
            return;
        }
        // By default the local user is the liver and the peer is the viewer. The roles swap below
        // when the peer is the liver.
        String livedId = App.loginInfo.uid;
        String viewerId = peerId;
        //如果当前对方是主播
        if (isFromLiver) {
            if (girlInfoModel == null) {
                ToastUtils.showToast(ReceiveChatRequestActivity.this, getString(R.string.tip_get_failed_info_retry_please));
                llAccept.setEnabled(true);
                getLiverInfo(peerId);
                return;
            }
            // The price is turned into text and parsed back, then compared with the cost of one
            // minute. With a price of 30 and 25 coins the request is rejected and the user is sent
            // to recharge; with 30 coins it goes ahead.
            if (App.newUserInfo.coin < Float.parseFloat(String.valueOf(girlInfoModel.getProfile().getPrice())) * 1) {
                ToastUtils.showToast(ReceiveChatRequestActivity.this, getString(R.string.tip_balance_not_enough_recharge_please));
                //如果余额不足，回绝用户
                TCPeiLiaoMgr.getInstance().sendRejectResponse(peerId, "", isFromLiver);
                finish();
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.payPal;
                model.title = getString(R.string.title_recharge);
                model.auid = peerId;
                WebActivity.startWebActivity(this, model);
                return;
            }
            livedId = peerId;
            viewerId = App.loginInfo.uid;
        }
        //接受连麦请求
        httpAction.chattingFlow(viewerId, livedId, true, isFromLiver, "0", new HttpBusinessCallback() {
            @Override
            public void onFailure(Map<String, ?> params) {
                // A network failure re-enables accept on the UI thread so the user can try again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llAccept.setEnabled(true);
                        ToastUtils.showToast(ReceiveChatRequestActivity.this, getString(R.string.tip_data_exception_check_net_please));
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                // If the body is empty or the screen is closing, the response is dropped and
                // accept stays disabled.
                if (!TextUtils.isEmpty(json) && !isFinishing()) {
                    AcceptBean bean = JsonUtil.getInstance().fromJson(json, AcceptBean.class);
                    runOnUiThread(() -> {
                        // Only code 200 counts as an accepted match. Any other code shows the
                        // server message and rejects with it.
                        if (bean.getCode() == 200) {
                            if (isFinishing()) { // 如果网络请求回来，activity 已经destroy则不执行后面了
                                return;
                            }
                            finish();
                            // The flag is turned into text by concatenation, e.g. flag 57 gives
                            // "57". Only an empty result stops the connection.
                            flagId = "" + bean.getData().getFlag();
                            if (TextUtils.isEmpty(flagId)) {
                                ToastUtils.showToast(ReceiveChatRequestActivity.this, getString(R.string.tip_net_exception_connect_failed));
                                hangup(bean.getMessage());
                                return;
                            }
                            if (isFromLiver) { // 进入主播界面
                                if (girlInfoModel == null) { // 主播个人信息请求失败
                                    llAccept.setEnabled(true);
                                    ToastUtils.showToast(ReceiveChatRequestActivity.this, getString(R.string.tip_get_failed_anchor_info_retry_please));
                                } else {
                                    // A liver peer opens the viewer screen with their profile.
                                    // Otherwise the liver screen opens with the peer's id and
                                    // nickname.
                                    ViewerChatActivity.startTo(ReceiveChatRequestActivity.this, girlInfoModel, flagId);
                                }
                            } else {
                                LiverChatActivity.startTo(ReceiveChatRequestActivity.this, peerId, flagId, peerNickName);
                            }
                            // 接受方回应接受给发起方
                            TCPeiLiaoMgr.getInstance().sendAcceptResponse(peerId, flagId);
                        } else { // 无法匹配，拒绝方回应拒绝给发起方
                            ToastUtils.showToast(ReceiveChatRequestActivity.this, bean.getMessage());
                            hangup(bean.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Accept proceeds only when every requested permission is granted. Any denial, or an empty
        // result from an interrupted request, re-enables accept so the user may tap it again.
        if (requestCode == PERMISS_CODE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        llAccept.setEnabled(true);
                        return;
                    }
                }
                acceptPeiliao();
            } else {
                llAccept.setEnabled(true);
            }
        }
    }

    /**
     * Fetches the peer's profile page and stores the profile on the UI thread. The price is shown
     * as e.g. "30金币/分钟". A failed code only logs and onFailure does nothing, so girlInfoModel
     * stays null and acceptPeiliao retries the fetch.
     */
    public void getLiverInfo(String userId) {
        HttpAction.getInstance().getProfileHomePage(userId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                final CommonParseModel<AnchorInfo> datas = JsonUtil.getInstance().fromJson(t, new TypeToken<CommonParseModel<AnchorInfo>>() {
                }.getType());
                if (HttpFunction.isSuc(datas.code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            girlInfoModel = datas.data;
                            if (HttpFunction.isSuc(datas.code)) {
                                if (girlInfoModel != null) {
                                    tv_liver_price.setVisibility(View.VISIBLE);
                                    tv_liver_price.setText(girlInfoModel.getProfile().getPrice() + "金币/分钟");
                                }
                            } else {
                                ToastUtils.showToast(ReceiveChatRequestActivity.this, datas.message);
                                hangup("" + datas.message);
                            }
                        }
                    });
                } else {
                    DebugLogs.e("获取主播信息失败");
                }
            }

            @Override
            public void onFailure(Map<String, ?> params) {
                super.onFailure(params);
            }
        });
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the last received broadcast.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Turning the screen off rejects the request with the default reason.
                hangup("");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // 系统弹窗打开时拒绝当前请求
                hangup("");
            }
        }
    }

    /**
     * Handles cancel events from the manager. It returns true whether or not the cancel matched
     * this request.
     */
    SimplePeilIml simplePeilIml = new SimplePeilIml() {
        @Override
        public boolean onCancelPeiLiaoRequest(String peerId) { //对方取消连麦请求。不一定是本次请求的对方，因此先比对id
            // Accept is disabled from the first tap onward, so this request's peer cancelling closes
            // the screen and records a missed call only while the user has not yet tapped accept.
            if (llAccept.isEnabled() && ReceiveChatRequestActivity.this.peerId.equals(peerId)) {
                finish();
                SharedPreferencesTool.addUnMissedPhone(ReceiveChatRequestActivity.this);
            }
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The ringtone plays only while the screen is in the foreground. It starts here and is
        // stopped in onPause and again in onDestroy.
        SoundPlayer.getInstance().play();
        DebugLogs.d("onResume -- ReceiveChatRequestActivity");
    }

    @Override
    protected void onPause() {
        SoundPlayer.getInstance().stop();
        super.onPause();
        DebugLogs.d("onPause -- ReceiveChatRequestActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLogs.d("onStop -- ReceiveChatRequestActivity");
    }

    @Override
    protected void onDestroy() {
        // Unregistering the listener first stops cancel events from reaching a screen that is
        // being destroyed.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, false);
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        DebugLogs.d("onDestroy -- ReceiveChatRequestActivity");
        // The screen receiver registered in onCreate is released here when it was created.
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
    }
}
