/*
 * Base activity shared by the app's screens: onCreate applies a light status bar, registers the
 * instance with AppManager, and creates a main-thread handler plus a background handler on its own
 * HandlerThread, both of which onDestroy empties and releases. While resumed it registers itself
 * as the TCGroupSystemMgr listener and reports to MobclickAgent, and on pause it detaches again.
 * Group-system callbacks land here: an official message bumps the OfficialMegUtil counter, and a
 * VIP purchase triggers a user-center refetch whose parsed UserInfo is saved and announced with a
 * VipBuyEvent. Subclasses override doHandler, onClick and the empty hooks.
 */
package com.dramevik.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.quararen.ut.AppUtil;
import com.dramevik.chat.activity.mgr.TCGroupSystemMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.event.VipBuyEvent;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.UserInfo;
import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, CommonDoHandler, TCGroupSystemMgr.TCGroupSystemListener {

    /**
     * Assigned as the last step of onCreate, so it is still null while init() runs and during
     * anything called before that point.
     */
    protected Context mContext;
    /**
     * Main-looper handler. onDestroy sets it to null, and onBuyVipSuccess uses that null as its
     * sign that the activity is gone.
     */
    public CommonHandler<BaseActivity> uiHandler;
    /**
     * Runs on a per-activity HandlerThread named after the concrete class; its looper is quit in
     * onDestroy.
     */
    protected CommonHandler<BaseActivity> backgroundHandler;
    protected HttpAction httpAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content view is set; subclasses can override setNoStatusBarBlack to
        // choose another status bar style.
        setNoStatusBarBlack();
        httpAction = HttpAction.getInstance();
        // Adding the activity lets AppManager find or finish it; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        init();
        mContext = this;
    }


    protected void setNoStatusBarBlack() {
        // SDK_INT above 22 means API 23 or later, where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark
        // icons) exists; older devices keep the default look.
        if (Build.VERSION.SDK_INT > 22) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    //设置状态栏字体为深色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // True gives dark status bar icons over a full-screen layout; false drops the light flag
        // and adds LAYOUT_STABLE so content insets stay fixed.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registering on resume and clearing on pause means only the foreground activity gets
        // group-system callbacks.
        TCGroupSystemMgr.getInstance().setTCGroupListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Null detaches this paused activity; the next activity to resume installs itself in
        // onResume.
        TCGroupSystemMgr.getInstance().setTCGroupListener(null);

    }

    @Override
    protected void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);


    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        if (uiHandler != null) {
            // A null token removes every pending callback and message, so nothing queued runs
            // against a destroyed activity.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the HandlerThread started in init; without it each
            // destroyed activity would leave a live thread.
            backgroundHandler.getLooper().quit();
            backgroundHandler = null;
        }
    }


    private void init() {
        uiHandler = new CommonHandler(this);
        // The thread takes the subclass's class name, so each screen's worker can be told apart in
        // thread dumps.
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        backgroundHandler = new CommonHandler(this, handlerThread.getLooper());
    }


    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void hideState(int color) {
        // On API 21+ the window draws a solid status bar color over a full-screen layout; below
        // that the window just goes full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // These four flags wake the screen, show over the lock screen, dismiss the keyguard and
        // keep the screen on. clearState clears the keyguard and show-when-locked flags, but not
        // TURN_SCREEN_ON or KEEP_SCREEN_ON.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  // 屏幕锁定时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕状态

    }

    /**
     * Undoes hideState's status bar changes: on API 21+ it stops drawing the bar background,
     * otherwise it clears FLAG_FULLSCREEN.
     */
    public void clearState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  // 屏幕锁定时显示
    }


    @Override
    public void onReceiveOfficeMsg(String msg) {
        // The message text is ignored; only the official-message counter is advanced.
        OfficialMegUtil.addNewMessage();
    }

    @Override
    public void onReceiveOrderMsg() {

    }


    @Override
    public void doHandler(Message message) {

    }

    @Override
    public void onBuyVipSuccess() {
        // Refetches user-center data once a purchase is reported, so the stored profile is
        // replaced with the server's copy.
        HttpAction.getInstance().getUserCenter(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String success) {
                super.onSuccess(success);
                // TypeToken keeps the generic argument so Gson builds CommonParseModel with a
                // UserInfo data field. A null result is skipped below.
                CommonParseModel<UserInfo> model = JsonUtil.getInstance().fromJson(success, new TypeToken<CommonParseModel<UserInfo>>() {
                }.getType());
                if (model != null) {
                    if (HttpFunction.isSuc(model.code)) {
                        App.saveUserCenterInfo(model.data);
                        // uiHandler is null only after onDestroy. In that case the in-memory
                        // update and VipBuyEvent are skipped, while App.saveUserCenterInfo above
                        // has still run.
                        if (uiHandler != null) {
                            UserInfoMannager.INSTANCE.updateUserInfo(model.data);
                            EventBus.getDefault().post(new VipBuyEvent());
                        }
                    }
                }
            }
        });
    }
}
