/*
 * Shows an outgoing video chat invitation: it reads the peer's id, avatar url and name from the
 * launching intent, plays a looping ringtone and asks the server through peiliaoCheck whether the
 * two users may connect. If the check passes, it sends the invitation through TCPeiLiaoMgr and
 * arms a 60-second no-answer timer. The simplePeilIml listener is registered in onCreate and
 * unregistered in onDestroy, and it reacts to the peer's answer: accept opens LiverChatActivity
 * or, after a profile fetch, ViewerChatActivity, while reject finishes with RESULT_OK. The
 * localIsLiver flag decides which user id goes first in each server call.
 */
package com.dramevik.chat.peiliao.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quararen.ut.AppUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.LiverChatActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatActivity;
import com.dramevik.chat.peiliao.mgr.SimplePeilIml;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.model.ConnectCheckBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.telmevik.web.handle.HttpBusinessCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：发起视频对话页面
 */
@Deprecated
public class StartVideoCallActivity extends BaseActivity {

    /**
     * Milliseconds setTimer waits for an answer before giving up; 60000 is one minute.
     */
    private int CONNECTTOTIME = 60000;

    //对方id
    String peerId;

    //对方头像url
    String peerUrl;

    //是否显示推荐主播弹窗
    private boolean isShowRecommend = false;

    //对方昵称
    String peerName;

    /**
     * Ringtone player created in init, then stopped, released and nulled in onDestroy.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Camera and microphone permissions, requested at the end of init; the result is ignored.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    //摄像头 录音 权限
    private RxPermissions rxPermissions;

    /**
     * Starts the screen with the peer's id, avatar url, name and role flag as extras. If the
     * logged-in uid equals id, only a toast is shown and nothing starts; with no App.loginInfo the
     * check is skipped.
     */
    public static void open(Context context, String id, String pullRl, String name, boolean localIsLiver) {
        if (App.loginInfo != null && App.loginInfo.uid.equals(id)) {
            ToastUtils.showToast(context, R.string.tip_can_not_chat_myself);
            return;
        }
        Intent intent = new Intent(context, StartVideoCallActivity.class);
        intent.putExtra("peerId", id);
        intent.putExtra("peerUrl", pullRl);
        intent.putExtra("peerName", name);
        intent.putExtra("localIsLiver", localIsLiver);
        context.startActivity(intent);
    }

