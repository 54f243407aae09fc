/*
 * Every step's result arrives on a network or IM callback and is posted to uiHandler as a message,
 * so the routing happens in doHandler. next() is the one branching point: the version reply, its
 * failure or the update dialog's detach can each reach it, and isRouted lets it act once. The
 * activity registers as the TCLoginMgr callback only for the IM step of the auto-login, and drops
 * that registration on destroy if it is still pending.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.ChatLoginModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.Utility;
import com.galmeto.update.UpDataModel;
import com.galmeto.update.UpdateHelper;
import com.google.gson.reflect.TypeToken;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * The launcher. It asks the server for the newest version (App.upCode / App.UpDataUrl, and the
 * update dialog when the server has a newer one), then goes on: with a saved login it logs in
 * again (server, then IM) and opens the main tabs; without one, or with the extra "edit"="1"
 * after a logout, it opens the login screen, which finishes this screen once logged in.
 */
public class ChatStartActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback {
    /**
     * These are codes for the messages posted to uiHandler and dispatched in doHandler.
     */
    private static final int MSG_VERSION = 0x301;
    private static final int MSG_NEXT = 0x302;
    private static final int MSG_AUTO_LOGIN = 0x303;
    private static final int MSG_IM_LOGIN_SUCC = 0x304;
    private static final int MSG_LOGIN_FAILED = 0x305;

    private boolean isEdit;
    /**
     * Set by the first next() call, so a second trigger, such as another dialog detaching, cannot
     * route twice.
     */
    private boolean isRouted;
    /**
     * Records that the login screen was opened, for onRestart to act on.
     */
    private boolean isSentToLogin;
    /**
     * True while this activity is the registered TCLoginMgr callback, so onDestroy knows to clear
     * it.
     */
    private boolean isWaitingImLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_start);
        // "1".equals also covers a missing extra, which means not edit.
        isEdit = "1".equals(getIntent().getStringExtra("edit"));
        checkVersion();
    }

    private void checkVersion() {
        // A failed version request skips the update check and goes straight on.
        HttpAction.getInstance().getVersion(AppConfig.getVersion, AppConfig.AppChannel + "", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_VERSION, response).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> response) {
                super.onFailure(response);
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_NEXT);
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case MSG_VERSION:
                // A null reply becomes the text "null", which fails JSON parsing and so falls
                // through to next().
                onVersion(String.valueOf(msg.obj));
                break;
            case MSG_NEXT:
                next();
                break;
            case MSG_AUTO_LOGIN:
                onAutoLogin(String.valueOf(msg.obj));
                break;
            case MSG_IM_LOGIN_SUCC:
                startActivity(new Intent(this, TabMenuActivity.class));
                finish();
                break;
            case MSG_LOGIN_FAILED:
                // The toast appears only when a message exists; the login screen opens either way.
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
                toLogin();
                break;
        }
    }

    /**
     * Reply data: code (version code), url (the package or its page), version, destxt.
     */
    private void onVersion(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (HttpFunction.isSuc(json.optString("code")) && data != null) {
                // A non-numeric code makes parseInt throw, which is caught and leads to next().
                // Otherwise, with a server code of 57 against an installed 56 and a non-empty url,
                // the dialog shows; with equal codes the flow goes on.
                App.upCode = Integer.parseInt(data.optString("code", "0"));
                // App.upCode and App.UpDataUrl are stored even when no update is shown.
                App.UpDataUrl = data.optString("url");
                if (App.upCode > Utility.getVersionCode(this) && !TextUtils.isEmpty(App.UpDataUrl)) {
                    showUpdate(JsonUtil.getInstance().fromJson(data.toString(), UpDataModel.class));
                    // next() is not called here; it runs when the update dialog detaches.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        next();
    }

    /**
     * Goes on once the update dialog is closed; a forced update cannot be closed.
     */
    private void showUpdate(UpDataModel model) {
        if (model == null) {
            next();
            return;
        }
        // The listener is registered before startCheck so the dialog's detach is seen. Passing
        // false watches only fragments of this activity's manager. The listener removes itself at
        // the first DialogFragment detach.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof DialogFragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    next();
                }
            }
        }, false);
        new UpdateHelper().startCheck(this, model, null);
    }

    private void next() {
        // Stops routing after an earlier route, or when the activity is already finishing as the
        // dialog detaches.
        if (isRouted || isFinishing()) {
            return;
        }
        isRouted = true;
        // An edit request wins over a saved login.
        if (isEdit || App.loginInfo == null) {
            toLogin();
        } else {
            autoLogin();
        }
    }

    private void toLogin() {
        isSentToLogin = true;
        // This screen is not finished here; onRestart handles a return from the login screen.
        startActivity(new Intent(this, ChatLoginActivity.class));
    }

    private void autoLogin() {
        // App.loginInfo is known to be non-null here, because next() checked it.
        HttpAction.getInstance().getAutologin(AppConfig.qAutologin, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_AUTO_LOGIN, response).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> response) {
                super.onFailure(response);
                if (uiHandler != null) {
                    // A network failure shows the connection tip rather than any server text.
                    uiHandler.obtainMessage(MSG_LOGIN_FAILED, getString(R.string.tip_cant_connect_server_check_net_please)).sendToTarget();
                }
            }
        });
    }

    private void onAutoLogin(String response) {
        CommonParseModel<ChatLoginModel> model = JsonUtil.getInstance().fromJson(response,
                new TypeToken<CommonParseModel<ChatLoginModel>>() {
                }.getType());
        // loginInfo is checked again because it is read below, after the request has been in
        // flight.
        if (model == null || !HttpFunction.isSuc(model.code) || App.loginInfo == null) {
            uiHandler.obtainMessage(MSG_LOGIN_FAILED, model != null ? model.message : null).sendToTarget();
            return;
        }
        // The saved sig is the fallback, and a non-empty sig from the server replaces it. A
        // successful reply without data still goes on with the saved sig.
        String sig = App.loginInfo.sig;
        if (model.data != null) {
            App.chatLoginModel = model.data;
            UserInfoMannager.INSTANCE.updateLoginModel(model.data);
            if (!TextUtils.isEmpty(model.data.getSig())) {
                sig = model.data.getSig();
            }
        }
        // The flag is set and the callback registered before imLogin, so a quick result is neither
        // missed nor left registered on destroy.
        isWaitingImLogin = true;
        TCLoginMgr.getInstance().setTCLoginCallback(this);
        TCLoginMgr.getInstance().imLogin(App.loginInfo.uid, sig);
    }

    @Override
    public void onSuccess() {
        // The result goes through uiHandler like the HTTP replies, so screen changes stay in
        // doHandler.
        isWaitingImLogin = false;
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_IM_LOGIN_SUCC);
        }
    }

    @Override
    public void onFailure(int code, String error) {
        isWaitingImLogin = false;
        if (uiHandler == null) {
            return;
        }
        String message = error;
        // Two IM codes get their own string resources; any other code shows the error text as
        // given.
        if (code == 6208) {
            message = getString(R.string.login_kick_other_device);
        } else if (code == 6206) {
            message = getString(R.string.login_restart_app);
        }
        uiHandler.obtainMessage(MSG_LOGIN_FAILED, message).sendToTarget();
    }

    /**
     * Back from the login screen without logging in leaves the app.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back here after the login screen means the user left it without logging in.
        if (isSentToLogin) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared only while still waiting, so a registration made later elsewhere
        // is left alone.
        if (isWaitingImLogin) {
            TCLoginMgr.getInstance().setTCLoginCallback(null);
        }
    }
}
