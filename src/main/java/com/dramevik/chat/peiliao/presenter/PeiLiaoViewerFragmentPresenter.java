/*
 * Processes chat-room events for a viewer screen hosted by a PeiLiaoBaseActivity. IM commands are
 * filtered by room id, parsed once and dispatched by number to public lines, mute notices, admin
 * shutdown dialogs or gift animations. Decoded system events can close the room when the logged-in
 * user goes offline. Billing runs through chattingDeduction, which shares errorCount with its HTTP
 * callbacks and retries itself until 30 failures. Follow state is fetched and set by two HTTP
 * calls whose callbacks hop to the activity's UI thread.
 */
package com.dramevik.chat.peiliao.presenter;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBaseActivity;
import com.dramevik.chat.peiliao.model.CoinPeilLiaoModel;
import com.dramevik.chat.peiliao.model.UserIsFollowBean;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoViewerFragmentView;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.string.security.Base64Utils;
import com.dramevik.chat.view.CommDialog;
import com.tencent.TIMUserProfile;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理类
 */
public class PeiLiaoViewerFragmentPresenter extends PeiLiaoFragmentBasePresenter {
    /**
     * Also handed to the superclass; this copy keeps the viewer-specific type for buildMsgModle,
     * closeRoom and the other calls.
     */
    PeiLiaoViewerFragmentView view;
    /**
     * Used for string resources, dialogs and runOnUiThread. Callbacks test it for null or
     * finishing before acting.
     */
    PeiLiaoBaseActivity activity;

    public PeiLiaoViewerFragmentPresenter(PeiLiaoBaseActivity activity, PeiLiaoViewerFragmentView viewFrament) {
        super(viewFrament);
        this.activity = activity;
        this.view = viewFrament;
    }

