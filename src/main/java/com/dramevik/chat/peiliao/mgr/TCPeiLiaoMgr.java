/*
 * Carries one-to-one call signaling over the Tencent IM SDK through a single shared instance. The
 * outbound methods wrap a numeric command and an optional JSON parameter into a text message and
 * send it in a C2C conversation. onNewMessages, which init registers, parses text messages from
 * other users back into commands and hands each one to the registered TCPeiLiaoListener list, in
 * registration order, until a listener returns true. init must run before any send, because
 * sendTIMMessage reads timManager. An incoming call request is checked for age against a server
 * clock off the main thread, can be refused automatically by role or busy state, and may wake the
 * screen and disable the keyguard until reenableKeyguard runs.
 */
package com.dramevik.chat.peiliao.mgr;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.helper.AppLifecycleHandler;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCIMInitMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.SoundPlayer;
import com.dramevik.chat.peiliao.model.IMMessageBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 陪聊消息管理类，负责处理和分发来自IM SDK的信令消息
 */
public class TCPeiLiaoMgr implements TIMMessageListener {
    private static final String TAG = TCPeiLiaoMgr.class.getSimpleName();

    // 唯一实例
    private static TCPeiLiaoMgr tcPeiLiaoMgr;
    // 陪聊信令监听器
    private List<TCPeiLiaoListener> tcPeiLiaoListeners = null;
    /**
     * Assigned only in init and null until then; sendTIMMessage dereferences it without a check.
     */
    private TIMManager timManager = null;
    // 后台收到请求时禁用的键盘锁，通话界面关闭时恢复
    private KeyguardManager.KeyguardLock keyguardLock = null;


    /**
     * 获取单例工具
     *
     * @return
     */
    public static TCPeiLiaoMgr getInstance() {
        // Locking on the class object makes the null check and the construction one atomic step,
        // so concurrent first callers all get the same instance.
        synchronized (TCPeiLiaoMgr.class){
            if (tcPeiLiaoMgr == null) {
                tcPeiLiaoMgr = new TCPeiLiaoMgr();
            }
            return tcPeiLiaoMgr;
        }
    }

    private TCPeiLiaoMgr() {
        // A CopyOnWriteArrayList lets a listener register or unregister from inside a callback
        // while a dispatch loop iterates over a snapshot, without a
        // ConcurrentModificationException.
        tcPeiLiaoListeners = new CopyOnWriteArrayList<>();
    }


    /**
     * 初始化
     * <p>主要步骤：
     * <p>1.监听新消息
     */
    public void init() {
        // This is the precondition for every send method in the class, and it is also what makes
        // onNewMessages receive incoming messages.
        timManager = TIMManager.getInstance();
        // 添加消息监听器
        timManager.addMessageListener(this);
    }


    //------------------------------------------------系统功能-------------------------------------------------------

    /**
     * 判断当前系统版本是否支持视频聊天
     *
     * @return 系统版本不低于 18 时返回 true
     */
    private static boolean supportChatVideo() {
        // API level 18 is Android 4.3. On older systems, an incoming request is answered with a
        // device-not-supported refusal instead of being shown.
        if (Build.VERSION.SDK_INT >= 18) {
            return true;
        }
        return false;
    }

    //------------------------------------------------发送信令-------------------------------------------------------

    /**
     * 功能：
     * 添加或移除一个监听陪聊信令的 TCPeiLiaoListener
     *
     * @param register 是否注册，一般状态设置为true, 释放时设置为false
     */
    public void registPeiLiaoListener(TCPeiLiaoListener listener, boolean register) {
        // There is no duplicate check: registering the same listener twice puts it in the list
        // twice, so it can be asked twice per dispatch, and remove drops only the first copy.
        if (register) {
            tcPeiLiaoListeners.add(listener);
        } else {
            tcPeiLiaoListeners.remove(listener);
        }
    }

    /**
     * 功能：
     * 发送陪聊请求
     */
    public void sendPeiLiaoRequest(String toUserId, boolean isLiver) {
        // The pub_id defaults to the string "0".
        sendPeiLiaoRequest(toUserId, isLiver, "0");
    }

