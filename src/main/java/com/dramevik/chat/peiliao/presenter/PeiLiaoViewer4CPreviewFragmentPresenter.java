/*
 * Handles chat-room traffic for a viewer screen whose host activity may be either of two activity
 * types. Incoming IM commands are first filtered by group and then dispatched by command number to
 * view updates or admin dialogs. Base64-encoded system events can close the room. Per-step coin
 * deductions keep the balance and remaining time on screen current, retry after each failure and
 * share the errorCount field with their callbacks. Network callbacks check that the host activity
 * is alive and switch to its UI thread before touching the view, and two follow calls both drive
 * showConcern.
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
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBase4CPreviewActivity;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBaseActivity;
import com.dramevik.chat.peiliao.model.CoinPeilLiaoModel;
import com.dramevik.chat.peiliao.model.UserIsFollowBean;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoViewerFragmentView;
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
 * Needs both the view and the host activity: the activity supplies dialogs, string resources and
 * runOnUiThread. Network callbacks check it for null or finishing before using the view.
 */
public class PeiLiaoViewer4CPreviewFragmentPresenter extends PeiLiaoFragmentBasePresenter {
    /**
     * The same object passed to the superclass constructor, kept here with its concrete viewer
     * type so the viewer-specific view methods can be called.
     */
    PeiLiaoViewerFragmentView view;

    /**
     * Typed as BaseActivity so either host kind fits; setCloseViewIsShow casts it back to the
     * concrete class to reach its close-button method.
     */
    BaseActivity activity;

    // The host is a PeiLiaoBase4CPreviewActivity, or a legacy PeiLiaoBaseActivity.
    public PeiLiaoViewer4CPreviewFragmentPresenter(BaseActivity activity, PeiLiaoViewerFragmentView viewFrament) {
        super(viewFrament);
        this.activity = activity;
        this.view = viewFrament;
    }


