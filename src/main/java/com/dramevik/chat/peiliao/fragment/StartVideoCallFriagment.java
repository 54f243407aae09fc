/*
 * Runs the caller's waiting screen for a one-to-one video call until the other party answers,
 * refuses or times out. The values packed by newInstance are read in initData once the view
 * exists. init then wires the hang-up button, shows the peer's picture and name, starts a looping
 * ring tone and asks the server whether the call may go ahead. If allowed, the call request is
 * sent and two timeouts are posted on fragmentHandler; the registered listener removes them as the
 * peer's init and accept signals arrive and passes an accepted call to the parent activity.
 * Hang-up, refusal and timeouts finish the activity, setting RESULT_OK only in some viewer-side
 * cases.
 */
package com.dramevik.chat.peiliao.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dramevik.chat.model.PeiliaoCheckModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBase4CPreviewActivity;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.mgr.SimplePeilIml;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.ConnectCheckBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.telmevik.web.handle.HttpBusinessCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartVideoCallFriagment extends BaseFragment {
    PeiLiaoBase4CPreviewActivity parentActivity;
    /**
     * Bundle keys shared by newInstance and initData; renaming one without the other makes
     * initData read null or false.
     */
    private static final String PEER_ID = "peerid";
    private static final String PEER_URL = "peerurl";
    private static final String PEER_NAME = "peername";
    private static final String LOCAL_ISLIVER = "localisliver";
    private static final String PUB_ID = "pub_id";

    private View vRoot;
    private String peerId;
    private String peerUrl;
    private String peerName;
    private String pubId;
    private boolean isLiverLocal;
    private MediaPlayer mMediaPlayer;
    /**
     * 30000 ms, half the 60 s no-answer delay, so if the video-init signal never arrives the "not
     * online" runnable fires first, at 30 s.
     */
    private int NOT_INIT_TIME = 30000;
    public static StartVideoCallFriagment newInstance(String peerId, String peerUrl, String peerName, boolean localIsLiver) {
        // Overload for callers without a publish id; "0" is stored as pubId.
        return newInstance(peerId, peerUrl, peerName, "0", localIsLiver);
    }

    public static StartVideoCallFriagment newInstance(String peerId, String peerUrl, String peerName, String pubId, boolean localIsLiver) {
        StartVideoCallFriagment fragment = new StartVideoCallFriagment();
        Bundle bundle = new Bundle();
        bundle.putString(PEER_ID, peerId);
        bundle.putString(PEER_URL, peerUrl);
        bundle.putString(PEER_NAME, peerName);
        bundle.putBoolean(LOCAL_ISLIVER, localIsLiver);
        bundle.putString(PUB_ID, pubId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in vRoot for the private findViewById helper, so that helper only
        // works after this method has run.
        vRoot = inflater.inflate(R.layout.connect_to_liver_pup, null);
        return vRoot;
    }

    private RxPermissions rxPermissions;
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Must run after onCreateView, since init looks up views in vRoot. The listener registered
     * here with true is unregistered with false in onDestroy; both calls must pass the same
     * simplePeilIml instance.
     */
    private void initData() {
        peerId = args.getString(PEER_ID);
        peerUrl = args.getString(PEER_URL);
        peerName = args.getString(PEER_NAME);
        pubId = args.getString(PUB_ID);
        isLiverLocal = args.getBoolean(LOCAL_ISLIVER, false);
        init(args.getBoolean(LOCAL_ISLIVER, false));
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml, true);
        //5s之后才允许弹推荐列表
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowRecommend = true;
            }
        },5000);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PeiLiaoBase4CPreviewActivity; attaching to any other activity throws
        // ClassCastException here.
        parentActivity = (PeiLiaoBase4CPreviewActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so getLiverInfo and onAcceptPeiLiao, which both check for null, skip
        // the hand-off instead of calling a detached activity.
        parentActivity = null;
    }

    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private boolean isShowRecommend = false;
    /**
     * Filled from the check response and passed on in getLiverInfo; stays false if the check never
     * succeeds or its data is null.
     */
    boolean isCanUseExp = false;
    private void init(boolean localIsLiver) {
        findViewById(R.id.iv_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first uid is always the non-liver party and the second the liver: with
                // localIsLiver true it sends (peerId, own uid), otherwise (own uid, peerId).
                // peiliaoCheck and the no-answer runnable use the same ordering.
                HttpAction.getInstance().chattingFlow(localIsLiver ? peerId : App.loginInfo.uid,
                        localIsLiver ? App.loginInfo.uid : peerId, false,localIsLiver,"0", null);
                // On hang-up, RESULT_OK is only reported when a non-liver caller hangs up at least 5 s after
                // the fragment was set up. The flag is set by the delayed runnable in initData.
                if (isShowRecommend && !localIsLiver)
                    getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                // finish() only schedules the close, so this cancel request still runs after it.
                TCPeiLiaoMgr.getInstance().sendCancelRequest(peerId);
            }
        });
        GlideHelper.loadImage(findViewById(R.id.iv_liver), peerUrl);
        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.tip_invite_someone), peerName));
        // The server's verdict picks one of three paths below: a success code places the call,
        // "401" depends on the local role, and any other code closes the screen.
        HttpAction.getInstance().peiliaoCheck(App.loginInfo,  localIsLiver ? peerId : App.loginInfo.uid,
                localIsLiver ? App.loginInfo.uid : peerId,localIsLiver,new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Parsed on the callback's thread; the UI work is posted to the main thread, where
                // the guard drops the response if the screen is already closing or parsing
                // returned null.
                ConnectCheckBean result = JsonUtil.getInstance().fromJson(response, ConnectCheckBean.class);
                MainThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || result == null) {
                            return;
                        }
                        if (HttpFunction.isSuc(result.getCode())) {
                            HttpAction.getInstance().chattingUserReqStatic(App.loginInfo, peerId, null);//广播通话
                            //自己还是主播
                            if (localIsLiver) {
                                TCPeiLiaoMgr.getInstance().sendPeiLiaoRequest(peerId, localIsLiver,pubId);
                                setTimer(localIsLiver);
                            } else {
                                TCPeiLiaoMgr.getInstance().sendPeiLiaoRequest(peerId, localIsLiver,pubId);
                                setTimer(localIsLiver);
                            }
                            // The same response is parsed again with a generic type, because
                            // ConnectCheckBean is used only for the code and message.
                            CommonParseModel commonModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<PeiliaoCheckModel>>() {
                            }.getType());
                            if (null != commonModel && null != commonModel.data){
                                isCanUseExp = ((PeiliaoCheckModel)commonModel.data).isCanUseExp();
                            }

                        } else if (result.getCode().equals("401")) {
                            if (localIsLiver) {
                                HttpAction.getInstance().chattingUserReqStatic(App.loginInfo, peerId, null);//广播通话
                                TCPeiLiaoMgr.getInstance().sendPeiLiaoRequest(peerId, localIsLiver);
                                setTimer(localIsLiver);
                            } else {
                                ToastUtils.showToast(mContext, getString(R.string.tip_recharge_please));
                                WebTransportModel transportModel = new WebTransportModel();
                                transportModel.url = AppConfig.payPal;
                                transportModel.title = getString(R.string.title_str_recharge);
                                transportModel.auid = peerId;
                                WebActivity.startWebActivity(mContext, transportModel);
                                getActivity().finish();
                            }
                        } else {
                            // Any other code: the server message is logged and shown, and the
                            // screen closes without a call request.
                            DebugLogs.e("双方不能进行连线 " + result.getMessage());
                            ToastUtils.showToast(mContext, result.getMessage());
                            getActivity().finish();
                        }
                    }
                });
            }
        });


        // MediaPlayer.create returns an already prepared player, so start can follow at once; the
        // tone loops until onDestroy stops and releases it.
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.call_sound);
        mMediaPlayer.start();
        mMediaPlayer.setLooping(true);
        rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissionManifest).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean hasPermission) throws Exception {

            }
        });
    }

    /**
     * Called only after the check allows a call (success, or "401" on the liver side), so no
     * timeout runs while the check is pending.
     */
    private void setTimer(boolean localIsLiver) {
        // After 60 s with no answer, the screen closes, the ended flow is reported and the pending
        // request is cancelled. Accepting removes it (onAcceptPeiLiao).
        noAnswerRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, getString(R.string.tip_no_response_both_sides));
                // A viewer whose call went unanswered is offered another anchor (RecommendDialog).
                if (!localIsLiver) getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                HttpAction.getInstance().chattingFlow(localIsLiver ? peerId : App.loginInfo.uid,
                        localIsLiver ? App.loginInfo.uid : peerId, false,localIsLiver,"0", null);
                TCPeiLiaoMgr.getInstance().sendCancelRequest(peerId);
            }
        };
        // 60 * 1000 = 60000 ms.
        fragmentHandler.postDelayed(noAnswerRunnable, 60 * 1000);//1分钟
        // notInitRunnable is one shared instance, so removeCallbacks in onReceivedVideoInit
        // cancels exactly this posting.
        fragmentHandler.postDelayed(notInitRunnable, NOT_INIT_TIME);
    }

    private Runnable noAnswerRunnable;

    private Runnable notInitRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.showToast(mContext, getString(R.string.anchor_not_online));
            getActivity().finish();
            // Reports the timeout with the local uid, then the viewer-side uid (peerId when local
            // is the liver, else the own uid) and "0".
            HttpAction.getInstance().videoCallTimeOut(UserInfoMannager.INSTANCE.getUid(),(isLiverLocal ? peerId : App.loginInfo.uid),"0",isLiverLocal,null);
            TCPeiLiaoMgr.getInstance().sendCancelRequest(peerId);
        }
    };

    //获取主播信息
    public void getLiverInfo(String peerId, String flagId) {
        // Viewer path after acceptance: loads the accepting anchor's profile, then hands it,
        // flagId and isCanUseExp to the parent activity.
        HttpAction.getInstance().getProfileHomePage(peerId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<AnchorInfo> httpResponse = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<AnchorInfo>>() {
                }.getType());
                // A non-success code is only logged, so nothing is shown and the screen stays as
                // it is.
                if (HttpFunction.isSuc(httpResponse.code)) {
                    MainThreadHelper.runOnUiThread(() -> {
                        AnchorInfo fillData = httpResponse.data;
                        if (fillData != null) {
                            if (parentActivity != null)
                                parentActivity.setDataAndShowChat(fillData,flagId,isCanUseExp);
                        } else {
                            // A success code with null data shows a toast instead of opening the
                            // chat.
                            ToastUtils.showToast(mContext,"获取主播信息失败，请检查网络");
                        }
                    });
                } else {
                    DebugLogs.e("获取主播信息失败");
                }
            }

            @Override
            public void onFailure(Map<String, ?> response) {
                super.onFailure(response);
            }
        });
    }

    /**
     * Registered in initData; every callback returns true.
     */
    SimplePeilIml simplePeilIml = new SimplePeilIml() {
        @Override
        public boolean onAcceptPeiLiao(String pubId, String flagId,String url) {
            // Removes only the 60 s runnable; notInitRunnable is removed separately in
            // onReceivedVideoInit.
            if (noAnswerRunnable != null) fragmentHandler.removeCallbacks(noAnswerRunnable);
            ToastUtils.showToast(mContext, R.string.tip_the_other_side_accept);
            DebugLogs.d("对方同意陪聊，现在进入直播间");
            // The liver already has what it needs and passes pubId, url and flagId straight
            // through; the viewer must first fetch the anchor's profile.
            if (isLiverLocal) {
                if (parentActivity != null)
                    parentActivity.setDataAndShowChat(pubId,url, flagId);
            } else {
                getLiverInfo(pubId, flagId);
            }
            return true;
        }

        @Override
        public boolean onRejectPeiLiao(String s, String userName) {
            ToastUtils.showToast(mContext, getString(R.string.tip_hang_up_already) + userName);
            // A refused viewer is offered another anchor (RecommendDialog).
            if (!isLiverLocal) getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }

        @Override
        public boolean onReceivedVideoInit() {
            // Only the 30 s "not online" check is cancelled here. The 60 s no-response timeout
            // stays pending until the call is accepted.
            fragmentHandler.removeCallbacks(notInitRunnable);
            return true;
        }
    };

    /**
     * T is inferred from the assignment target, so a view of the wrong type throws
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(@IdRes int viewId) {
        return (T) vRoot.findViewById(viewId);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no call events reach this fragment after
        // destruction. The player is then stopped, released and set to null so it is not released
        // twice.
        TCPeiLiaoMgr.getInstance().registPeiLiaoListener(simplePeilIml,false);
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
