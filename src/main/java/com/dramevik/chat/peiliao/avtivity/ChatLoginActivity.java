/*
 * Login screen that signs in with an account and password, or through WeChat, QQ, Facebook or
 * Twitter. Both paths post the server response as message 261, which doHandler parses into datas.
 * On success, doHandler stores the model and starts the IM login through TCLoginMgr. TCLoginMgr's
 * onSuccess callback saves the user and posts 257, which opens TabMenuActivity and closes the
 * start screen. The click handler sets referer before social auth begins, and
 * onSuccess(ULoginBean) branches on it to choose key. A server response of "10002" with a social
 * profile present sends the user to BaseInfoActivity instead.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;
import com.quararen.share.Platform;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;
import com.quararen.share.UShare;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.ChatLoginModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.Language;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.dramevik.chat.view.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.telmevik.web.handle.HttpBusinessCallback;

import flyn.Eyes;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 1.创建用户
 * 2.登陆
 */

public class ChatLoginActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback, UAuthListener {

    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.userId)
    EditText userId;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_forgetPwd)
    TextView btnForgetPwd;
    @BindView(R.id.btn_login_weixin)
    ImageView btnLoginWeixin;
    @BindView(R.id.btn_login_qq)
    ImageView btnLoginQQ;
    @BindView(R.id.btn_login_twitter)
    ImageView btnLoginTwitter;
    @BindView(R.id.btn_login_facebook)
    ImageView btnLoginFaceBook;
    @BindView(R.id.rlContainer)
    RelativeLayout rlContainer;

    /**
     * Last parsed login response; the IM callback onSuccess reads it, so message 261 must have
     * been handled before that callback fires.
     */
    private CommonParseModel<ChatLoginModel> datas;


    private final static int PERMISSION_REQUEST_CODE = 0x01;

    /**
     * Requested one at a time in permissionCheck, each with an empty granted callback.
     */
    private final static String[] permissionManifest = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };


    /**
     * One of "weixin", "qq", "facebook" or "twitter", set by the click handler before auth starts;
     * it is sent to the server as the login type.
     */
    private String referer;
    /**
     * Platform user key sent as openId and passed on as "wxToken"; for twitter, onSuccess sets no
     * value, so it keeps its previous value, which starts as the empty string.
     */
    private String key = "";

    /**
     * Set by the social onSuccess callback; a non-null value is required for the "10002" route to
     * BaseInfoActivity.
     */
    private ULoginBean uLoginBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login_chat);
        Eyes.setStatusBarLightMode(this, Color.TRANSPARENT);
        ButterKnife.bind(this);
        initView();
        permissionCheck();
    }

    private void permissionCheck() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        for (String permission : permissionManifest) {
            permissionHelper.request(permission, new PermissionCallback() {
                @Override
                public void onGranted() {

                }
            });
        }
    }


    private void initView() {
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginWeixin.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);
        btnLoginQQ.setOnClickListener(this);
        btnLoginFaceBook.setOnClickListener(this);
        btnLoginTwitter.setOnClickListener(this);
        // The Facebook button is hidden when the app language is Chinese.
        if (Language.isZh(mContext)) {
            btnLoginFaceBook.setVisibility(View.GONE);
        }
        passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the look changes: 7 characters give the normal background and 8 or more
                // give the "pre" one, and login is not blocked either way.
                if (s.length() >= 8) {
                    btnLogin.setBackground(ContextCompat.getDrawable(ChatLoginActivity.this, R.drawable.btn_chat_login_bg_pre));
                } else {
                    btnLogin.setBackground(ContextCompat.getDrawable(ChatLoginActivity.this, R.drawable.btn_chat_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
                String uid = userId.getText().toString().trim();
                String psw = passWord.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // the click does nothing.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(psw)) {
                    return;
                }
                // The response is handed to the UI thread as message 261; a failure does nothing
                // beyond the base callback.
                HttpAction.getInstance().getLoginInfo(AppConfig.qLogin, uid, psw, Utility.getUniqueID(ChatLoginActivity.this), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(261, response).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> response) {
                        super.onFailure(response);
                    }
                });
                break;
            // WeChat and QQ show the loading dialog, set referer, and fetch the user info with
            // this activity as listener, which ends in onSuccess(ULoginBean) or onError.
            case R.id.btn_login_weixin:
                LoadingDialog.getInstance().showLoadingDialog(this);
                referer = "weixin";
                UShare.getUserInfo(this, Platform.Wechat, this);
                break;
            case R.id.btn_login_qq:
                LoadingDialog.getInstance().showLoadingDialog(this);
                referer = "qq";
                UShare.getUserInfo(this, Platform.QQ, this);
                break;
            case R.id.btn_login_facebook:
                LoadingDialog.getInstance().showLoadingDialog(this);
                referer = "facebook";
                // Facebook takes two steps: OAuth first, then a user-info fetch through
                // InfoUAuthListener carrying the OAuth bean; OAuth errors go to this activity's
                // onError.
                UShare.oauthLogin(this, Platform.Facebook, new UAuthListener() {
                    @Override
                    public void onError(int loginSource, String errMsg) {
                        ChatLoginActivity.this.onError(loginSource,  errMsg);
                    }

                    @Override
                    public void onSuccess(ULoginBean uLoginBean) {
                        UShare.getUserInfo(ChatLoginActivity.this, Platform.Facebook, new InfoUAuthListener(Platform.Facebook,uLoginBean,ChatLoginActivity.this ));
                    }
                });
                break;
            case R.id.btn_login_twitter:
                // Twitter shows no loading dialog and reports the OAuth result straight to this
                // activity's onSuccess or onError.
                referer = "twitter";
                UShare.oauthLogin(this, Platform.Twitter,this);
                break;
            case R.id.btn_forgetPwd:

                break;
        }
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // The callback is registered before imLogin so that TCLoginMgr reports back to
                // onSuccess or onFailure here.
                TCLoginMgr.getInstance().setTCLoginCallback(this);
                Type type = new TypeToken<CommonParseModel<ChatLoginModel>>() {
                }.getType();
                datas = (CommonParseModel<ChatLoginModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), type);
                if (datas != null) {
                    // On a success code, the model becomes the global App.chatLoginModel,
                    // UserInfoMannager is updated, and the IM login starts with the returned uid
                    // and sig.
                    if (HttpFunction.isSuc(datas.code)) {
                        App.chatLoginModel = datas.data;
                        UserInfoMannager.INSTANCE.updateLoginModel(datas.data);
                        TCLoginMgr.getInstance().imLogin(datas.data.getUid(), datas.data.getSig());
                    } else if ("10002".equals(datas.code) && uLoginBean != null) {
                        // The new screen gets the platform key, name, avatar URL, sex and referer;
                        // onActivityResult does not handle request 600 itself and only forwards to
                        // UMShareAPI.
                        Intent intent = new Intent(ChatLoginActivity.this, BaseInfoActivity.class);
                        intent.putExtra("wxToken", key);
                        intent.putExtra("name", uLoginBean.name);
                        intent.putExtra("headimgurl", uLoginBean.headimgurl);
                        intent.putExtra("sex", uLoginBean.sex);
                        intent.putExtra("referer", referer);
                        startActivityForResult(intent, 600);
                    } else {
                        LoadingDialog.getInstance().cancelLoadingDialog();
                        // A missing message shows the generic login error. Any server message
                        // containing "account" is replaced by a localized string.
                        if (datas.message == null) {
                            showToast(getString(R.string.login_error));
                        } else if (datas.message.contains("account")) {
                            showToast(getString(R.string.login_account_tips));
                        } else {
                            showToast(datas.message);
                        }
                    }
                }
                break;
            case 257://登陆imservice
                // Posted by onSuccess after the user is saved; this closes the loading dialog and
                // ChatStartActivity, then replaces this screen with TabMenuActivity.
                LoadingDialog.getInstance().cancelLoadingDialog();
                App.loginInfo = CacheDataManager.getInstance().loadUser();
                AppManager.getAppManager().finishActivity(ChatStartActivity.class);
                startActivity(new Intent(ChatLoginActivity.this, TabMenuActivity.class));
                finish();
                break;
            case 284:
                // Posted when the login response carries no uid.
                showToast(getString(R.string.login_error));
                break;
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed to onBackPressed, so the key event does not reach the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess() {
        // IM login callback: with a null uid it posts 284 and stops; otherwise it saves the user,
        // reloads it, and replaces App.loginInfo only when the reloaded record has a uid, then
        // posts 257.
        if (datas != null) {
            try {
                LoadingDialog.getInstance().cancelLoadingDialog();
                if (null == datas.data.getUid()) {
                    uiHandler.obtainMessage(284).sendToTarget();
                    return;
                }
                new LoginInfoDBModel().SaveChatUserInfo(datas.data);
                LoginInfoDBModel userBean = CacheDataManager.getInstance().loadUser();
                if (userBean != null && userBean.uid != null) {
                    App.loginInfo = userBean;
                }

                uiHandler.obtainMessage(257).sendToTarget();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailure(int code, String msg) {
        LoadingDialog.getInstance().cancelLoadingDialog();
        // The IM error codes 6208 and 6206 show localized messages; every other code shows the raw
        // message.
        if (code == 6208) {
            showToast(getString(R.string.login_kick_other_device));
        } else if (code == 6206) {
            showToast(getString(R.string.login_restart_app));
        } else {
            showToast(msg);
        }
    }


    /**
     * QQ微信登陆服务端登陆
     */

    private void clientLogin(String type, String loginToken, String openId) {
        LoadingDialog.getInstance().showLoadingDialog(this);
        // Sends the platform type, openId, token, device id and channel; the response goes to
        // message 261 like the password login.
        HttpAction.getInstance().openClientlogin(AppConfig.qOpenclientlogin, type, openId, loginToken, Utility.getUniqueID(ChatLoginActivity.this), AppConfig.AppChannel, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (uiHandler != null) {
                    uiHandler.obtainMessage(261, response).sendToTarget();
                    // Posted after message 261 on the same handler, so the dialog closes after the
                    // response has been handled.
                    uiHandler.post(() -> LoadingDialog.getInstance().cancelLoadingDialog());

                }
            }

            @Override
            public void onFailure(Map<String, ?> response) {
                super.onFailure(response);

                Log.d("clientLogin", "onFailure");
                if (uiHandler != null) {
                    uiHandler.post(() -> LoadingDialog.getInstance().cancelLoadingDialog());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback so TCLoginMgr holds no reference to a destroyed activity.
        TCLoginMgr.getInstance().setTCLoginCallback(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Forwards activity results to UMShareAPI, which the social SDK needs to finish its auth
       // flow.
       UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(int loginSource, String errMsg) {
       ToastUtils.showToast(this,errMsg);
       LoadingDialog.getInstance().cancelLoadingDialog();
    }

    @Override
    public void onSuccess(ULoginBean bean) {
        uLoginBean = bean;
        // The key comes from unionid for WeChat and uid for QQ and Facebook; Facebook's avatar URL
        // is cleared before the bean is used.
        LoadingDialog.getInstance().cancelLoadingDialog();
        LogUtil.d("登录成功","referer" + bean.name + "  uLoginBean.sex " + bean.sex);
        if (referer.equals("weixin")) {
            key = bean.unionid;
        } else if (referer.equals("qq")) {
            key = bean.uid;
        } else if (referer.equals("facebook")){
            bean.headimgurl = "";
            key = bean.uid;
        }
        String accessToken = "";
        // The access token is sent only when the profile has a name; otherwise an empty token goes
        // to clientLogin.
        if (!TextUtils.isEmpty(bean.name)) {
            accessToken = bean.accessToken;
        }
        clientLogin(referer, accessToken, key);
    }

}