    /**
     * groupId must be non-null. An empty groupId passes the filter, so such messages are treated
     * as belonging to this room. Command numbers not listed in the switch are parsed and then
     * ignored.
     */
    public void processReceiveMsg(int cmdType, String cmd, TIMUserProfile timUserProfile, String groupId, String tGroupId) {

        if (!groupId.isEmpty() && !groupId.equals(tGroupId)) {
            onIMMessageErrorCount++;
            // Example: the first four stray messages only raise onIMMessageErrorCount from 1 to 4
            // and return; the fifth calls quitGroup and resets the count to 0.
            if (onIMMessageErrorCount >= 5) {
                //5条不是当前房间的消息，尝试退退群  如果没退成功，后边来消息的时候继续拦截，继续尝试，又会5条
                TCChatRoomMgr.getInstance().quitGroup(groupId);
                onIMMessageErrorCount = 0;
            }
            return;
        }
        // Parsed for every command before the switch, including 257, which parses cmd a second
        // time as a gift model.
        ChatLineModel model = JsonUtil.getInstance().fromJson(cmd, ChatLineModel.class);
        switch (cmdType) {
            case 278:   //系统消息
                String uid = "";
                String name = "";
                try {
                    // msg carries a nested JSON string. getInt throws when isNoSpeek is missing,
                    // which skips the chat line through the catch, while optString gives empty
                    // text for an absent uid or name.
                    JSONObject dataObj = new JSONObject(model.msg);
                    uid = dataObj.optString("uid");
                    int isNoSpeek = dataObj.getInt("isNoSpeek");
                    name = dataObj.optString("name");
                    if(uid.equals(App.loginInfo.uid)){  //禁言状态的改变
                        if (isNoSpeek==0){  //可以发言
                        }else{  //被禁言
                        }
                    }
                    // isNoSpeek 0 picks the lifted-mute text and any other value picks the muted
                    // text. The line is shown for every user, not only the logged-in one.
                    view.buildMsgModle(10,String.format(isNoSpeek==0 ? "系统消息：用户\"%s\"已被解除禁言" : "系统消息：用户\"%s\"已被禁言", name),0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 269:  //超管关闭房间
                // Only a command aimed at the logged-in user reacts. The view is told first, and
                // the dialog closes the room only on OK; cancel leaves it open.
                if (model.userId.equals(App.loginInfo.uid)) {
                    view.adminShutdownRoom();
                    new CommDialog().CommDialog(activity, activity.getString(R.string.dialog_title_tips), activity.getString(R.string.superManager_closeLive), true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onOK() {

                            view.closeRoom("陪聊被超管关闭");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 270://超管关闭直播
                String str = model.msg;
                if (model.userId.equals(App.loginInfo.uid)) {
                    // Only the one literal case below triggers the dialog; any other msg text
                    // addressed to this user does nothing.
                    switch (str) {
                        case "封号":
                            view.adminShutdownRoom();
                            new CommDialog().CommDialog(activity, activity.getString(R.string.superManager_Title_tips), activity.getString(R.string.superManager_Title_link_official), true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                @Override
                                public void onOK() {

                                    // On OK the session is torn down in this order: IM listener
                                    // removed, login dropped, cache cleared, start screen
                                    // launched, then the process exits.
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
                            break;
                    }
                }
                break;
            /**
             * 公共消息处理
             */
            case 260:    //公共消息
                view.addPublicMsg(model);
                break;
            /*
              礼物消息
             */
            case 257:
                // The gift is parsed from the whole cmd string, and its uid is taken from the
                // sender's IM identifier. A null parse result is skipped.
                GiftAnimationModel giftAnimationModel = JsonUtil.getInstance().fromJson(cmd, GiftAnimationModel.class);
                if (giftAnimationModel != null) {
                    giftAnimationModel.setUid(timUserProfile.getIdentifier());
                    view.addGifAnimation(giftAnimationModel);
                }
                break;

        }
    }

    /**
     * Any text containing "openlogin|" and any text the base64 check rejects are dropped. The rest
     * is decoded as UTF-8 JSON, and only a normal_waplogin event for the logged-in uid closes the
     * room.
     */
    public void processSystemMsg(String eventMessage) {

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
                        // msgBody is itself a JSON string; a malformed body throws JSONException,
                        // which is caught below.
                        if (new JSONObject(msgBody).optString("uid").equals(App.loginInfo.uid)) {
                            view.closeRoom("对方已下线");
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
     * Counts deduction failures since the last delivered success. onFailure raises it, and
     * onSuccess resets it while the activity is alive.
     */
    int errorCount;

    /**
     * Charges one billing step. It refuses once 30 failures have piled up and skips the request
     * when the cached balance is below howpay; otherwise it asks the server to deduct. Example:
     * coin 5 and howpay "10" show balance 5 and time -1 without a request.
     */
    public void chattingDeduction(final String userId, final String hostId, final String howpay, final String flag) {
        if (errorCount >= 30) {
            view.closeRoom("扣费失败！");
            return;
        }
        // howpay must be a numeric string; Double.valueOf throws NumberFormatException otherwise.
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

                if (PeiLiaoViewer4CPreviewFragmentPresenter.this.activity == null || PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.isFinishing()) {
                    return;
                }
                // Reset on any delivered response, even one whose code later fails isSuc, which
                // then closes the room instead.
                errorCount = 0;
                PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.runOnUiThread(() -> {

                    // The TypeToken keeps the generic CoinPeilLiaoModel type through Gson, so data
                    // can be cast below.
                    CommonParseModel commonParseModel = JsonUtil.getInstance().fromJson(msg, new TypeToken<CommonParseModel<CoinPeilLiaoModel>>() {
                    }.getType());

                    if (commonParseModel != null && HttpFunction.isSuc(commonParseModel.code)
                            && !PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.isFinishing()) {

                        // The server's balance overwrites the cached coin value and is persisted,
                        // so the next pre-check compares against it.
                        String coin_remain = ((CoinPeilLiaoModel) commonParseModel.data).getCoin_remain();

                        String howPay = ((CoinPeilLiaoModel) commonParseModel.data).getHowPay();
                        view.setGoldRemain(coin_remain);
                        App.newUserInfo.coin = Double.parseDouble(coin_remain);
                        App.saveUserCenterInfo(App.newUserInfo);
                        // Example: 95 coins at 10 per step gives 9.5 steps left. A price of 0
                        // yields Infinity or NaN, because this is float division.
                        float time = Float.parseFloat(coin_remain) / Float.parseFloat(howPay);
                        view.setTimeRemain(time);
                    } else {
                        view.closeRoom("扣费失败！");
                    }
                });
            }


            @Override
            public void onFailure(Map<String, ?> errorCod) {
                if (PeiLiaoViewer4CPreviewFragmentPresenter.this.activity == null || PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.isFinishing()) {
                    return;
                }
                // Each failure waits two seconds and then calls the method again, so the
                // 30-failure check at the top bounds the chain of retries.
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
     * Sends showConcern(false) when the peer is already followed and showConcern(true) otherwise.
     * A code other than 200 leaves the view unchanged.
     */
    public void getUserIsFollow(String peerUid) {
        HttpAction.getInstance().getUserIsFollow(peerUid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                if (PeiLiaoViewer4CPreviewFragmentPresenter.this.activity == null || PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.isFinishing()) {
                    return;
                }
                PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserIsFollowBean userIsFollowBean = JsonUtil.getInstance().fromJson(msg, UserIsFollowBean.class);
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
     * Follows the peer on behalf of the logged-in user. Only a "200" code hides the follow
     * control, and a reply that is not JSON is caught and ignored.
     */
    public void followUser(String peerUid) {
        HttpAction.getInstance().followUser(App.loginInfo.uid, peerUid, true, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        if (PeiLiaoViewer4CPreviewFragmentPresenter.this.activity == null || PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.isFinishing()) {
                            return;
                        }

                        PeiLiaoViewer4CPreviewFragmentPresenter.this.activity.runOnUiThread(new Runnable() {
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
        // The preview host type is tested first. A host of any other BaseActivity type makes this
        // a no-op.
        if (activity instanceof PeiLiaoBase4CPreviewActivity){
            ((PeiLiaoBase4CPreviewActivity) activity).setCloseViewIsShow(show);
        } else if (activity instanceof PeiLiaoBaseActivity) {
            ((PeiLiaoBaseActivity) activity).setCloseViewIsShow(show);
        }
    }

}
