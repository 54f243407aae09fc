/*
 * Watches every incoming IM batch for group system custom-info elements from other users and turns
 * a few recognised payloads into callbacks on one TCGroupSystemListener. The eagerly created
 * singleton registers itself as an SDK message listener in its constructor, alongside other
 * listeners such as TCChatRoomMgr. A payload containing userAction 4002 is read as plain JSON
 * listing target uids. Other payloads, unless they contain "openlogin|", are Base64-decoded to
 * JSON whose type field picks the callback. A callback fires only when the payload names the
 * current user, AppManager reports a current activity and a listener is set.
 */
package com.dramevik.chat.activity.mgr;

import com.quararen.logger.LogUtil;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.string.security.Base64Utils;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCGroupSystemMgr implements TIMMessageListener {

    /**
     * Building the instance at class load registers the listener once; setTCGroupListener only
     * swaps the receiver.
     */
    private static TCGroupSystemMgr tcGroupMgr = new TCGroupSystemMgr();

    private TIMManager timManager = TIMManager.getInstance();

    /**
     * Only one receiver at a time; each setTCGroupListener call replaces the previous one.
     */
    private TCGroupSystemListener mTcGroupListener;

    public static TCGroupSystemMgr getInstance() {
        return tcGroupMgr;
    }


    private TCGroupSystemMgr() {
        timManager.addMessageListener(this);
    }

    public void setTCGroupListener(TCGroupSystemListener listener) {
        mTcGroupListener = listener;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        //消息遍历
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            //这个消息可能有多个消息样式
            for (int index = 0; index < msg.getElementCount(); ++index) {
                if (msg.getElement(index) != null) {
                    TIMElem ele = msg.getElement(index);
                    TIMElemType type = ele.getType();
                    // 发送方id
                    String fromid = msg.getSender();
                    if (App.loginInfo.uid != null && !fromid.equals(App.loginInfo.uid)) {
                        if (type == TIMElemType.GroupSystem) {
                            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem) ele).getSubtype()) {
                                try {
                                    String userData = new String(((TIMGroupSystemElem) ele).getUserData(), "UTF-8");
                                    // Matched as a raw substring before any parsing, so these
                                    // payloads are handled as plain JSON, not Base64.
                                    if (userData.contains("\"userAction\":4002")) {
                                        LogUtil.e("alice msg is " + userData);
                                        if (AppManager.getAppManager().currentActivity() != null) {
                                            checkOrderMsg(userData);
                                        }

                                    } else if (!userData.contains("openlogin|")) {
                                        // Only payloads that Base64Utils.isCheck accepts are
                                        // decoded; any others are silently ignored.
                                        if (Base64Utils.isCheck(userData)) {
                                            byte[] bytes = Base64Utils.decode(userData);
                                            userData = new String(bytes, "UTF-8");
                                            DebugLogs.d("收到系统消息： " + userData);
                                            JSONObject jsonObject = new JSONObject(userData);
                                            String type1 = jsonObject.optString("type");
                                            String msgBody = jsonObject.optString("msgBody");
                                            if (type1.equals("normal_qlApplyAnchor")) {
                                                // msgBody is itself a JSON string; its uid must
                                                // equal App.loginInfo's uid before contents is
                                                // passed on.
                                                JSONObject msgBodyJson = new JSONObject(msgBody);
                                                String uid = msgBodyJson.optString("uid");
                                                String contents = msgBodyJson.optString("contents");
                                                if (App.loginInfo.uid.equals(uid)) {
                                                    if (AppManager.getAppManager().currentActivity() != null) {
                                                        if (mTcGroupListener != null) {
                                                            mTcGroupListener.onReceiveOfficeMsg(contents);
                                                        }
                                                    }
                                                }

                                            }

                                            if(type1.equals("normal_qlBuyMember")){
                                                // This branch compares against UserInfoMannager's
                                                // uid rather than App.loginInfo and passes no
                                                // payload to the callback.
                                                JSONObject msgBodyJson = new JSONObject(msgBody);
                                                String uid = msgBodyJson.optString("uid");
                                                if(UserInfoMannager.INSTANCE.getUid().equals(uid)){
                                                    if (AppManager.getAppManager().currentActivity() != null) {
                                                        if (mTcGroupListener != null) {
                                                            mTcGroupListener.onBuyVipSuccess();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }


                                } catch (UnsupportedEncodingException e) {
                                    // Bad encoding or malformed JSON is only logged, and the loop
                                    // continues with the next element.
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }
        }
        // Returning false leaves the batch available to other registered listeners.
        return false;
    }

    /**
     * 检查下单消息
     *
     * @param userData
     */
    private void checkOrderMsg(String userData) {
        try {
            // Expects {"value":{"uids":[...]}}; any exception, including a missing "value" object,
            // is swallowed without a log.
            JSONObject json = new JSONObject(userData);
            JSONObject msgBeanJsonObj = json.optJSONObject("value");
            JSONArray array = msgBeanJsonObj.optJSONArray("uids");
            if (array != null) {
                int size = array.length();
                String uid = "";
                for (int i = 0; i < size; i++) {
                    uid = array.optString(i);
                    // Each matching entry fires a callback, so a uid listed twice calls
                    // onReceiveOrderMsg twice.
                    if (UserInfoMannager.INSTANCE.getUid().equals(uid)) {
                        if (mTcGroupListener != null) {
                            mTcGroupListener.onReceiveOrderMsg();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Each callback is called only when AppManager reports a current activity and the payload
     * names the current user.
     */
    public interface TCGroupSystemListener {

        /**
         * 接收系统消息
         *
         * @param msg
         */
        void onReceiveOfficeMsg(String msg);

        /**
         * 新的下单消息
         */
        void onReceiveOrderMsg();
        /**
         * 购买成功
         * */
        void onBuyVipSuccess();


    }
}
