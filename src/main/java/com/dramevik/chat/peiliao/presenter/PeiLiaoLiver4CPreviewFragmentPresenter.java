/*
 * Handles the messages a host receives in a chat room and turns them into calls on the liver
 * fragment view or its host activity. Group messages enter through processReceiveMsg. It drops
 * messages from groups other than the current one, then switches on the numeric type to show chat
 * lines or gift animations, react to moderator shutdowns, or post mute notices. Server pushes
 * enter through processSystemMsg, which Base64-decodes a JSON envelope and reacts to
 * forced-offline, login-elsewhere and socket-switch commands. The stray-group counter comes from
 * the base class and keeps its value across calls on the same presenter.
 */
package com.dramevik.chat.peiliao.presenter;

import android.content.Intent;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBase4CPreviewActivity;
import com.dramevik.chat.peiliao.avtivity.PeiLiaoBaseActivity;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoLiverFragmentView;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.string.security.Base64Utils;
import com.dramevik.chat.view.CommDialog;
import com.tencent.TIMUserProfile;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪聊-主播端业务
 *
 */

public class PeiLiaoLiver4CPreviewFragmentPresenter extends PeiLiaoFragmentBasePresenter {


    /**
     * Held as the base activity type so either host kind fits; setCloseViewIsShow casts it back
     * before use.
     */
    private BaseActivity activity;

    /**
     * Shadows the base field of the same name with the narrower liver view type; the constructor
     * points both fields at the same object.
     */
    private PeiLiaoLiverFragmentView view;


    // The host is a PeiLiaoBase4CPreviewActivity, or a legacy PeiLiaoBaseActivity.
    public PeiLiaoLiver4CPreviewFragmentPresenter(BaseActivity activity, PeiLiaoLiverFragmentView view){
        // Passing view up stores it in the base field too, so base and subclass code see the same
        // view.
        super(view);
        this.activity=activity;
        this.view=view;
    }