    /**
     * 1. IM接收到消息
     */
    public void processReceiveMsg(final int cmdType,  //接收IM消息
                                  final String cmd,
                                  final TIMUserProfile timUserProfile,
                                  final String imRoomId, String curRoomId) {//imRoomId 接收到的房间ID, curRoomId当前房间ID

        // An empty imRoomId is accepted as the current room. Five mismatches in a row on the
        // base-class counter trigger quitGroup and reset the count, so a failed quit is retried
        // after five more.
        if (!imRoomId.isEmpty() && !imRoomId.equals(curRoomId)) {
            onIMMessageErrorCount++;
            if (onIMMessageErrorCount >= 5) {
                //5条不是当前房间的消息，尝试退退群  如果没退成功，后边来消息的时候继续拦截，继续尝试，又会5条
                TCChatRoomMgr.getInstance().quitGroup(imRoomId);
                onIMMessageErrorCount = 0;
            }
            return;
        }
        // Every command is parsed as ChatLineModel first, even gift commands that use a different
        // model.
        ChatLineModel model = JsonUtil.getInstance().fromJson(cmd, ChatLineModel.class);

        switch (cmdType) {
            case 260:    //公共消息
                view.addPublicMsg(model);
                break;
            case 278:   //系统消息
                String uid = "";
                String name = "";
                try {
                    // The chat line's msg holds nested JSON. A missing isNoSpeek makes getInt
                    // throw, which skips the notice; a missing name formats as empty text.
                    JSONObject dataObj = new JSONObject(model.msg);
                    uid = dataObj.optString("uid");
                    int isNoSpeek = dataObj.getInt("isNoSpeek");
                    name = dataObj.optString("name");
                    if (uid.equals(App.loginInfo.uid)) {  //禁言状态的改变
                        if (isNoSpeek == 0) {  //可以发言

                        } else {  //被禁言

                        }

                    }
                    // The notice uses one resource format for both muting and unmuting, with only
                    // the name substituted.
                    view.buildMsgModle(10, String.format(activity.getString(R.string.system_msg_forbidden_words), name), 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 270:   //超管关闭直播
                String str = model.msg;
                // Ignored unless the command names the logged-in user, and then only when msg
                // equals the resource text exactly.
                if (model.userId.equals(App.loginInfo.uid)) {
                    if (str.equals(activity.getString(R.string.acount_prohibit))) {
                        view.adminShutdownRoom();
                        new CommDialog().CommDialog(activity, activity.getString(R.string.superManager_Title_tips), activity.getString(R.string.superManager_Title_link_official), true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                            @Override
                            public void onOK() {
                                // Teardown order on OK: remove the IM listener, log out, clear
                                // cached data, start the start screen, exit the process.
                                TCChatRoomMgr.getInstance().deleteMsgListener(false);
                                TCLoginMgr.getInstance().logout();
                                CacheDataManager.getInstance().deleteAll();
                                Intent intent = new Intent(activity, ChatStartActivity.class);
                                activity.startActivity(intent);
                                System.exit(0);
                                App.newUserInfo = null;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                }
                break;
            case 269:   //超管关闭房间
                // Only the targeted user sees the dialog. The view is informed before it appears,
                // and just OK closes the room with the resource message.
                if (model.userId.equals(App.loginInfo.uid)) {
                    view.adminShutdownRoom();
                    new CommDialog().CommDialog(activity, activity.getString(R.string.dialog_title_tips), activity.getString(R.string.superManager_closeLive), true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onOK() {

                            view.closeRoom(activity.getString(R.string.tip_pei_liao_be_closed));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                break;
            case 257:   //礼物消息
                // A null gift model is skipped. Otherwise the sender's IM identifier replaces the
                // model's uid before animating.
                GiftAnimationModel giftAnimationModel = JsonUtil.getInstance().fromJson(cmd, GiftAnimationModel.class);
                if (giftAnimationModel != null) {
                    giftAnimationModel.setUid(timUserProfile.getIdentifier());
                    view.addGifAnimation(giftAnimationModel);
                }
                break;
        }
    }

    /**
     * 处理系统消息
     *
     * @param eventMessage
     */
    public void processSystemMsg(String eventMessage) {
        // Drops events containing "openlogin|" and anything that fails the base64 check. Decoded
        // JSON is acted on only for type normal_waplogin, and then only when the body's uid
        // matches the logged-in user.
        try {
            if (eventMessage.contains("openlogin|")) {
                return;
            }

            if (Base64Utils.isCheck(eventMessage) == true) {
                eventMessage = new String(Base64Utils.decode(eventMessage), "UTF-8");
            } else {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(eventMessage);
                String type = jsonObj.optString("type");
                String msgBody = jsonObj.optString("msgBody");
                switch (type) {
                    case "normal_waplogin":    //对方下线
                        // msgBody is parsed as a second JSON object; bad JSON lands in the inner
                        // catch.
                        if (new JSONObject(msgBody).optString("uid").equals(App.loginInfo.uid)) {
                            view.closeRoom(activity.getString(R.string.online_target_user));
                        }

                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure tally shared by chattingDeduction and its callbacks; cleared when a response arrives
     * while the activity is alive.
     */
    int errorCount;

    /**
     * 聊天扣费
     */
    public void chattingDeduction(final String userId, final String hostId, final String howpay, final String flag) {
        // Logs the tally on every call, including each retry.
        DebugLogs.d("errorCount---> " + errorCount);
        if (errorCount >= 30) {
            view.closeRoom(activity.getString(R.string.failure_to_deduct_charges));
            return;
        }

        // Throws NumberFormatException for non-numeric howpay. When the cached coin value is below
        // the price, the view shows the balance and -1 time and no request is sent, e.g. coin 3
        // with price "5".
        double pData = Double.valueOf(howpay);
        if (App.newUserInfo.coin < pData) {
            view.setGoldRemain(App.newUserInfo.coin + "");
            view.setTimeRemain(-1);
            return;
        }
        HttpAction.getInstance().chattingDeduction(userId, hostId, flag, false, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);

                // A finishing or null activity ends handling here, so errorCount keeps its value.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                errorCount = 0;
                activity.runOnUiThread(() -> {

                    // Parsed with a TypeToken so data is a CoinPeilLiaoModel; a null model or
                    // failing code closes the room.
                    CommonParseModel commonParseModel = JsonUtil.getInstance().fromJson(msg, new TypeToken<CommonParseModel<CoinPeilLiaoModel>>() {
                    }.getType());

                    if (commonParseModel != null && HttpFunction.isSuc(commonParseModel.code) && !activity.isFinishing()) {

                        // The server's remaining balance replaces and persists the cached coin
                        // value before the time is computed.
                        String coin_remain = ((CoinPeilLiaoModel) commonParseModel.data).getCoin_remain();

                        String howPay = ((CoinPeilLiaoModel) commonParseModel.data).getHowPay();
                        view.setGoldRemain(coin_remain);
                        App.newUserInfo.coin = Double.parseDouble(coin_remain);
                        App.saveUserCenterInfo(App.newUserInfo);
                        // Remaining time is balance over price in float: "50" over "20" gives 2.5;
                        // a zero price gives Infinity or NaN rather than an exception.
                        float time = Float.parseFloat(coin_remain) / Float.parseFloat(howPay);
                        view.setTimeRemain(time);
                    } else {
                        view.closeRoom(activity.getString(R.string.deduction_failed));
                    }
                });
            }


            @Override
            public void onFailure(Map<String, ?> errorCod) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Each failure sleeps two seconds and re-calls chattingDeduction with the same
                // arguments, so at most 30 failures chain before the room closes.
                errorCount++;
                try {
                    Thread.sleep(2000);
                    chattingDeduction(userId, hostId, howpay, flag);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Shows the follow control only when the peer is not yet followed; responses with a code other
     * than 200 change nothing.
     */
    public void getUserIsFollow(String peerUid) {
        HttpAction.getInstance().getUserIsFollow(peerUid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserIsFollowBean userIsFollowBean = JsonUtil.getInstance().fromJson(msg, UserIsFollowBean.class);
                        // An already-followed peer hides the control with false; otherwise true
                        // shows it.
                        if (userIsFollowBean.getCode() == 200) {
                            if (userIsFollowBean.getData().isIs_follow()) {//已关注
                                view.showConcern(false);
                            } else {//未关注
                                view.showConcern(true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only a "200" code hides the follow control; a JSON error is caught and printed.
     */
    public void followUser(String peerUid) {
        HttpAction.getInstance().followUser(App.loginInfo.uid, peerUid, true, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric 200 into "200", so both forms match.
                    if (code.equals("200")) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showConcern(false);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 设置关闭按钮的隐藏显示
     * @param show
     */
    public void  setCloseViewIsShow(boolean show){
        // A null activity makes this a no-op.
        if (activity!=null){
            activity.setCloseViewIsShow(show);
        }
    }

}
