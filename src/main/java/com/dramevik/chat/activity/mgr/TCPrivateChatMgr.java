/*
 * Routes one-to-one chat traffic through the Tencent IM SDK. The eagerly created singleton
 * registers itself as the SDK's message listener and filters incoming C2C messages down to those
 * with a qualifying element: text that MessageUtil.isPrivateChatMsg accepts, a face, image or
 * sound, or a gift. It forwards each such message to every registered C2CListener. The other
 * methods are thin pass-throughs for profiles, friends, conversations and sending, with results
 * returned through SDK callbacks.
 */
package com.dramevik.chat.activity.mgr;

import android.util.Log;

import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.fragment.privateChat.CustomMessage;
import com.dramevik.chat.fragment.privateChat.Message;
import com.dramevik.chat.fragment.privateChat.MessageFactory;
import com.dramevik.chat.peiliao.mgr.MessageUtil;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天主逻辑类
 * <>
 * 1. sendTIMMessage 发送信息
 * 2. getUserProfile  获取用户信息
 * 3. getFriendsProfile  获取好友列表
 * 4. addFriend 添加好友
 * ...
 */
public class TCPrivateChatMgr implements TIMMessageListener {
	private static final String TAG = "x.j";
	/**
	 * Created when the class loads, so the constructor's listener registration happens on first
	 * use of any static member.
	 */
	private static TCPrivateChatMgr tcPrivateChatMgr = new TCPrivateChatMgr();
	private TIMManager timManager = TIMManager.getInstance();

	public static TCPrivateChatMgr getInstance() {
		return tcPrivateChatMgr;
	}

	/**
	 * 设置单聊逻辑主界面 callback
	 */
	private HashSet<C2CListener> c2CListenerHashSet = new HashSet<>();
	/**
	 * Implemented by screens that want qualifying C2C messages; the HashSet keeps each listener
	 * once, so adding the same one twice still needs only one removal.
	 */
	public interface C2CListener {
		void onReceiveC2C(TIMMessage timMessage);
	}

	/**
	 * 构造函数
	 */
	private TCPrivateChatMgr() {
		//添加接口回调
		timManager.addMessageListener(this);

	}

	//移除（完全退出）用户页面
	public void removeListener(C2CListener c2CListener) {
		c2CListenerHashSet.remove(c2CListener);
	}

	//添加用户页面
	public void addC2CListener(C2CListener c2CListener) {
		c2CListenerHashSet.add(c2CListener);

	}

	/**
	 * 接口回调获取用户信息
	 */
	public interface UserProfileListener {
		/**
		 * 返回用户信息
		 * @param timUserProfile
		 */
		void onUserProfile(TIMUserProfile timUserProfile);
	}

