/*
 * Shows an incoming one-to-one video chat request inside a PeiLiaoBase4CPreviewActivity and lets
 * the local user accept or reject it. initData reads the arguments, builds the view, fetches the
 * caller's profile and price only when the request came from the liver side, registers a screen
 * broadcast receiver and a TCPeiLiaoMgr listener, then sends a video init signal. Accepting passes
 * a camera and microphone permission check, an optional coin balance check and a chattingFlow
 * server call, whose flag is handed to the activity and sent back to the peer. Rejecting, screen
 * off, closing system dialogs or a one-minute timeout end the request. The enabled state of
 * llAccept works as the shared "still unanswered" flag read by the timer, the cancel listener and
 * the click handler.
 */
package com.dramevik.chat.peiliao.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.fragment.BaseFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.SoundPlayer;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBase4CPreviewActivity;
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

public class ReceiveLiveRequestFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in initData.
     */
    static final String PEER_ID = "PEER_ID";
    static final String NICK_NAME = "NICK_NAME";
    static final String IS_LIVER = "isLiver";
    static final String PUB_ID = "pub_id";
    String peerId;
    String peerNickName;
    /**
     * True when the peer is the anchor; this decides whether the profile is fetched, whether the
     * local balance is checked and how the two ids are ordered for chattingFlow.
     */
    boolean isFromLiver;


    private View vRoot;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int PERMISS_CODE = 111;
    private ScreenBroadcastReceiver mScreenReceiver;

    ImageView ivCover;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tv_liver_price;

    private String pubId;

    /**
     * Both permissions must be granted before acceptPeiliao runs; permissionCheck asks only for
     * the ones still missing.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,

    };

    LinearLayout llAccept;
    private LinearLayout llReject;

    /**
     * Reused by every permissionCheck call, which clears it first.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Set only when an accept succeeds, so the sendVideoInit in initData sends it before any
     * accept has assigned it.
     */
    String flagId;
    /**
     * Filled by getLiverInfo on the UI thread; acceptPeiliao refuses to continue while it is null
     * on the liver path.
     */
    AnchorInfo girlInfoModel;

    /**
     * Uses "0" as the pubId, which acceptPeiliao later passes on to chattingFlow.
     */
    public static ReceiveLiveRequestFragment newInstance(String peerId, String peerNickName, boolean isFromLiver) {
        return newInstance(peerId, peerNickName, "0", isFromLiver);
    }

    public static ReceiveLiveRequestFragment newInstance(String peerId, String peerNickName, String pubId, boolean isFromLiver) {
        ReceiveLiveRequestFragment fragment = new ReceiveLiveRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PEER_ID, peerId);
        bundle.putString(NICK_NAME, peerNickName);
        bundle.putBoolean(IS_LIVER, isFromLiver);
        bundle.putString(PUB_ID, pubId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.activity_receive_chat_request, null);
        return vRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, because initView looks up views through vRoot.
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        parentActivity = (PeiLiaoBase4CPreviewActivity) context;
    }

    PeiLiaoBase4CPreviewActivity parentActivity;

    private void initData() {
        parentActivity.hideParentState(Color.BLACK);
        peerId = args.getString(PEER_ID);
        peerNickName = args.getString(NICK_NAME);
        // Falls back to true if the key is absent, though both newInstance overloads always set
        // it.
        isFromLiver = args.getBoolean(IS_LIVER, true);
        pubId = args.getString(PUB_ID);

        initView();
        if (isFromLiver)
            getLiverInfo(peerId);

        mScreenReceiver = new ScreenBroadcastReceiver();
        registerListener();
        // Registered with true here and unregistered with false in onDestroy, so cancel signals
        // reach this fragment only while it exists.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, true);
        TCPeiLiaoMgr.getInstance().sendVideoInit(peerId, flagId);
    }

    private void initView() {
        ivCover = findViewById(R.id.iv_viewer);
        tvName = findViewById(R.id.tv_view_name);
        tvLevel = findViewById(R.id.tv_level);
        tv_liver_price = findViewById(R.id.tv_liver_price);
        llReject = findViewById(R.id.ll_reject_request);
        llAccept = findViewById(R.id.ll_accept_request);
        llAccept.setOnClickListener(this);
        llReject.setOnClickListener(this);

        // Nickname and id are joined with two spaces, e.g. "Amy  1024".
        tvName.setText(peerNickName + "  " + peerId);
        HttpAction.getInstance().chattingBackdrop(peerId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                PeerInfoModel model = JsonUtil.getInstance().fromJson(json, PeerInfoModel.class);
                // The avatar load is skipped for failed responses or a closing activity, and is
                // posted to the UI thread because it touches a view.
                if (model != null && HttpFunction.isSuc(model.getCode()) && !parentActivity.isFinishing()) {
                    MainThreadHelper.runOnUiThread(() -> {
                        GlideHelper.loadCircle(ivCover, model.getData().getAvatar());
                    });
                }
            }
        });

        // The timeout starts once the view is built, so the one-minute window counts from when the
        // request is shown.
        setTimer(isFromLiver);
    }


    private void registerListener() {
        IntentFilter filter = new IntentFilter();//系统锁屏的广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on mContext; onDestroy unregisters the same receiver on the same context.
        mContext.registerReceiver(mScreenReceiver, filter);

    }

    SimplePeilIml simplePeilIml = new SimplePeilIml() {
        @Override
        public boolean onCancelPeiLiaoRequest(String requestId) {
            //尚未接听时本次请求的对方取消，则结束并记录未接来电
            if (llAccept.isEnabled() && peerId.equals(requestId)) {
                // The missed call is recorded only when the cancel matches this peer and the user
                // has not tapped accept.
                parentActivity.finish();
                SharedPreferencesTool.addUnMissedPhone(mContext);
            }
            return true;
        }
    };


    private void setTimer(boolean fromLiver) {
        // Fires once after 60000 ms, one minute.
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A disabled accept button means an accept is under way, so the timeout is
                // ignored; if the accept failed and re-enabled it, the timeout still applies.
                if (!llAccept.isEnabled()) {
                    return;
                }
                ToastUtils.showToast(mContext, getString(R.string.over_time_unaccept));
                getActivity().finish();

                // When the request came from the liver, the peer is the anchor and the local user
                // the viewer; otherwise the roles are reversed. chattingFlow takes (viewer, anchor).
                HttpAction.getInstance().chattingFlow(fromLiver ? App.loginInfo.uid : peerId, fromLiver ? peerId : App.loginInfo.uid, false, fromLiver, "0", null);
            }
        }, 60000);
    }

    /**
     * An empty or null reason is replaced by the chat_reject text before the reject signal goes to
     * the peer.
     */
    final void hangup(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reason = getString(R.string.chat_reject);
        }
        TCPeiLiaoMgr.getInstance().sendRejectResponse(peerId, reason, isFromLiver);
        parentActivity.finish();
    }


    //权限检测
    protected boolean permissionCheck(int checkCode) {

        // Cleared so the list holds only the permissions missing at this call.
        mPermissionList.clear();

        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(parentActivity, permissionManifest[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionManifest[i]);
            }
        }

        // While a request dialog is pending this returns false, and accepting resumes from
        // onRequestPermissionsResult.
        if (mPermissionList.size() > 0) {
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            // 申请权限
            ActivityCompat.requestPermissions(parentActivity, permissions, checkCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == llAccept) {
            // Disabled first so a second tap, the timer and the cancel listener all treat the
            // request as answered.
            llAccept.setEnabled(false);

            // When permissions are missing, acceptPeiliao is deferred and the button stays
            // disabled.
            if (permissionCheck(PERMISS_CODE)) {
                acceptPeiliao();
            }
        } else if (v == llReject) {
            hangup("");
        }
    }

    private void acceptPeiliao() {

        if (parentActivity.isFinishing()) {
            return;
        }
        String uid = App.loginInfo.uid;
        String anchorId = peerId;
        if (isFromLiver) {

            // Profile not loaded yet: re-enable the button and fetch again so the user can retry.
            if (girlInfoModel == null) {
                ToastUtils.showToast(mContext, getString(R.string.tip_get_failed_info_retry_please));
                llAccept.setEnabled(true);
                getLiverInfo(peerId);
                return;
            }
            // The price is turned into a float through its string form; e.g. price 30 and coin 25
            // fails the check, so the request is rejected with an empty reason, the activity
            // closes and the recharge page opens.
            if (App.newUserInfo.coin < Float.parseFloat(String.valueOf(girlInfoModel.getProfile().getPrice())) * 1f) {
                //余额不足，需要充值
                ToastUtils.showToast(mContext, getString(R.string.tip_balance_not_enough_recharge_please));
                TCPeiLiaoMgr.getInstance().sendRejectResponse(peerId, "", isFromLiver);
                parentActivity.finish();
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.payPal;
                model.title = getString(R.string.title_recharge);
                model.auid = peerId;
                WebActivity.startWebActivity(mContext, model);
                return;
            }

            // After this swap the first chattingFlow argument is the local uid and the second the
            // peer, the same order the timeout path uses; without the swap the peer comes first.
            uid = peerId;
            anchorId = App.loginInfo.uid;
        }
        // The true flag and the pubId tell the server this is an accept; on the liver path pubId
        // is "0" unless newInstance was given one.
        HttpAction.getInstance().chattingFlow(anchorId, uid, true, isFromLiver, pubId, new HttpBusinessCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                MainThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled so the user can tap accept again and the timeout can still
                        // end the request.
                        llAccept.setEnabled(true);
                        ToastUtils.showToast(mContext, getString(R.string.tip_data_exception_check_net_please));

                    }
                });

            }

            @Override
            public void onSuccess(String json) {
                // An empty body or a closing activity is dropped without a message, leaving the
                // button disabled.
                if (TextUtils.isEmpty(json) || parentActivity.isFinishing()) {
                    return;
                }
                AcceptBean bean = JsonUtil.getInstance().fromJson(json, AcceptBean.class);
                MainThreadHelper.runOnUiThread(() -> {
                    if (bean.getCode() == 200) {
                        // Checked again because the activity may have begun finishing between the
                        // network reply and this posted runnable.
                        if (parentActivity.isFinishing()) {
                            return;
                        }
                        flagId = "" + bean.getData().getFlag();
                        // An empty flag counts as a failure and the call is rejected with the
                        // server message.
                        if (TextUtils.isEmpty(flagId)) {
                            ToastUtils.showToast(mContext, getString(R.string.tip_get_failed_anchor_info_retry_please));
                            hangup(bean.getMessage());
                            return;
                        }
                        if (isFromLiver) {
                            // The liver path passes the fetched anchor profile; the other path has
                            // only the peer id and nickname.
                            parentActivity.setDataAndShowChat(girlInfoModel, flagId);
                            parentActivity.clearState();
                        } else {
                            parentActivity.setDataAndShowChat(peerId, peerNickName, flagId);
                            parentActivity.clearState();
                        }
                        // The peer is told about the accept only after the activity has switched
                        // to the chat with this flag.
                        TCPeiLiaoMgr.getInstance().sendAcceptResponse(peerId, flagId);

                    } else {
                        ToastUtils.showToast(mContext, bean.getMessage());
                        hangup(bean.getMessage());
                    }
                });
            }

        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission, or an empty result array such as a cancelled dialog, asks again;
        // acceptPeiliao runs only when every result is granted.
        if (requestCode == PERMISS_CODE) {
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionCheck(PERMISS_CODE);
                        return;
                    }
                }
                acceptPeiliao();

            } else {
                permissionCheck(PERMISS_CODE);
            }
        }

    }

    /**
     * Called from initData and again from acceptPeiliao when the profile is still missing.
     */
    public void getLiverInfo(String id) {
        HttpAction.getInstance().getProfileHomePage(id, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel<AnchorInfo> datas = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<AnchorInfo>>() {
                }.getType());
                // On failure only a log line is written, so girlInfoModel stays null and
                // acceptPeiliao shows the retry message.
                if (!HttpFunction.isSuc(datas.code)) {
                    DebugLogs.e("获取主播信息失败");
                    return;
                }
                MainThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread, the same thread as the click handler that
                        // reads it.
                        girlInfoModel = datas.data;
                        if (HttpFunction.isSuc(datas.code)) {
                            if (girlInfoModel != null) {
                                tv_liver_price.setVisibility(View.VISIBLE);
                                // Shows the per-minute price, e.g. 30 becomes "30金币/分钟".
                                tv_liver_price.setText(girlInfoModel.getProfile().getPrice() + "金币/分钟");
                            }
                        } else {
                            ToastUtils.showToast(mContext, datas.message);
                            hangup("" + datas.message);
                        }
                    }
                });

            }

            @Override
            public void onFailure(Map<String, ?> map) {
                super.onFailure(map);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ring plays while the fragment is resumed and stops in onPause and again in
        // onDestroy.
        SoundPlayer.getInstance().play();
        DebugLogs.d("onResume -- ReceiveChatRequestActivity");
    }

    @Override
    public void onPause() {
        SoundPlayer.getInstance().stop();
        super.onPause();
        DebugLogs.d("onPause -- ReceiveChatRequestActivity");

    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogs.d("onStop -- ReceiveChatRequestActivity");

    }

    @Override
    public void onDestroy() {
        // Unregistered first so no cancel callback reaches a fragment that is being destroyed.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, false);
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        DebugLogs.d("onDestroy -- ReceiveChatRequestActivity");
        // Null only if initData never ran; otherwise this undoes the registration made there.
        if (mScreenReceiver != null) {
            mContext.unregisterReceiver(mScreenReceiver);
        }
    }

    /**
     * 监听一个监听手机锁屏的广播
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Screen off, or a system dialog close such as pressing the home key, rejects the
            // request with the default reason.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                hangup("");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                hangup("");
            }
        }
    }

    /**
     * Looks views up inside vRoot, so it works only after onCreateView has set vRoot.
     */
    private <T extends View> T findViewById(@IdRes int resId) {
        return vRoot.findViewById(resId);
    }
}