    /**
     * 接收到聊天群消息
     *
     * @param groupId       接受到的群组id
     * @param currentGroupId   当前活跃的群组id
     */
    public void processReceiveMsg(int type, String ext, TIMUserProfile profile, String groupId, String currentGroupId) {

        // An empty groupId skips this check, so such messages are always processed. A message for
        // any other group bumps the counter and is dropped. For example, with the counter at 4, a
        // fifth stray message quits that message's group and resets the counter to 0. Messages for
        // the current group never reset the count, so the five need not arrive in a row.
        if (!groupId.isEmpty() && !groupId.equals(currentGroupId)) {
            onIMMessageErrorCount++;
            if (onIMMessageErrorCount >= 5) {
                TCChatRoomMgr.getInstance().quitGroup(groupId);
                onIMMessageErrorCount = 0;

            }
            return;
        }

        // Parsed once for every type; the 270, 269 and 278 branches read userId and msg from this
        // model.
        ChatLineModel chatLineModel= JsonUtil.getInstance().fromJson(ext, ChatLineModel.class);


        switch (type) {
            case 260:
                //如果是弹幕更改
                view.addPublicMsg(chatLineModel);
                break;
            case 257:
                // ext is parsed again as a gift model and stamped with the sender's identifier, so
                // profile must be non-null for this type; a null parse result shows nothing.
                GiftAnimationModel model = JsonUtil.getInstance().fromJson(ext, GiftAnimationModel.class);
                if (model!= null) {
                    model.setUid(profile.getIdentifier());
                    view.addGifAnimation(model);
                }
                break;
            case 270:

                // Acts only when the line targets the logged-in uid and msg equals the literal
                // cause string; any other cause reaches the empty default and is ignored.
                if (chatLineModel.userId.equals(App.loginInfo.uid)) {
                    String cause = chatLineModel.msg;
                    switch (cause) {
                        case "封号":
                            //先关闭房间，然后提示并允许退出登录
                            view.adminShutdownRoom();
                            // The room is shut down before the dialog appears, so cancelling
                            // leaves the user logged in but with the room already closed.
                            new CommDialog().CommDialog(activity,activity.getString(R.string.superManager_Title_tips),activity.getString(R.string.superManager_Title_link_official),true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                @Override
                                public void onOK() {
                                    //退出至登录页
                                    TCChatRoomMgr.getInstance().deleteMsgListener(false);
                                    // Order of steps: the message listener is removed first, then
                                    // logout runs, the local cache is cleared and the start
                                    // activity is launched before System.exit ends the process.
                                    TCLoginMgr.getInstance().logout();
                                    CacheDataManager.getInstance().deleteAll();
                                    Intent mIntent = new Intent(activity, ChatStartActivity.class);
                                    activity.startActivity(mIntent);
                                    System.exit(0);
                                    App.newUserInfo =null;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;

                        default:
                    }
                }
                break;
            case 269:
                if (chatLineModel.userId.equals(App.loginInfo.uid)) {
                    //先关闭房间，然后提示
                    view.adminShutdownRoom();
                    // Type 269 shuts the room down at once for the targeted uid. Confirming the
                    // dialog also calls closeRoom with true and a fixed reason; cancelling does
                    // nothing further.
                    new CommDialog().CommDialog(activity,activity.getString(R.string.dialog_title_tips),activity.getString(R.string.superManager_closeLive),true, R.color.main_red, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onOK() {
                            view.closeRoom(true, "陪聊被超管关闭");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });


                }
                break;
            case 278:
                try {

                    String msg =chatLineModel.msg;

                    // msg is itself JSON text. getInt throws when isNoSpeek is missing or not
                    // numeric, and the catch below swallows that, so no notice is posted. A
                    // missing name reads as an empty string.
                    JSONObject jsonText = new JSONObject(msg);
                    int isNoSpeek = jsonText.getInt("isNoSpeek");
                    String userName = jsonText.optString("name");

                    // isNoSpeek 0 picks the unmute wording and any other value the mute wording;
                    // for example, 1 with name "A" posts the mute notice for "A".
                    view.buildMsgModle(10,String.format(isNoSpeek==0 ? "系统消息：用户\"%s\"已被解除禁言" : "系统消息：用户\"%s\"已被禁言",userName),0);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:

        }

    }




    /**
     * 处理系统消息
     */
    public void processSystemMsg(String msg) {
        try {
            // Messages containing openlogin| or failing Base64Utils.isCheck are ignored without
            // logging. The decoded UTF-8 text must be a JSON envelope with type and msgBody, and
            // msgBody is itself a JSON string that each case parses.
            if (!msg.contains("openlogin|") && Base64Utils.isCheck(msg)) {

                String result = new String(Base64Utils.decode(msg), "UTF-8");
                try {
                    DebugLogs.d("陪聊主播间收到的消息："+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a missing type
                    // matches no case. A missing msgBody makes the inner new JSONObject throw,
                    // which is caught below.
                    String type = jsonObject.optString("type");
                    String msgBody = jsonObject.optString("msgBody");
                    switch (type) {
                        //超管封号
                        case "normal_forceOffline":
                            JSONObject jsonObject1 = new JSONObject(msgBody);
                            String userId = jsonObject1.optString("uid");
                            String blockedContents = jsonObject1.optString("contents");
                            // Only the account named by uid is affected; the toast carries the
                            // contents text after a fixed prefix and is shown before the room is
                            // shut down.
                            if (userId.equals(App.loginInfo.uid)) {
                                //先提示，然后关闭房间
                                ToastUtils.showToast(App.getInstance().getApplicationContext(),"视频聊天被超管关闭\n" + blockedContents);
                                view.adminShutdownRoom();
                            }
                            break;

                        //异地登录
                        case "normal_waplogin":
                            JSONObject jsonObject3 = new JSONObject(msgBody);
                            String userId1 = jsonObject3.optString("uid");

                            // Closes the room with true and a fixed reason, but only when the
                            // pushed uid is the logged-in one.
                            if (userId1.equals(App.loginInfo.uid)) {
                                //先关闭房间
                                view.closeRoom(true,"对方已下线");
                            }
                            break;

                        //控制下行心跳
                        case "normal_grabsocket":
                            JSONObject jsonObject4 = new JSONObject(msgBody);
                            // Unlike the other cases, this one applies to every receiver whatever
                            // its uid; a missing status reads as false.
                            boolean status = jsonObject4.optBoolean("status");
                            view.onSocketSwitch(status);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Only the UTF-8 decode can raise this; JSON failures are handled by the inner try.
            e.printStackTrace();
        }

    }

    //设置右上角的叉叉是否显示
    public void setCloseViewIsShow(boolean isShow){
        // The 4CPreview type is tested first; an activity of neither type makes this call do
        // nothing.
        if (activity instanceof PeiLiaoBase4CPreviewActivity) {
            ((PeiLiaoBase4CPreviewActivity) activity).setCloseViewIsShow(isShow);
        } else if (activity instanceof PeiLiaoBaseActivity) {
            ((PeiLiaoBaseActivity) activity).setCloseViewIsShow(isShow);
        }
    }


}