    /**
     * Same as the other open, but started for a result, so the caller gets RESULT_OK when the peer
     * rejects or when a viewer hangs up after the 5-second window.
     */
    public static void open(Activity context, String id, String pullRl, String name, boolean localIsLiver, int requestCode) {
        if (App.loginInfo != null && App.loginInfo.uid.equals(id)) {
            ToastUtils.showToast(context, R.string.tip_can_not_chat_myself);
            return;
        }
        Intent intent = new Intent(context, StartVideoCallActivity.class);
        intent.putExtra("peerId", id);
        intent.putExtra("peerUrl", pullRl);
        intent.putExtra("peerName", name);
        intent.putExtra("localIsLiver", localIsLiver);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks AppUtil whether this activity is currently running.
     */
    public static boolean isShow(Context context) {
        return AppUtil.isActivityRunning(context, StartVideoCallActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_to_liver_pup);

        // The extras must be read before init, because init uses peerId, peerUrl and peerName at
        // once.
        peerId = getIntent().getStringExtra("peerId");
        peerUrl = getIntent().getStringExtra("peerUrl");
        peerName = getIntent().getStringExtra("peerName");
        init(getIntent().getBooleanExtra("localIsLiver", false));

        // true registers the listener for accept and reject callbacks; onDestroy passes false to
        // remove it.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, true);
        // After 5 seconds, a viewer's hang-up returns RESULT_OK; a viewer who hangs up earlier
        // returns no result.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowRecommend = true;
            }
        }, 5000);

    }


    /**
     * Listener for the peer's answer; both callbacks return true and finish this screen.
     */
    SimplePeilIml simplePeilIml = new SimplePeilIml() {
        @Override
        public boolean onAcceptPeiLiao(String id, String userUrl, String userName) {
            ToastUtils.showToast(StartVideoCallActivity.this, R.string.tip_the_other_side_accept);

            DebugLogs.d("对方同意陪聊，现在进入直播间");

            // The role here comes from the per-uid "isAnchorOpen" preference, not from
            // localIsLiver; a missing value counts as viewer.
            if (SharedPreferencesTool.getBooleanValue(StartVideoCallActivity.this, App.loginInfo.uid, "isAnchorOpen", false)) {
                //主播
                LiverChatActivity.startTo(StartVideoCallActivity.this, id, userUrl, userName);
            } else {
                //观看者
                getLiverInfo(id, userUrl);
            }
            // finish runs right after getLiverInfo sends its request, so ViewerChatActivity is
            // started from the response while this screen is already finishing.
            finish();
            return true;
        }

        @Override
        public boolean onRejectPeiLiao(String id, String name) {
            ToastUtils.showToast(StartVideoCallActivity.this, getString(R.string.tip_hang_up_already) + " " + name);
            // RESULT_OK tells a caller that used the requestCode form of open that the peer
            // declined.
            setResult(RESULT_OK);
            finish();
            return true;
        }
    };

    /**
     * Wires the hang-up button, fills in the avatar and title, then starts the server check, the
     * ringtone and the permission request. For a liver, peerId goes first and the own uid second;
     * for a viewer, the order is reversed.
     */
    private void init(boolean localIsLiver) {

        findViewById(R.id.iv_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: viewer "A" calling peer "B" sends ("A", "B", false, false, "0"); liver
                // "A" calling "B" sends ("B", "A", false, true, "0").
                HttpAction.getInstance().chattingFlow(localIsLiver ? peerId : App.loginInfo.uid, localIsLiver ? App.loginInfo.uid : peerId, false, localIsLiver, "0", null);
                if (isShowRecommend && !localIsLiver) {
                    setResult(RESULT_OK);
                }
                finish();
                // The cancel still goes to the peer after finish, because finish does not stop the
                // rest of this method.
                TCPeiLiaoMgr.getInstance().sendCancelRequest(peerId);
            }
        });

        GlideHelper.loadImage(((ImageView) findViewById(R.id.iv_liver)), peerUrl);

        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.tip_invite_someone), peerName));

        HttpAction.getInstance().peiliaoCheck(App.loginInfo
                , localIsLiver ? peerId : App.loginInfo.uid
                , localIsLiver ? App.loginInfo.uid : peerId
                , localIsLiver, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The body is parsed on the callback's thread; screen changes are moved to
                        // the main thread below.
                        ConnectCheckBean checkBean = JsonUtil.getInstance().fromJson(result, ConnectCheckBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing if the user has already hung up or the body did not
                                // parse.
                                if (isFinishing() || checkBean == null)
                                    return;

                                // On a success code, the server is notified, the invitation is
                                // sent and the timeout is armed, in that order.
                                if (HttpFunction.isSuc(checkBean.getCode())) {
                                    HttpAction.getInstance().chattingUserReqStatic(App.loginInfo, peerId, null);
                                    TCPeiLiaoMgr.getInstance().sendPeiLiaoRequest(peerId, localIsLiver);
                                    setTimer(localIsLiver);
                                } else if (checkBean.getCode().equals("401")) {
                                    //余额不足
                                    if (localIsLiver) {
                                        // Code "401" means low balance, and it only stops viewers;
                                        // a liver goes ahead exactly as on success.
                                        HttpAction.getInstance().chattingUserReqStatic(App.loginInfo, peerId, null);
                                        TCPeiLiaoMgr.getInstance().sendPeiLiaoRequest(peerId, localIsLiver);
                                        setTimer(localIsLiver);
                                    } else {
                                        // A viewer is sent to the recharge web page at
                                        // AppConfig.payPal with the peer as auid, and this screen
                                        // closes.
                                        ToastUtils.showToast(mContext, getString(R.string.tip_recharge_please));
                                        WebTransportModel webTransportModel = new WebTransportModel();
                                        webTransportModel.url = AppConfig.payPal;
                                        webTransportModel.title = getString(R.string.title_str_recharge);
                                        webTransportModel.auid = peerId;
                                        WebActivity.startWebActivity(StartVideoCallActivity.this, webTransportModel);
                                        finish();
                                    }
                                } else {
                                    // Any other code shows the server's message and closes the
                                    // screen without calling the peer.
                                    DebugLogs.e("双方不能进行连线 " + checkBean.getMessage());
                                    ToastUtils.showToast(mContext, checkBean.getMessage());
                                    finish();
                                }
                            }
                        });
                    }
                });

        // The ringtone starts at once, before the check answers, and loops until onDestroy stops
        // it.
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.call_sound);
        mMediaPlayer.start();
        mMediaPlayer.setLooping(true);

        rxPermissions = new RxPermissions(this);
        // The permission result is ignored, so the call goes ahead whether or not access is
        // granted.
        rxPermissions.request(permissionManifest)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }


    /**
     * Posts a one-shot runnable on uiHandler. After CONNECTTOTIME ms it shows a no-response toast,
     * closes the screen, reports the call flow with the same argument order as hang-up, and
     * cancels the invitation.
     */
    private void setTimer(boolean localIsLiver) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, getString(R.string.tip_no_response_both_sides));
                finish();
                HttpAction.getInstance().chattingFlow(
                        localIsLiver ? peerId : App.loginInfo.uid,
                        localIsLiver ? App.loginInfo.uid : peerId, false, localIsLiver, "0", null);
                TCPeiLiaoMgr.getInstance().sendCancelRequest(peerId);
            }
        }, CONNECTTOTIME);
    }

    List<String> mPermissionList = new ArrayList<>();

    /**
     * 获取主播信息
     */
    public void getLiverInfo(String id, String userurl) {
        // Fetches the peer's profile as AnchorInfo. If the profile has data, it opens
        // ViewerChatActivity with the peer's avatar url; if it has none, it shows a network tip. A
        // failure code only logs.
        HttpAction.getInstance().getProfileHomePage(id, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                CommonParseModel<AnchorInfo> parseModel = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<AnchorInfo>>() {
                }.getType());

                if (!HttpFunction.isSuc(parseModel.code)) {
                    DebugLogs.e("获取主播信息失败");
                    return;
                }

                // Starting the next screen and showing the toast have to run on the main thread.
                runOnUiThread(() -> {
                    AnchorInfo anchorInfo = parseModel.data;
                    if (anchorInfo != null) {
                        DebugLogs.d("观众陪聊流程 接受陪聊进入直播间");
                        ViewerChatActivity.startTo(StartVideoCallActivity.this, anchorInfo, userurl);
                    } else
                        ToastUtils.showToast(StartVideoCallActivity.this, getString(R.string.tip_failed_get_info_cheack_net));
                });

            }


            @Override
            public void onFailure(Map<String, ?> headers) {
                super.onFailure(headers);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate before the activity is torn down.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, false);

        super.onDestroy();
        // Stops and frees the ringtone; nulling it keeps it from being used again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