    public void sendPeiLiaoRequest(String toUserId, boolean isLiver, String pubId) {
        try {
            JSONObject param = new JSONObject();
            // Produces a parameter such as {"isLiver":true,"pub_id":"0"}. The receiver reads these
            // same two keys in the 10007 branch of onNewMessages and passes pub_id on as flagId.
            param.put("isLiver", isLiver);
            param.put("pub_id", pubId);
            sendMessage(toUserId, 10007, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：
     * 发送取消陪聊请求
     *
     * @param toUserId 主播/观众ID
     */
    public void sendCancelRequest(String toUserId) {
        // The parameter is empty because the receiver needs only the sender. On receipt, this
        // command stops the ringtone and then notifies listeners.
        sendMessage(toUserId, 10012, "");
    }

    /**
     * 功能：
     * 发送同意陪聊回应
     *
     * @param toUserId 观众ID
     */
    public void sendAcceptResponse(String toUserId, String flagId) {
        try {
            JSONObject param = new JSONObject();
            // The receiver's 10008 branch reads flagId back from this object, and uses an empty
            // string when the parameter is empty.
            param.put("flagId", flagId);
            sendMessage(toUserId, 10008, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：
     * 发送视频初始化成功
     *
     * @param toUserId 观众ID
     */
    public void sendVideoInit(String toUserId, String flagId) {

        try {
            JSONObject param = new JSONObject();
            param.put("flagId", flagId);
            // Command 10022 reaches the peer's listeners through receivedVideoInit. The flagId is
            // sent, but the receiving branch does not read it.
            sendMessage(toUserId, 10022, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：
     * 发送心跳
     *
     * @param toUserId 观众ID
     */
    public void sendHeartBeat(String toUserId) {

        // The heartbeat carries no parameter; the peer only forwards it to onReceivedHeart.
        sendMessage(toUserId, 10021, "");
    }


    /**
     * 功能：
     * 发送拒绝陪聊回应
     *
     * @param toUserId 观众ID
     * @param reason   拒绝原因
     */
    public void sendRejectResponse(String toUserId, String reason, boolean isLiver) {
        try {
            JSONObject param = new JSONObject();
            param.put("reason", reason);
            // The signal goes out first and the refusal is then reported through HttpAction. A
            // JSON failure above skips both steps.
            sendMessage(toUserId, 10009, param.toString());
            // The first two arguments swap with isLiver. With local uid "A", peer "B" and isLiver
            // true, the call gets ("A","B"); with isLiver false it gets ("B","A"). The other
            // arguments are fixed.
            HttpAction.getInstance().chattingFlow(isLiver ? App.loginInfo.uid : toUserId, !isLiver ? App.loginInfo.uid : toUserId, false, isLiver, "0", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：观众主动发消息结束陪聊
     */
    public void viewerSendEndChat(String toUserId, String reason) {
        DebugLogs.d("观众发送结束陪聊消息");
        try {
            JSONObject param = new JSONObject();
            param.put("reason", reason);
            // The viewer's end uses 10011 and the anchor's end uses 10010. The receiver routes
            // them to onViewerEndChat and onLiverEndChat respectively, with the reason under the
            // same key.
            sendMessage(toUserId, 10011, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：主播主动结束陪聊
     */
    public void liverSendEndChat(String toUserId, String reason) {
        try {
            JSONObject param = new JSONObject();
            param.put("reason", reason);
            sendMessage(toUserId, 10010, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：
     * 通知对方主播已创建群组
     */
    public void liverCreatedGroup(String toUserId) {
        // The receiver does not dispatch this command at once; it posts the dispatch 500 ms later
        // on the main thread.
        sendMessage(toUserId, 10017, "");
    }

    /**
     * 功能：
     * 通知对方开始计费
     */
    public void sendStartAccounting(String toUserId) {
        // The peer's startAccounting dispatch does not use the sender ID.
        sendMessage(toUserId, 10020, "");
    }


    /**
     * 功能：
     * 使用默认的发送结果回调发送信令
     *
     * @param toUserId 发送的用户ID（观众或主播）
     * @param cmd      发送的信令
     * @param param    额外的参数
     */
    private void sendMessage(final String toUserId, final int cmd, String param) {
        // The default callback shows a toast and logs on failure, and only logs on success.
        // Nothing is retried.
        sendMessage(toUserId, cmd, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                // Error 6013 starts IM initialization again, with the second argument true, before
                // asking the user to restart. Error 6200 is reported as a network problem, and any
                // other code gets a generic retry message.
                if (i ==6013){ //消息错误，需要重新登录im
                    TCIMInitMgr.init(App.getInstance().getApplicationContext(), true);
                    ToastUtils.showToast(App.context, R.string.tip_message_send_failed_restart_app);
                }else if (i==6200){
                    ToastUtils.showToast(App.context, R.string.tip_net_exception_check_net_please);
                }else {
                    ToastUtils.showToast(App.context, R.string.tip_message_send_failed_retry_please);
                }
                DebugLogs.e("发送陪聊消息失败, cmd = " + cmd + " toUserId = " + toUserId + "msg-->" + i + ":" + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                DebugLogs.d("发送陪聊消息成功, cmd = " + cmd + " toUserId = " + toUserId);
            }
        });
    }

    /**
     * @param toUserId           发送的用户ID（观众或主播）
     * @param cmd                发送的信令
     * @param param              额外的参数
     * @param timValueCallBack   发送结果回调
     */
    private void sendMessage(final String toUserId, final int cmd, String param, TIMValueCallBack<TIMMessage> timValueCallBack) {
        // 获取拼装好的最终IM消息格式
        String json = MessageUtil.getMessage(cmd, param);
        // 创建消息元素
        TIMTextElem elem = new TIMTextElem();
        // The whole envelope built by MessageUtil.getMessage travels as the text of a single text
        // element, which onNewMessages parses back into an IMMessageBean.
        elem.setText(json);
        DebugLogs.d("发送陪聊消息--> " + json);
        // 创建一条消息
        TIMMessage timMessage = new TIMMessage();
        // 陪聊请求开启离线推送，其他信令关闭离线推送
        if (cmd == 10007) {
            // Only call requests get an offline push, so a peer who is not online can still see
            // the incoming call. Every other command is sent with push turned off.
            setTIMNotify(timMessage, json);
        } else {
            setTIMMessageOfflinePushOff(timMessage);
        }
        timMessage.addElement(elem);
        // 发送消息
        sendTIMMessage(toUserId, timMessage, timValueCallBack);
    }


    /**
     * 关闭消息的离线推送
     *
     * @param timMessage
     */
    private void setTIMMessageOfflinePushOff(TIMMessage timMessage) {
        // 消息离线推送设置
        TIMMessageOfflinePushSettings offlinePushSettings = new TIMMessageOfflinePushSettings();
        // 消息不进行离线推送
        offlinePushSettings.setEnabled(false);

        // The iOS badge is also turned off, so silent signaling does not raise the app icon count
        // on iOS peers.
        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        // 不增加ios离线消息的Badge计数
        iosSettings.setBadgeEnabled(false);
        offlinePushSettings.setIosSettings(iosSettings);
        timMessage.setOfflinePushSettings(offlinePushSettings);
    }

    /**
     * 开启消息的离线推送，推送内容为来电提示，扩展字段为消息内容
     *
     * @param
     */
    private void setTIMNotify(TIMMessage timMessage, String strMsg) {
        TIMMessageOfflinePushSettings offlinePushSettings = new TIMMessageOfflinePushSettings();
        offlinePushSettings.setEnabled(true);
        // The push text is the call_you format string filled with the local user's nickname from
        // App.newUserInfo.
        offlinePushSettings.setDescr(String.format(AppCache.getContext().getString(R.string.call_you), App.newUserInfo.nickname));
        try {
            // The extension bytes carry the same JSON as the message text. Java platforms must
            // support UTF-8, so this catch does not run in practice.
            offlinePushSettings.setExt(strMsg.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
        // On Android, the notification uses the Normal notify mode.
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
        offlinePushSettings.setAndroidSettings(androidSettings);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        // 开启ios离线消息推送的Badge计数
        iosSettings.setBadgeEnabled(true);
        offlinePushSettings.setIosSettings(iosSettings);
        timMessage.setOfflinePushSettings(offlinePushSettings);
    }

    /**
     * 获取TIM对话管理器，向对应用户ID发送TIM消息
     *
     * @param userId   需要发送消息的用户ID（观众或主播）
     * @param message  发送的IM消息
     * @param callBack 发送结果回调
     */
    private void sendTIMMessage(String userId, TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        // 获取此会话
        TIMConversation conversation = timManager.getConversation(
                TIMConversationType.C2C,            //会话类型：单聊
                userId);                            //会话对方用户ID
        // 发送消息
        if (conversation != null) {
            conversation.sendMessage(message, callBack);
        } else {
            // When the conversation cannot be obtained, the callback is never invoked, so the user
            // sees no toast; the failure is only logged.
            DebugLogs.e("TIMManager GetConversation failed");
        }
    }


    //--------------------------------------------回调接口处理-----------------------------------------------------


    /**
     * 功能：
     * 收到新消息通知，逆序解析其中对方发来的C2C文字信令并分发给监听器，
     * 私聊消息不处理。始终返回false。
     */

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // With no listeners, nothing is parsed and no conversation is marked read.
        if (tcPeiLiaoListeners == null || tcPeiLiaoListeners.isEmpty()) {
            // 没有需要监听的事件，直接返回false
            return false;
        }
        // 处理消息列表
        for (int i = msgs.size() - 1; i >= 0; i--) {
            // 获取某一条新消息
            TIMMessage msg = msgs.get(i);
            // 消息所在的会话
            TIMConversation conversation = msg.getConversation();
            // The messages are walked from the last index to the first. Group and other non-C2C
            // conversations are skipped entirely.
            TIMConversationType type = conversation.getType();
            // 消息不是C2C消息，跳过
            if (!type.equals(TIMConversationType.C2C)) {
                continue;
            }
            // 遍历开始解析每一条新消息
            for (int j = 0; j < msg.getElementCount(); ++j) {
                // 获取某一条消息中的某一个元素
                TIMElem elem = msg.getElement(j);
                // A null element is skipped, and the remaining elements of the same message are
                // still examined.
                if (elem == null) {
                    continue;
                }
                // 获取此元素的消息类型
                TIMElemType type1 = elem.getType();
                // 不是自己触发的消息事件 && 是文字消息类型
                if (!msg.getSender().equals(App.loginInfo.uid) && type1 == TIMElemType.Text) {
                    // 获取文字消息详情
                    String peerContent = ((TIMTextElem) elem).getText();
                    // 私聊消息直接忽略
                    if (MessageUtil.isPrivateChatMsg(peerContent)) {
                        // Private chat text shares the channel with signaling, so it is filtered
                        // out before any JSON parsing.
                        continue;
                    }
                    DebugLogs.d("陪聊消息或连麦 收到的：" + peerContent);
                    try {
                        // Parse errors, null fields and wrong casts in any branch below are caught
                        // by the empty catch. The message is then dropped without a log, and later
                        // elements and messages are still processed.
                        IMMessageBean item = JsonUtil.getInstance().fromJson(peerContent, IMMessageBean.class);
                        // 解析IM消息公共字段
                        int action = item.getUserAction();
                        String userId = item.getUserId();
                        // 信令中的用户ID必须与消息发送者一致
                        if (!msg.getSender().equals(userId)) {
                            // A message whose envelope names a different userId than the IM sender
                            // is dropped. As a result, the userId passed to listeners always
                            // equals the sender.
                            continue;
                        }
                        String nickname = item.getNickName();
                        String param = item.getParam();

                        // 将会话标记为已读
                        msg.getConversation().setReadMessage();

                        // 解析IM消息分别字段
                        if (10007 == action) {
                            // A 10007 parameter that is not a JSON object fails the cast and ends
                            // up in the catch below.
                            JSONObject json = (JSONObject) new JSONTokener(param).nextValue();
                            boolean isLiver = json.optBoolean("isLiver");
                            String flagId = json.optString("pub_id");

                            // 以网络时间为准，超过60秒的请求不再处理
                            getWebsiteDatetime(time -> {
                                // The server time is in seconds and is compared with
                                // msg.timestamp(). For a request stamped 1000, server time 1070
                                // gives -70, below -60, so it is ignored. Server time 1050 gives
                                // -50, so it goes on. Requests stamped later than the server time
                                // always pass.
                                if ((msg.timestamp() - time >= -60L)) {
                                    if (supportChatVideo()) {
                                        // isHanguped looks at the same batch. If its last-index
                                        // message is a cancel from this user, the request is not
                                        // shown.
                                        if (!isHanguped(msgs, userId)) {
                                            peiLiaoRequest(userId, nickname, flagId, isLiver);
                                        }
                                    } else {
                                        // An old system answers with an automatic refusal, which
                                        // also reports the refusal to the server through
                                        // sendRejectResponse.
                                        sendRejectResponse(userId, AppCache.getContext().getString(R.string.device_not_support), isLiver);
                                    }
                                }
                            });
                        } else if (10012 == action) {
                            cancelPeiLiaoRequest(userId);
                        } else if (10008 == action) {
                            String flagId = "";
                            // An empty parameter leaves flagId as an empty string instead of
                            // failing the parse.
                            if (!TextUtils.isEmpty(param)) {
                                JSONObject jsonObject = (JSONObject) new JSONTokener(param).nextValue();
                                flagId = jsonObject.optString("flagId");
                            }
                            acceptPeiLiao(userId, flagId, nickname);
                        } else if (10009 == action) {
                            String reason = "";
                            if (!TextUtils.isEmpty(param)) {
                                JSONObject jsonObject = (JSONObject) new JSONTokener(param).nextValue();
                                reason = jsonObject.optString("reason");
                            }
                            rejectPeiLiao(userId, reason);
                        } else if (10010 == action) {
                            String reason = "";
                            if (!TextUtils.isEmpty(param)) {
                                JSONObject jsonObject = (JSONObject) new JSONTokener(param).nextValue();
                                reason = jsonObject.optString("reason");
                            }
                            liverEndChat(userId, reason);
                        } else if (10011 == action) {
                            String reason = "";
                            if (!TextUtils.isEmpty(param)) {
                                JSONObject jsonObject = (JSONObject) new JSONTokener(param).nextValue();
                                reason = jsonObject.optString("reason");
                            }
                            viewerEndChat(userId, reason);
                        } else if (10017 == action) {
                            // 延迟500毫秒处理群组创建消息
                            MainThreadHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    roomGroupCreated(userId);
                                }
                            }, 500);
                        } else if (10020 == action) {
                            // Commands 10020, 10021 and 10022 do not pass on the sender ID. An
                            // action code that matches no branch has no effect beyond the read
                            // mark set above.
                            startAccounting();
                        } else if (10021 == action) {
                            receivedHeart();
                        } else if (10022 == action) {
                            receivedVideoInit();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns true only when the message at the last index is a 10012 cancel whose envelope userId
     * and IM sender both equal toUserId. For the batch [request from B, cancel from B], the cancel
     * is handled first and this returns true for B, so the request is hidden. If the cancel comes
     * first in the batch, it returns false.
     */
    private boolean isHanguped(List<TIMMessage> msgs, String toUserId) {
        try {
            int i = msgs.size() - 1;
            if (i < 0) {
                return false;
            }
            TIMMessage msg = msgs.get(i);
            // Only the first element is inspected. If it is not a text element, the failed cast
            // lands in the catch and the result is false.
            String timElem = ((TIMTextElem) msg.getElement(0)).getText();
            IMMessageBean item = JsonUtil.getInstance().fromJson(timElem, IMMessageBean.class);
            // 解析IM消息公共字段
            int action = item.getUserAction();
            String userId = item.getUserId();

            return action == 10012 && userId.equals(toUserId) && toUserId.equals(msg.getSender());
        } catch (Exception e) {
            return false;
        }
    }


    private void getWebsiteDatetime(INETTime time) {
        // The network request runs on a background thread through postAsync, and the callback is
        // posted back to the main thread.
        MainThreadHelper.postAsync(() -> {
            URL url = null;//取得资源对象
            try {
                // Only the Date header of the response is used; the body is never read.
                url = new URL(com.dramevik.chat.application.AppConfig.BASE_URL);
                URLConnection uc = url.openConnection();//生成连接对象
                uc.connect(); //发出连接
                // getDate gives milliseconds since the epoch, or 0 when the server sends no Date
                // header. A value of 0 makes the age check pass for any non-negative message
                // timestamp.
                long ld = uc.getDate(); //取得网站日期时间

                Date date = new Date(ld); //转换为标准时间对象
                // Dividing by 1000 gives seconds, the unit compared with msg.timestamp() in
                // onNewMessages.
                long newTime = date.getTime() / 1000;
                if (time != null) {
                    // Back on the main thread: the request opens a screen or sends a refusal.
                    MainThreadHelper.post(() -> time.getTime(newTime));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // If the URL or the connection fails, the device clock in seconds is used instead,
                // so the request is still checked and handled.
                if (time != null) MainThreadHelper.post(() -> time.getTime(System.currentTimeMillis() / 1000));
            } catch (IOException e) {
                e.printStackTrace();
                if (time != null) MainThreadHelper.post(() -> time.getTime(System.currentTimeMillis() / 1000));
            }
        });
    }

    /**
     * 功能：
     * 收到陪聊请求
     * 使用场景：
     * 当前用户在APP主界面/私聊等地方收到陪聊请求，当前用户接下来需要处理该请求
     *
     * @param toUserId 请求陪聊用户id
     * @param nickname 昵称
     * @param flagId   请求携带的pub_id
     * @param isLiver  对方申请类型
     */
    public void peiLiaoRequest(String toUserId, String nickname, String flagId, boolean isLiver) {
        // The isAnchorOpen flag is stored per user, keyed by the local uid, and defaults to false.
        boolean isAnchorOpen = SharedPreferencesTool.getBooleanValue(AppCache.getContext(), App.loginInfo.uid, "isAnchorOpen", false);
        // Only mismatched roles get through. An anchor caller is refused while local anchor mode
        // is on, and a non-anchor caller is refused while it is off. For example, isAnchorOpen
        // false with isLiver true continues.
        if (isAnchorOpen && isLiver) {
            tcPeiLiaoMgr.sendRejectResponse(toUserId, AppCache.getContext().getString(R.string.tip_called_tow_anchor), isLiver);
            return;
        }
        if (!isAnchorOpen && !isLiver){
            tcPeiLiaoMgr.sendRejectResponse(toUserId, AppCache.getContext().getString(R.string.tip_called_is_not_satrt), isLiver);
            return;
        }
        // Step1：当用户正在通话，拒绝此次聊天请求 & 发送一条拒绝请求
        if (!TextUtils.isEmpty(App.currFlagId)) {
            // A non-empty App.currFlagId marks a call in progress, so the new request is refused
            // as busy.
            getInstance().sendRejectResponse(toUserId, AppCache.getContext().getString(R.string.tip_call_busy), isLiver);
            return;
        }

        // Only a request that arrives while the app is in the background wakes the screen and
        // disables the keyguard; a foreground app goes straight to the listeners.
        if (!AppLifecycleHandler.getInstance().isAppForeground()) {
            wakeUpAndUnlock();
            DebugLogs.d("收到请求在后台");
        }
        // Step2：直接回调监听，进行处理
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            // The first listener that returns true takes the request, and later listeners are not
            // asked. If none returns true, every listener is asked.
            if (e.onPeiLiaoRequest(toUserId, nickname, flagId, isLiver)) {
                break;
            }
        }
    }


    /**
     * 功能：
     * 取消陪聊
     * 使用场景：
     * 当前用户收到取消陪聊请求，处理该请求
     *
     * @param toUserId 取消陪聊的用户id
     */
    private void cancelPeiLiaoRequest(String toUserId) {
        // 对方已取消，停止铃声
        SoundPlayer.getInstance().stop();
        // The ringtone stops before the listeners run, even when no listener handles the cancel.
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            if (e.onCancelPeiLiaoRequest(toUserId)) {
                break;
            }
        }
    }

    /**
     * 功能：
     * 收到对方接受陪聊的回应
     *
     * @param toUserId 接受点聊的用户id
     */
    private void acceptPeiLiao(String toUserId, String flagId, String nickname) {
        // The flagId is the one the peer sent with command 10008, or an empty string when the
        // parameter was empty.
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            if (e.onAcceptPeiLiao(toUserId, flagId, nickname)) {
                break;
            }
        }
    }

    /**
     * 功能：
     * 收到对方拒绝陪聊的回应
     *
     * @param toUserId 拒绝点聊的id
     * @param reason   拒绝理由
     */
    private void rejectPeiLiao(String toUserId, String reason) {
        // The reason is the peer's text from its refusal and may be an empty string.
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            if (e.onRejectPeiLiao(toUserId, reason)) {
                break;
            }
        }
    }

    /**
     * 功能：
     * 收到主播结束陪聊的消息
     *
     * @param toUserId 发送结束点聊的用户id
     */
    private void liverEndChat(String toUserId, String reason) {
        // Each listener decides by its return value whether the anchor's end is consumed here.
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            if (e.onLiverEndChat(toUserId, reason)) {
                break;
            }
        }
    }

    /**
     * 功能：
     * 收到观众结束陪聊的消息
     *
     * @param toUserId 发送结束点聊的用户id
     */
    private void viewerEndChat(String toUserId, String reason) {
        // Dispatch mirrors liverEndChat but calls onViewerEndChat.
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            if (e.onViewerEndChat(toUserId, reason)) {
                break;
            }
        }
    }


    /**
     * 功能：
     * 收到主播已创建聊天群组的消息
     */

    private void roomGroupCreated(String toUserId) {
        // 直接回调，进行业务处理
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            // Runs from the delayed runnable on the main thread, so a listener registered during
            // those 500 ms is also asked.
            if (e.onRoomGroupCreated(toUserId)) {
                break;
            }
        }
    }


    /**
     * 功能：
     * 收到开始计费的消息
     */

    private void startAccounting() {

        // 直接回调，进行业务处理
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            // The first listener that returns true stops the dispatch, as in the other handlers.
            if (e.onStartAccounting()) {
                break;
            }
        }
    }


    /**
     * 收到心跳
     */
    private void receivedHeart() {
        // 直接回调，进行业务处理
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            // The heartbeat dispatch carries no arguments, so a listener cannot tell which peer
            // sent it.
            if (e.onReceivedHeart()) {
                break;
            }
        }
    }

    /**
     * 收到视频初始化
     */
    private void receivedVideoInit() {
        // 直接回调，进行业务处理
        for (TCPeiLiaoListener e : tcPeiLiaoListeners) {
            // Like the heartbeat, this dispatch carries no sender and no flagId.
            if (e.onReceivedVideoInit()) {
                break;
            }
        }
    }


    /**
     * 唤醒屏幕并且解锁
     */
    private void wakeUpAndUnlock() {
        Context context = AppCache.getContext();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is used only when the screen is off.
        if (!pm.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");

            // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquisition. The lock is
            // released right away, so the 10 second timeout is only an upper bound.
            wl.acquire(10000); //点亮屏幕
            wl.release(); //任务结束后释放
        }
        //得到键盘锁管理器
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // One keyguard lock object is reused across requests until reenableKeyguard clears it.
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("unLock");
        }
        // Re-enabling first and then disabling makes each background request disable the keyguard
        // again on the same lock object.
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard(); //解锁
    }

    /**
     * 恢复 wakeUpAndUnlock 禁用的键盘锁
     */
    public void reenableKeyguard() {
        // Does nothing when no lock was created. Clearing the field makes the next wakeUpAndUnlock
        // create a new lock.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    /**
     * The callback for getWebsiteDatetime receives epoch seconds, posted on the main thread.
     */
    public interface INETTime {
        void getTime(long time);
    }

}
