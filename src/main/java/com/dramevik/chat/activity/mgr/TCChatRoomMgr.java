/*
 * Wraps the Tencent IM SDK for one live chat room at a time: it creates, joins, leaves and deletes
 * a group, sends JSON-encoded commands into it and dispatches incoming group messages. The single
 * eager instance registers itself as the SDK's message and connection listener when it is built,
 * so incoming messages and network state reach whichever TCChatRoomListener was last set through
 * setMessageListener. The current room's conversation is bound by createGroup or by a successful
 * join, and every send goes through it; while it is null, sends are only logged. createGroup
 * retries on a few error codes, either by re-initialising IM or by destroying the room over HTTP
 * and recreating it, and one shared counter caps those attempts. A separate SystemMessageListener,
 * stored after joining the configured system group, also receives group system custom info.
 */
package com.dramevik.chat.activity.mgr;

import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.model.MsgModel;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TCChatRoomMgr implements TIMMessageListener {
    public static final String TAG = "TCChatRoomMgr";
    /**
     * Created eagerly when the class loads, so the constructor's listener registration runs once,
     * before the first getInstance call returns.
     */
    private static TCChatRoomMgr instance = new TCChatRoomMgr();
    /**
     * Target of all outgoing room messages. createGroup assigns it before the create request
     * completes and a successful join assigns it again; deleteMsgListener clears it.
     */
    private TIMConversation mGroupConversation;
    /**
     * Sole receiver of room events. setMessageListener replaces it, and deleteGroup's callbacks
     * and deleteMsgListener set it to null, so every use checks for null first.
     */
    private TCChatRoomListener mTCChatRoomListener;

    /**
     * Retry counter shared by the reconnect path and the destroy-and-recreate path of createGroup;
     * it is reset to 0 on success or when a failure is finally reported.
     */
    private int createErrorCount = 0;

    private SystemMessageListener mSystemMessageListener;

    /**
     * Room passed to the latest join attempt; it is cleared if that join fails and read by
     * deleteMsgListener(false) to choose which conversation to delete.
     */
    private String mRoomId;
    public TIMManager timManager = TIMManager.getInstance();

    //设置消息接收监听器
    private TCChatRoomMgr() {
        // From here on, every incoming message batch reaches onNewMessages for the life of the
        // process, whether or not a room listener is set.
        timManager.addMessageListener(this);
        // Network state is forwarded as a small code (0 connected, -1 disconnected, 2 Wi-Fi needs
        // authentication); events are dropped while no room listener is set.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                //网络连接时回调
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onNetWorkStatc(0);
                }
            }

            @Override
            public void onDisconnected(int i, String s) {
                //网络断开
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onNetWorkStatc(-1);
                }
            }

            @Override
            public void onWifiNeedAuth(String s) {
                //wifi需要认证
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onNetWorkStatc(2);
                }
            }
        });


    }

    //获取单例
    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    //退出AVChatRoomGroupID这个直播间
    public void quitGroup(final String groupid) {
        // Null or empty IDs are ignored without calling the SDK; the result is only logged and no
        // listener is notified.
        if (TextUtils.isEmpty(groupid)) {
            return;
        }
        TIMGroupManager.getInstance().quitGroup(groupid, new TIMCallBack() {
            @Override
            public void onError(int code, String arg1) {
                DebugLogs.e("quitGroup failed, code:" + code + ",msg:" + arg1);
            }

            @Override
            public void onSuccess() {
                DebugLogs.e("quitGroup success, groupid:" + groupid);
            }
        });
    }

    public void createGroup(final String chatRoomId, final String identifier) {
        //设置会话ID和会话类型
        mGroupConversation = timManager.getConversation(TIMConversationType.Group, chatRoomId);
        // CreateGroupParam is an inner class, so it is built from the manager for identifier,
        // while the create call itself goes through the default manager.
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstanceById(identifier).new CreateGroupParam();
        //参数的说明
        //groupName  群名称--房间号
        //groupId    群ID--房间号
        //groupType  直播群给直播间使用

        //设置直播群
        param.setGroupType("AVChatRoom");
        //设置群名称  同时群名称给设置为房间号唯一标识
        param.setGroupName(chatRoomId);
        //设置群ID
        param.setGroupId(chatRoomId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                if (mTCChatRoomListener != null) {
                    // Trace for 6013: the first and second failures raise the counter to 1 and 2,
                    // re-init IM and call createGroup again; the third raises it to 3, resets it
                    // to 0 and reports the error.
                    if (code == 6013) {//连接中断时重新初始化IM并重试，累计3次则回调失败
                        createErrorCount++;
                        if (createErrorCount >= 3) {
                            createErrorCount = 0;
                            mTCChatRoomListener.onCreateGroup(code, desc);
                        } else {
                            //重连im
                            TCIMInitMgr.init(App.getInstance().getApplicationContext(), true);
                            createGroup(chatRoomId, identifier);
                        }
                    }

                    else if (code == 10021 || code == 10025) { //群ID已被使用，销毁房间后重新创建
                        // Here the counter is checked before it is raised, so failures at counts
                        // 0, 1 and 2 each trigger destroy-and-recreate; the fourth failure finds
                        // 3, reports the error, resets to 0 and is then raised to 1.
                        if (createErrorCount >= 3) {
                            createErrorCount = 0;
                            mTCChatRoomListener.onCreateGroup(code, desc);
                        } else {
                            // destroyGroup recreates the group itself after a successful HTTP
                            // call, so this branch does not call createGroup directly.
                            destroyGroup(chatRoomId);
                            DebugLogs.e("createGroup onError code == 10021 || code == 10025");
                        }
                        createErrorCount++;
                    } else {
                        // Any other error code goes to the listener at once, without retry.
                        mTCChatRoomListener.onCreateGroup(code, desc);
                        DebugLogs.e("createGroup onError ");
                    }
                } else {
                    // With no listener set, failures are only logged and no retry happens, even
                    // for the codes handled above.
                    DebugLogs.e("mTCChatRoomListener ==null");
                }
            }

            @Override
            public void onSuccess(String s) {
                // Success resets the retry budget and passes the SDK-returned group ID with code
                // 0.
                createErrorCount = 0;
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onCreateGroup(0, s);
                } else {
                    DebugLogs.e("mTCChatRoomListener ==null");
                }
            }
        });
    }


    /**
     * Uses the SDK's current login user as the login state: an empty value reports failure with
     * code -1 and a localized message, otherwise success. It never logs in by itself.
     */
    private void checkLoginState(final TCLoginMgr.TCLoginCallback callback) {
        TCLoginMgr imMgr = TCLoginMgr.getInstance();
        String lastUserid = timManager.getLoginUser();
        if (TextUtils.isEmpty(lastUserid)) {
            imMgr.setTCLoginCallback(callback);
            if (callback != null) {
                callback.onFailure(-1, AppCache.getContext().getString(R.string.login_error));
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }


    /**
     * 解散群
     *
     * @param chatRoomId
     */
    private void destroyGroup(final String chatRoomId) {
        // The HTTP destroy call is driven by the current login info, not by chatRoomId; chatRoomId
        // is only used afterwards to recreate the group with the logged-in uid.
        HttpAction.getInstance().destroyGroup(App.loginInfo, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String responseJson) {
                super.onSuccess(responseJson);
                CommonModel commonModel = JsonUtil.getInstance().fromJson(responseJson, CommonModel.class);
                // If the response code is not a success code, nothing else happens: no retry and
                // no listener call.
                if (HttpAction.isSuc(commonModel.code)) {
                    createGroup(chatRoomId, App.loginInfo.uid);
                }
            }

            @Override
            public void onFailure(Map<String, ?> error) {
                super.onFailure(error);
                if (mTCChatRoomListener != null) {
                    // An HTTP failure reaches the listener as code 500 with an empty group ID.
                    mTCChatRoomListener.onCreateGroup(500, "");
                }
            }
        });
    }

    public void deleteGroup(final String groupid) {
        if (TextUtils.isEmpty(groupid)) return;
        // Local conversation and messages are removed first, before the server-side delete is
        // requested.
        timManager.deleteConversationAndLocalMsgs(TIMConversationType.Group, groupid);
        TIMGroupManager.getInstance().deleteGroup(groupid, new TIMCallBack() {
            @Override
            public void onError(int code, String arg1) {
                // The room listener is detached whether the delete succeeds or fails, so no room
                // events are delivered until setMessageListener is called again.
                mTCChatRoomListener = null;
            }

            @Override
            public void onSuccess() {
                mTCChatRoomListener = null;
            }
        });
    }

    public void joinGroup(final String roomId) {
        // Joins at once if the SDK already has a login user; otherwise it registers a TCLoginMgr
        // callback whose onSuccess performs the join.
        checkLoginState(new TCLoginMgr.TCLoginCallback() {
            @Override
            public void onSuccess() {
                applyJoinGroup(roomId);
            }

            @Override
            public void onFailure(int code, String msg) {
                DebugLogs.e("relogin fail. code: " + code + " errmsg: " + msg);
                //自动重连失败，提醒用户登录
                TCLoginMgr.getInstance().setTCLoginCallback(new TCLoginMgr.TCLoginCallback() {
                    @Override
                    public void onSuccess() {
                        applyJoinGroup(roomId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
                // An IM login starts only when both uid and sig are present. The listener is then
                // told 1265 right away, without waiting for that login, and the callback
                // registered above does the actual join in its onSuccess.
                try {
                    if (App.loginInfo.uid != null && App.loginInfo.sig != null) {
                        TCLoginMgr.getInstance().imLogin(App.loginInfo.uid, App.loginInfo.sig);
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onJoinGroupCallback(1265, "no login cache, user has been kicked out", roomId);
                        }
                    }
                } catch (NullPointerException e) {
                    // A null App.loginInfo lands here, and the join is dropped with no listener
                    // call.
                    e.printStackTrace();
                }
            }
        });
    }

    public void onNetWorkConn() {
        //先发一条空消息，触发sdk重连
        if (mGroupConversation != null) {
            // Both results are ignored; nothing is sent when no room conversation is held.
            mGroupConversation.sendMessage(new TIMMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(TIMMessage msg) {

                }
            });
        }
    }

    private void applyJoinGroup(final String roomId) {
        // Recorded before the request so deleteMsgListener can target the room while the join is
        // pending; cleared again in onError.
        mRoomId = roomId;
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String arg1) {
                DebugLogs.e("joingroup failed, code:" + code + ",msg:" + arg1);
                mRoomId = null;
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(code, arg1, roomId);
                } else {
                    DebugLogs.e("joingroup mTCChatRoomListener not init");
                }
            }

            @Override
            public void onSuccess() {
                DebugLogs.e("joingroup success, groupid:" + roomId);
                // The conversation is bound only after the join succeeds, so sends made earlier go
                // to whatever conversation was held before.
                mGroupConversation = timManager.getConversation(TIMConversationType.Group, roomId);
                if (mTCChatRoomListener != null) {
                    // On success the room ID is passed as both the message and the room arguments,
                    // with code 0.
                    mTCChatRoomListener.onJoinGroupCallback(0, roomId, roomId);

                } else {
                    DebugLogs.e(" joingroup mPlayerListener not init");
                }
            }
        });
    }

    /**
     * 加入系统通知群
     */
    public void applyJoinGroup(final SystemMessageListener listener) {
        // Joins the fixed system group from AppConfig. The listener is stored only after a
        // successful join, so a failure keeps any earlier system listener and is only logged.
        TIMGroupManager.getInstance().applyJoinGroup(AppConfig.IMSDK_BIGGROUDID, "", new TIMCallBack() {
            @Override
            public void onError(int code, String arg1) {
                DebugLogs.e("joingroup failed, code:IMSDK_BIGGROUDID:" + code + ",msg:" + arg1);
            }

            @Override
            public void onSuccess() {
                mSystemMessageListener = listener;
                DebugLogs.d("joingroup success, groupid:IMSDK_BIGGROUDID");
            }
        });
    }

    //消息回调
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (msgs != null) parseIMMessage(msgs);
        // Returning false does not stop the SDK from passing the same batch to other registered
        // listeners such as TCGroupSystemMgr.
        return false;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        mTCChatRoomListener = listener;
    }

    /**
     * 解析群消息：自定义消息、群系统消息和文本消息
     */
    private void parseIMMessage(List<TIMMessage> msgs) {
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
                    TIMUserProfile userProfile = msg.getSenderProfile();
                    //忽略自己发送的消息
                    if (!fromid.equals(App.loginInfo.uid)) {
                        // One-to-one (C2C) conversations are skipped, so only group traffic
                        // reaches the listeners.
                        if (!msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                            //自定义消息
                            if (type == TIMElemType.Custom) {

                                TIMCustomElem elem = (TIMCustomElem) ele;
                                try {
                                    if (mTCChatRoomListener != null) {
                                        try {
                                            // Custom elements carry UTF-8 JSON with an int
                                            // userAction and a String actionParam. For example
                                            // {"userAction":5,"actionParam":"x"} becomes
                                            // onReceiveMsg(5, "x", profile, peer); malformed or
                                            // mistyped payloads are only logged.
                                            String key = new String(elem.getData(), "UTF-8");
                                            JSONObject json = (JSONObject) new JSONTokener(key).nextValue();
                                            int cmd = (int) json.get("userAction");
                                            String msgBean = (String) json.get("actionParam");
                                            mTCChatRoomListener.onReceiveMsg(cmd, msgBean, userProfile, msg.getConversation().getPeer());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else if (type == TIMElemType.GroupSystem) {
                                // A delete-group system element reports the group's ID.
                                // Custom-info elements are decoded as UTF-8 and sent to both the
                                // room listener and the system listener, each only if set.
                                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) ele).getSubtype()) {
                                    if (mTCChatRoomListener != null) {
                                        mTCChatRoomListener.onGroupDelete(((TIMGroupSystemElem) ele).getGroupId());
                                    }
                                }
                                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem) ele).getSubtype()) {
                                    try {
                                        String userData = new String(((TIMGroupSystemElem) ele).getUserData(), "UTF-8");
                                        if (mTCChatRoomListener != null) {
                                            mTCChatRoomListener.onSystemMsg(userData);
                                        }
                                        if (mSystemMessageListener != null) {
                                            mSystemMessageListener.onMessageListener(userData);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Text elements are passed on only when the conversation has a peer
                            // ID, which becomes the room ID.
                            if (msg.getConversation() != null && msg.getConversation().getPeer() != null) {
                                if (type == TIMElemType.Text) {
                                    handleCustomTextMsg(ele, userProfile, msg.getConversation().getPeer());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the room listener and conversation, then deletes the system group's conversation when
     * isOfficeMsg is true, or else the last joined room's.
     */
    public void deleteMsgListener(boolean isOfficeMsg) {
        mTCChatRoomListener = null;
        mGroupConversation = null;
        if (isOfficeMsg) {
            timManager.deleteConversation(TIMConversationType.Group, AppConfig.IMSDK_BIGGROUDID);
        } else {
            timManager.deleteConversation(TIMConversationType.Group, mRoomId);
        }
    }

    public void deleteSystemListener() {
        if (mSystemMessageListener != null) {
            mSystemMessageListener = null;
        }
    }


    /**
     * Every send in this class ends here. With no room conversation the message is dropped after a
     * log line and the listener is never called.
     */
    private void sendTIMMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> listener) {
        if (mGroupConversation != null) {
            mGroupConversation.sendMessage(msg, listener);
        } else {
            DebugLogs.e("mGroupConversation==null");
        }
    }

    /**
     * 发送cmd指令
     *
     * @param cmd
     * @param msgBean
     */
    public void sendMessage(final int cmd, LoginInfoDBModel userModel, String msgBean, TIMValueCallBack<TIMMessage> listener) {

            // For command 260, msgBean becomes the MsgModel serialised into "msg" and normal_Msg
            // is left out; for any other command, msgBean goes into normal_Msg and an empty
            // MsgModel is serialised into "msg".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userAction", cmd);
                jsonObject.put("userId", userModel.uid);
                jsonObject.put("nickName", userModel.nickname);
                jsonObject.put("headPic", userModel.avatar);
                jsonObject.put("uid", userModel.uid);
                if(260 != cmd){
                    jsonObject.put("normal_Msg", msgBean);
                }
                MsgModel msg = new MsgModel();
                if (260 == cmd) {
                    msg = new MsgModel(msgBean);
                }
                // "msg" holds a JSON string nested inside the outer JSON, not a nested object.
                jsonObject.put("msg", JsonUtil.getInstance().toJson(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After a JSONException the partly filled object is still sent.
            String sendData = jsonObject.toString();
            if (mGroupConversation != null) {
                DebugLogs.e("send cmd : " + cmd + "|" + sendData + "|" + mGroupConversation.toString());
            }
            //构造一条消息
            TIMMessage msg = new TIMMessage();
            //添加离线推送配置
            setTIMMessageOfflinePushSettings(msg);
            //添加消息内容
            TIMTextElem elem = new TIMTextElem();
            elem.setText(sendData);
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                DebugLogs.e("addElement failed");
                return;
            }
            //发送消息
            sendTIMMessage(msg, listener);


    }


    /**
     * 关闭该消息的离线推送
     *
     * @param message
     */
    private void setTIMMessageOfflinePushSettings(TIMMessage message) {
        // Both send builders call this before adding content, so no message built here triggers
        // offline push or an iOS badge.
        TIMMessageOfflinePushSettings tMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
        tMessageOfflinePushSettings.setEnabled(false);//禁用该消息的推送功能
        //关闭iOS角标
        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(false);
        tMessageOfflinePushSettings.setIosSettings(iosSettings);
        message.setOfflinePushSettings(tMessageOfflinePushSettings);//设置推送
    }

    /**
     * 解析文本形式的自定义消息
     *
     * @param ele
     * @param userProfile
     */
    private void handleCustomTextMsg(TIMElem ele, TIMUserProfile userProfile, String roomId) {
        try {
            // parseIMMessage already passes only text elements, so this check only matters for
            // other callers.
            if (ele.getType() != TIMElemType.Text) {
                return;
            }
            TIMTextElem elem = (TIMTextElem) ele;
            String key = elem.getText();
            // Only userAction is extracted, and the whole raw text is passed on as param; a text
            // without an int userAction is dropped after logging.
            JSONObject json = (JSONObject) new JSONTokener(key).nextValue();
            int cmd = (int) json.get("userAction");
            DebugLogs.e("cumstom msg  RoomID:" + roomId);
            if (mTCChatRoomListener != null) {
                mTCChatRoomListener.onReceiveMsg(cmd, key, userProfile, roomId);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向当前群组发送自定义消息，结果通过onSendMsgCallback回调
     *
     * @param cmd
     * @param msgBean
     */
    public void sendCustomMessage(int cmd, String msgBean) {
        // Uses the same userAction/actionParam shape that parseIMMessage expects from custom
        // elements.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAction", cmd);
            jsonObject.put("actionParam", msgBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendData = jsonObject.toString();
        DebugLogs.d("发送的消息--》" + sendData);
        //构造一条消息
        TIMMessage msg = new TIMMessage();
        setTIMMessageOfflinePushSettings(msg);
        //创建自定义消息
        TIMCustomElem elem = new TIMCustomElem();
        // The serialised JSON bytes become the custom element's data; the description is a fixed
        // string.
        elem.setData(sendData.getBytes());
        elem.setDesc("this is one custom message");
        // If the element cannot be added, the method returns with no listener callback.
        if (msg.addElement(elem) != 0) {
            return;
        }
        //  发送自定义消息
        sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String error) {
                // Failure is reported as -1 with a null message; success passes the sent message
                // and logs an analytics event. Both happen only when a room listener is set.
                DebugLogs.e("send cmd error:" + error);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(-1, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(0, msg);
                    MobclickAgent.onEvent(App.getInstance(), "interact_anchor");
                }
            }
        });
    }

    /**
     * Private two-argument overload that only forwards to sendTIMMessage; the public four-argument
     * sendMessage is a separate method.
     */
    private void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> listener) {
        sendTIMMessage(msg, listener);
    }

    /**
     * Room callbacks; wherever a code is passed, 0 means success or, for onNetWorkStatc, a live
     * connection.
     */
    public interface TCChatRoomListener {
        void onCreateGroup(int errId, String groupId);

        void onJoinGroupCallback(int code, String msg, String roomId);

        void onReceiveMsg(int cmd, String param, TIMUserProfile userProfile, String roomId);

        void onSendMsgCallback(int code, final TIMMessage msg);

        void onNetWorkStatc(int code);

        void onGroupDelete(String roomId);

        void onSystemMsg(String msg);
    }

    /**
     * Receives the UTF-8 text of group system custom-info messages once
     * applyJoinGroup(SystemMessageListener) has succeeded.
     */
    public interface SystemMessageListener {

        void onMessageListener(String msg);
    }
}
