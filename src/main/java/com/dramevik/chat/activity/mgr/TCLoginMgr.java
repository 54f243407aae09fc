/*
 * Wraps the Tencent IM and TLS login SDKs behind one process-wide instance. init configures the
 * TLS helper, and imLogin signs a user into IM and, on success, registers the device's offline
 * push token. logout clears the last stored TLS user before signing out of IM. Login results go to
 * a single callback that the first outcome consumes, so it must be set again before each imLogin.
 * The profile setters fire requests and ignore their results.
 */
package com.dramevik.chat.activity.mgr;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMUser;

import java.util.Locale;

import tencent.tls.platform.TLSLoginHelper;

public class TCLoginMgr {
	private static final String TAG = "TCLoginMgr";

	/**
	 * The holder class defers creating the instance until getInstance first runs, and JVM class
	 * initialization makes that creation happen once.
	 */
	private static class TCLoginMgrHolder {
		private static TCLoginMgr instance = new TCLoginMgr();
	}

	public static TCLoginMgr getInstance() {
		return TCLoginMgrHolder.instance;
	}

	private TIMManager timManager = TIMManager.getInstance();

	/**
	 * One-shot receiver for the next login result; it is cleared after being told of success or
	 * failure.
	 */
	private TCLoginCallback mTCLoginCallback;

	public void setTCLoginCallback(TCLoginCallback callback) {
		mTCLoginCallback = callback;
	}

	/**
	 * 登录腾讯聊天SDK
	 * @param userid 需要登录的用户 ID
	 * @param usersig
	 */
	public void imLogin(@NonNull String userid, @NonNull final String usersig) {
		//设置登录信息
		TIMUser user = new TIMUser();
		// Account type and app ID come from numeric AppConfig constants converted to strings; only
		// the identifier varies per call.
		user.setAccountType(String.valueOf(AppConfig.IMSDK_ACCOUNT_TYPE));
		user.setAppIdAt3rd(String.valueOf(AppConfig.IMSDK_APPID));
		user.setIdentifier(userid);
		//发起登录请求
		timManager.login(AppConfig.IMSDK_APPID, user, usersig, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				if (mTCLoginCallback != null) {
					mTCLoginCallback.onFailure(code, desc);
					// Clearing the callback keeps a later SDK result from reaching a caller that
					// already got its answer.
					mTCLoginCallback = null;
				}
			}

			@Override
			public void onSuccess() {
				if (mTCLoginCallback != null) {
					mTCLoginCallback.onSuccess();
					// 腾讯云离线推送
					String token = SharedPreferencesTool.getStringValue(App.context, "PushMessageReceiver", "PushToken");
					setOfflinePushSetting(token);
					mTCLoginCallback = null;
				}
			}
		});
	}

	// 腾讯云离线推送
	private void setOfflinePushSetting(final String regId) {
		TIMOfflinePushToken token = new TIMOfflinePushToken();
		String manufacturer = android.os.Build.MANUFACTURER;
		// The manufacturer is lower-cased and matched by substring in order, so the first matching
		// vendor picks the bussid; any other manufacturer leaves the bussid unset, but the token
		// is still sent.
		if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
			token.setBussid(TCConstants.MIbussid);    // 小米的 bussid
		} else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
			token.setBussid(TCConstants.HWbussid);    // 华为的 bussid
		} else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("vivo")) {
			token.setBussid(TCConstants.VIVObussid);  // vivo 的 bussid
		} else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("meizu")) {
			token.setBussid(TCConstants.MEIZUbussid); // 魅族 的 bussid
		}
		token.setToken(regId);
		TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				DebugLogs.e("----->" + code + "=====>" + desc);
			}

			@Override
			public void onSuccess() {
				DebugLogs.e("----->onSuccess" + "-->" + "" + regId);
			}
		});
	}

	/**
	 * IM 登出
	 */
	public void imLogout() {
		//设置登录信息
		TIMUser user = new TIMUser();
		user.setAccountType(String.valueOf(AppConfig.IMSDK_ACCOUNT_TYPE));
		user.setAppIdAt3rd(String.valueOf(AppConfig.IMSDK_APPID));
		user.setIdentifier("");
		//发起登出请求
		timManager.logout(new TIMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "IMLogout succ !");
			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}

	/**
	 * Static and set only by init, so logout does nothing on the TLS side when init has not run.
	 */
	private static TLSLoginHelper mTLSLoginHelper;

	/**
	 * 初始化login 模块
	 */
	public void init(Context context) {
		// 1. 初始化TLS sdk
		mTLSLoginHelper = TLSLoginHelper.getInstance().init(context, AppConfig.IMSDK_APPID, AppConfig.IMSDK_ACCOUNT_TYPE, "1.0");
		// 2. 设置超时时间
		mTLSLoginHelper.setTimeOut(8000);
		// 3. 设置LocalId
		mTLSLoginHelper.setLocalId(2052);  // 中文,使用简体

		// 4. 设置测试Host
		mTLSLoginHelper.setTestHost("", true);
	}

	public void logout() {
		// Each lookup in the chain is guarded, so a missing helper, an empty user store or a last
		// user without an identifier skips the clearing and goes straight to the IM logout.
		if (mTLSLoginHelper != null && mTLSLoginHelper.getAllUserInfo() != null && mTLSLoginHelper.getLastUserInfo() != null && mTLSLoginHelper.getLastUserInfo().identifier != null) {
			mTLSLoginHelper.clearUserInfo(mTLSLoginHelper.getLastUserInfo().identifier);
		}
		imLogout();
	}

	/**
	 * 设置用户头像
	 *
	 * @param url
	 */
	public void setFaceUrl(String url) {
		TIMFriendshipManager.getInstance().setFaceUrl(url, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
				//设置成功
			}
		});
	}

	/**
	 * 设置用户昵称
	 *
	 * @param nickName
	 */
	public void setNickName(String nickName) {
		TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
				//设置成功
			}
		});
	}

	public interface TCLoginCallback {
		void onSuccess();

		void onFailure(int code, String error);
	}
}