	/**
	 * @param identifier
	 * @param callBack
	 */
	public void getUserProfile(String identifier,final UserProfileListener callBack) {
		// Wraps the single identifier in a list for the batch lookup and hands back only the first
		// profile; on error or an empty result the listener is never called.
		List<String> stringList = new ArrayList<>();
		stringList.add(identifier);
		getUsersProfile(stringList, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> list) {
				//获取用户资料成功
				if (callBack != null && list != null && list.size() >= 1){
					callBack.onUserProfile(list.get(0));
				}
			}
		});
	}

	/**
	 * 获取用户资料
	 */
	public void getUsersProfile(List<String> users,final TIMValueCallBack<List<TIMUserProfile>> cb) {
		TIMFriendshipManager.getInstance().getUsersProfile(users, cb);
	}

	/**
	 * 获取好友资料
	 * @param users 好友帐号列表
	 * @param cb 回调
	 */
	public void getFriendsProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
		TIMFriendshipManager.getInstance().getFriendsProfile(users, cb);
	}

	/**
	 * 获取 Conversation 对象
	 * @param identify
	 * @return
	 */
	public TIMConversation getConversation(String identify) {
		return timManager.getConversation(TIMConversationType.C2C, identify);
	}

	/**
	 * 添加好友
	 * @param accountId
	 * @param callback
	 */
	public void addFriend(String accountId, final TIMValueCallBack<List<TIMFriendResult>> callback) {
		TIMAddFriendRequest timAddFriendRequest = new TIMAddFriendRequest();
		timAddFriendRequest.setIdentifier(accountId);
		// The friend is placed in a group named by the friends string resource, read through the
		// cached application context.
		timAddFriendRequest.setFriendGroup(AppCache.getContext().getString(R.string.friends));
		List<TIMAddFriendRequest> timAddFriendRequests = new ArrayList<>();
		timAddFriendRequests.add(timAddFriendRequest);
		TIMFriendshipManager.getInstance().addFriend(timAddFriendRequests, callback);
	}

	/**
	 * 获取所有好友
	 * @param cb
	 */
	public void getFriendsById(final TIMValueCallBack<List<TIMUserProfile>> cb) {
		 TIMFriendshipManager.getInstance().getFriendList(cb);
	}

	/**
	 * 获取所有单聊会话
	 */
	public List<TIMConversation> getConversationCount() {
		List<TIMConversation> conversationList = new ArrayList<>();
		// Walks every conversation by index and keeps those whose type name is C2C, so the
		// returned list holds conversations, not a count.
		long message = timManager.getConversationCount();
		for (long i = 0; i < message; i++) {
			TIMConversation conversation = timManager.getConversationByIndex(i);
			TIMConversationType type = conversation.getType();
			String name = type.name();
			if (name.equals("C2C")) {
				conversationList.add(conversation);
			}
		}
		return conversationList;
	}

	/**
	 * 获取会话列表
	 * @return
	 */
	public List<TIMConversation> getConversionList() {
		return timManager.getConversionList();
	}

	/**
	 * @param identifier 需要聊天的用户 ID
	 * @param message    消息体对象
	 * @param callback   消息发送回调
	 */
	public void sendTIMMessage(String identifier, TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
		//获取此会话
		TIMConversation conversation = timManager.getConversation(TIMConversationType.C2C, identifier);
		// When no conversation is returned, the failure is only logged and the callback is never
		// invoked.
		if (conversation != null) {
			//发送消息
			conversation.sendMessage(message, callback);
		} else {
			Log.e(TAG, "TIMManager GetConversation failed");
		}

	}

	/**
	 * 所有好友的聊天全都进到这里
	 * @param timMessages
	 * @return
	 */
	@Override
	public boolean onNewMessages(List<TIMMessage> timMessages) {

		// With no listeners registered, the batch is skipped without inspecting any message.
		if (c2CListenerHashSet.isEmpty()) {
			// 没有监听者
			DebugLogs.d("receive c2c Messages ----》 c2CListenerHashSet == null ");
			return false;
		}

		// 倒序遍历消息
		for (int i = timMessages.size() - 1; i >= 0; i--) {
			TIMMessage msg = timMessages.get(i);

			TIMConversation conversation = msg.getConversation();

			// Any conversation type other than C2C is skipped.
			if (!conversation.getType().equals(TIMConversationType.C2C)) {
				continue;
			}

			// Each element is checked on its own. A message reaches each listener once, at its
			// first qualifying element.
			for (int j = 0; j < msg.getElementCount(); j++) {

				// Null elements are skipped rather than ending the scan of this message.
				if (msg.getElement(j) == null) {
					continue;
				}
				// Reset for each element, so one element's result never carries into the next.
				boolean isSpecialMsg = false;
				TIMElem elem = msg.getElement(j);
				//获取当前元素的类型
				TIMElemType elemType = elem.getType();
				if (elemType == TIMElemType.Text) {
					String msgText = ((TIMTextElem) elem).getText();
					//判断是否是特殊消息
					isSpecialMsg = MessageUtil.isPrivateChatMsg(msgText);
				} else if (elemType == TIMElemType.Face || elemType == TIMElemType.Image || elemType == TIMElemType.Sound) {
					isSpecialMsg = true;
				} else if (elemType == TIMElemType.Custom) {
					// Custom elements are parsed through MessageFactory from the whole message,
					// and only a CustomMessage of type GIFT qualifies.
					Message message = MessageFactory.getMessage(msg);
					if (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.GIFT) {
						// 礼物
						isSpecialMsg = true;
					}
				}
				// Example: elements [plain Text, Image] give false and then true, so listeners get
				// the message once, at the Image, and the scan stops; a message whose only element
				// is non-qualifying Text never reaches them.
				if (isSpecialMsg) {
					for (C2CListener c2CListener : c2CListenerHashSet) {
						c2CListener.onReceiveC2C(msg);
					}
					break;
				}
			}
		}
		// The result is false whether or not any listener was notified.
		return false;
	}


}
