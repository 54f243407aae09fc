/*
 * Builds and reads the JSON payloads sent as IM text messages, and keeps a private-chat list of
 * PrivateChatListModel rows in step with the Tencent IM conversations. getMessage wraps an action
 * code, the current user's nickname and id, and a param string into an IMMessageBean.
 * isPrivateChatMsg, parseText and getMsg turn a received message into its preview text, and an
 * empty string marks a message the list should not show. initData rebuilds the whole list from the
 * conversation list, while receiveMsg replaces or appends a single row. Both sort the list newest
 * first, and they refresh the adapter once the profile lookup has answered.
 */
package com.dramevik.chat.peiliao.mgr;

import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.PrivateChatListAdapter;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.model.IMMessageBean;
import com.dramevik.chat.peiliao.model.PrivateChatBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageUtil {

    /**
     * The nickname falls back to "" when no user info is loaded. The param string is stored as
     * given; parseText later reads it back as a serialized PrivateChatBean.
     */
    public static String getMessage(int usreAction, String parmas){
        IMMessageBean data = new IMMessageBean();
        data.setUserAction(usreAction);
        if (UserInfoMannager.INSTANCE.getMUserInfo()!=null)
            data.setNickName(UserInfoMannager.INSTANCE.getMUserInfo().nickname);
        else
            data.setNickName("");
        data.setUserId(UserInfoMannager.INSTANCE.getUid());
        data.setParam(parmas);
        return JsonUtil.getInstance().toJson(data);
    }

    public static boolean isPrivateChatMsg(String msg){
        IMMessageBean imMessageBean = JsonUtil.getInstance().fromJson(msg,IMMessageBean.class);
        // A payload that JsonUtil cannot map counts as a private-chat message, so text that is not
        // JSON still passes on to parseText, which returns it unchanged.
        if (imMessageBean == null){
            return true;
        }
        // 200001：私聊消息
        return imMessageBean.getUserAction() == 200001;
    }

    /**
     * Gives "" for payloads of any other action, the raw text when it is not JSON, and otherwise
     * the message field of the PrivateChatBean inside param ("" when param does not parse).
     */
    public static String parseText(String msg) {
        if (!isPrivateChatMsg(msg)){
            return "";
        }
        // The text is parsed a second time because isPrivateChatMsg keeps no result. A null here
        // means the text was not JSON.
        IMMessageBean imMessageBean = JsonUtil.getInstance().fromJson(msg,IMMessageBean.class);
        if (imMessageBean == null){
            return msg;
        }
        String param = imMessageBean.getParam();
        PrivateChatBean privateChatBean = JsonUtil.getInstance().fromJson(param,PrivateChatBean.class);
        return privateChatBean == null ? "" : privateChatBean.getMessage();
    }

    /**
     * Only the first element decides the preview. Voice, image and custom elements map to fixed
     * localized labels, with custom labelled as a gift. Text goes through parseText, and any other
     * type yields "", which initData treats as a message to drop.
     */
    public static String getMsg(TIMMessage msg){

        String strMsg = "";

        TIMElem elem = msg.getElement(0);
        TIMElemType elemtype = elem.getType();

        if (elemtype == TIMElemType.Sound){
            //语音
            strMsg = AppCache.getContext().getString(R.string.msg_type_voice);
        }else if (elemtype == TIMElemType.Image){
            //图片
            strMsg = AppCache.getContext().getString(R.string.msg_type_img);
        }else if (elemtype == TIMElemType.Custom){
            //礼物
            strMsg = AppCache.getContext().getString(R.string.msg_type_gift);
        }else if (elemtype == TIMElemType.Text){
            String message = new String(msg.msg.getElem(0L).getText().getContent());
            strMsg = parseText(message);
        }

        return strMsg;
    }

    private static void sort( List<PrivateChatListModel> msgList){
        // A null or empty list is left as it is.
        if (msgList == null || msgList.isEmpty()){
            return;
        }

        // 按照时间排序
        Collections.sort(msgList, new Comparator<PrivateChatListModel>() {
            @Override
            public int compare(PrivateChatListModel arg0, PrivateChatListModel arg1) {
                // Newest first: for times 100 and 200 this returns 200 - 100 = 100 > 0, so the row
                // with time 200 moves ahead.
                return (int) (arg1.getTime() - arg0.getTime());
            }
        });
    }


    /**
     * 收到消息后更新列表中对应会话，不存在则添加
     * @param elem
     */
    public static void receiveMsg(TIMMessage elem, List<PrivateChatListModel> msgList, PrivateChatListAdapter privateChatListAdapter) {
        // The row is built from the message straight away, but it is placed in the list only
        // inside the profile callback, after the face URL and nickname are filled in.
        String msg = MessageUtil.getMsg(elem);
        String peer = elem.getConversation().getPeer();

        PrivateChatListModel data = new PrivateChatListModel();
        data.setMessage(msg);
        data.setRead(elem.isRead());
        data.setTime(elem.timestamp());
        // The unread count is read from the conversation when the message arrives, not counted
        // here.
        data.setUnreadMessageNum(elem.getConversation().getUnreadMessageNum());
        data.setPeer(peer);

        TCPrivateChatMgr.getInstance().getUserProfile(elem.getConversation().getPeer(), new TCPrivateChatMgr.UserProfileListener() {
            @Override
            public void onUserProfile(TIMUserProfile p) {
                data.setFaceUrl(p.getFaceUrl());
                data.setUserName(p.getNickName());

                // Rows are matched on the profile identifier. The first match is replaced whole,
                // so its old name, avatar and time are all overwritten, and the method stops after
                // that one replacement.
                for (int i = 0; i < msgList.size(); ++i) {
                    if (msgList.get(i).getPeer().equals(p.getIdentifier())) {
                        msgList.set(i, data);//消息更新
                        MessageUtil.sort(msgList);
                        privateChatListAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                //这个时候需要把这个用户加在列表的末尾
                msgList.add(data);
                MessageUtil.sort(msgList);
                privateChatListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化数据
     */
    public static void initData(final List<PrivateChatListModel> msgList, final PrivateChatListAdapter privateChatListAdapter, String excludePeer){
        // When the list or the adapter is missing, nothing is cleared or refreshed.
        if (msgList==null||privateChatListAdapter==null)
            return;
        // A null exclusion becomes "" so that the equals check below can run. Only a conversation
        // whose peer equals this value is left out.
        if (excludePeer==null){
            excludePeer = "";
        }

        final List<String> userIdList = new ArrayList<>();
        List<TIMConversation> list = TCPrivateChatMgr.getInstance().getConversionList();
        // The caller's list is cleared in place, so the adapter bound to it sees the rebuilt rows.
        msgList.clear();
        for (TIMConversation timConversation:list){
            // Only conversations whose type enum name is "C2C" are listed.
            if ((timConversation.getType().name().equals("C2C"))&&!timConversation.getPeer().equals(excludePeer)){
                PrivateChatListModel data = new PrivateChatListModel();
                data.setMessage("" );

                // Up to 20 recent messages are fetched, so a displayable one can still be found
                // when the newer ones have no preview text. A conversation that returns none gets
                // no row.
                List<TIMMessage> lastMsg = timConversation.getLastMsgs(20);
                //获取最后一条消息显示
                if ((lastMsg != null)&&(!lastMsg.isEmpty())){
                    //无效的消息清除
                    Iterator<TIMMessage> iterator = lastMsg.iterator();
                    while (iterator.hasNext()){
                        TIMMessage msg = iterator.next();
                        String strMessage = MessageUtil.getMsg(msg);
                        // This drops messages whose getMsg text is empty, meaning payloads for
                        // other actions or element types with no label.
                        if (TextUtils.isEmpty(strMessage)){
                            iterator.remove();
                        }
                    }
                    // If every fetched message was dropped, the conversation is marked read and
                    // gets no row.
                    if (lastMsg.isEmpty()){
                        //全部是无效消息，认为全部已读
                        timConversation.setReadMessage();
                        continue;
                    }

                    String peer = timConversation.getPeer();
                    // The first remaining message supplies the preview text and the time.
                    TIMMessage msg = lastMsg.get(0);
                    String strMessage = MessageUtil.getMsg(msg);


                    data.setPeer(peer);
                    data.setMessage(strMessage);
                    data.setTime(msg.timestamp());
                    data.setUnreadMessageNum(timConversation.getUnreadMessageNum());
                    msgList.add(data);
                    // Peers are collected for one batch profile request instead of one request per
                    // row.
                    userIdList.add(peer);
                }
            }
        }

        // The list is sorted before the profiles arrive, and names are later filled into rows that
        // are already in place.
        MessageUtil.sort(msgList);
        // With no peers there is nothing to look up, so the adapter is refreshed at once.
        if (userIdList.isEmpty()){
            privateChatListAdapter.notifyDataSetChanged();
        }else {
            TCPrivateChatMgr.getInstance().getUsersProfile(userIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {
                    // On failure the rows are still shown, only without the names and avatars from
                    // the profiles.
                    privateChatListAdapter.notifyDataSetChanged();
                    DebugLogs.e("获取IM用户信息失败");
                }
                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    // Each row is matched to its profile by identifier. A row with no matching
                    // profile gets no name or face URL set here.
                    for (PrivateChatListModel privateChatListModel:msgList){
                        String peer = privateChatListModel.getPeer();
                        for (TIMUserProfile p: timUserProfiles){
                            if (peer.equals(p.getIdentifier())){
                                privateChatListModel.setFaceUrl(p.getFaceUrl());
                                privateChatListModel.setUserName(p.getNickName());
                                break;
                            }
                        }
                    }
                    privateChatListAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
