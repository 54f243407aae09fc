/*
 * Application class that runs process-wide startup and keeps global state in static fields:
 * context, display metrics, status bar height, login and user info, and the gift and face lists.
 * onCreate sets up logging, lifecycle tracking and push registration, and runs the chat, call,
 * database, customer-service and offline-push setup only when the process name equals the package
 * name. The RTC worker, HTTP version, render init, share setup and the keep-screen-on observer run
 * in every process. Keep-screen-on is a flag that setScreenOn sets and clearScreenOn clears, and
 * it is applied to each activity as it resumes.
 */
package com.dramevik.chat.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.faceunity.AgoraRender;
import com.huawei.android.hms.agent.HMSAgent;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.share.ShareConfig;
import com.quararen.share.UShare;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.quararen.ut.constans.Constants;
import com.quararen.ut.constans.FileConstants;
import com.quararen.ut.helper.ActivityManager;
import com.quararen.ut.helper.AppLifecycleHandler;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCIMInitMgr;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.db.DatabaseHelper;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.model.FaceModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.peiliao.LeakWatchHelper;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.mgr.SimplePeilIml;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.ChatLoginModel;
import com.dramevik.chat.peiliao.model.UserInfo;
import com.dramevik.chat.utils.Utility;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.TIMManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class App extends Application {
    public static DatabaseHelper sDatabaseHelper;
    public static Context context;
    public static LoginInfoDBModel loginInfo;
    public static UserInfo newUserInfo;
    /**
     * Set in onCreate; PicAdapter uses widthPixels from it to size banner images.
     */
    public static DisplayMetrics screenDpx;
    public static int statusBarHeight;
    public static String currFlagId;
    public static ChatLoginModel chatLoginModel;

    private static App instance;
    /**
     * Root folder on external storage; the three public paths below are passed to initDir in
     * onCreate.
     */
    private static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String FILEPATH_ROOT = SDCARD_ROOT + File.separator + "qiyu";
    public static final String FILEPATH_CAMERA = FILEPATH_ROOT + File.separator + "camera";
    public static final String FILEPATH_UPAPK = FILEPATH_ROOT + File.separator + "upapk";
    public static final String FILEPATHHTTP = FILEPATH_ROOT + File.separator + "qiyuhttp";

    public final static int CONNECTTOTIME = 60000;

    public static ArrayList<GiftAnimationModel> giftList = new ArrayList<>();
    public static ArrayList<GiftModel2.DataBean.GrabsBean> giftModels = new ArrayList<>();

    public static ArrayList<FaceModel> faceModels = new ArrayList<>();
    public static HashMap<String,Integer> faceModelsMap =new HashMap<>();
    public static ArrayList<String> multiLick = new ArrayList<>();

    public static String UpDataUrl = "";

    public static int upCode = 0;

    /**
     * Handles directory, third-party and database setup for onCreate.
     */
    private AppInterface mAppInterface = new AppInterfaceImpl();

    public static boolean isDebug = false;
    public static boolean isPreRelease = false;

    static {
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置主题颜色
            layout.setPrimaryColorsId(R.color.white, android.R.color.black);
            // Returns a new header on each call, since the creator runs for every
            // SmartRefreshLayout that has no header of its own.
            return new MaterialHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer，默认是 BallPulseFooter
            return new ClassicsFooter(context).setDrawableSize(20);
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the environment flags first, so everything below, including initUmeng, reads them
        // as false.
        initEvSwitch();

        // AppCache gets the context early because later helpers such as restartApp read it from
        // there.
        AppCache.setContext(this);

        UserInfoMannager.INSTANCE.init();

        // Debug mode comes from the app's build info and controls both log filtering and the leak
        // watcher below.
        Constants.DEBUG = AppUtil.isDebug(this);

        context = getApplicationContext();
        screenDpx = getResources().getDisplayMetrics();
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status bar height dimension; if the resource is missing the height
        // stays 0.
        statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        // Directory list built here but handed to initDir only in the main process.
        List<String> list = new ArrayList<>();
        list.add(FILEPATH_CAMERA);
        list.add(FILEPATH_UPAPK);
        list.add(FILEPATHHTTP);
        FileConstants.initFileConfig(this);

        //配置LOG日志
        LogUtil.init(new LogUtil.LogConfig() {
            @Override
            protected boolean isLoggable(@NonNull String tag, int level) {
                // Debug builds log every level; otherwise only warnings and above pass.
                return Constants.DEBUG || level >= Log.WARN;
            }
        });

        //注册生命周期回调
        AppLifecycleHandler.init(this);


        // The process name is found by matching this pid among running processes; it is empty when
        // none match, which skips the main-process block.
        String processName = getCurProcessName(this);
        // Push registration uses the IM SDK's own main-process check rather than the process name
        // comparison below.
        if (MsfSdkUtils.isMainProcess(this)) {
            registerPush();
        }
        ActivityManager.get().init(this);

        //仅在主进程中初始化
        if (processName.equals(getPackageName())) {
            // instance is set only in the main process, so getInstance returns null in any other
            // process.
            instance = this;
            TCIMInitMgr.init(getApplicationContext(), false);
            TCPeiLiaoMgr.getInstance().init();
            // Registers peiLiaoListener, which opens the call preview screens when a request
            // arrives.
            TCPeiLiaoMgr.getInstance().registPeiLiaoListener(peiLiaoListener,true);
            mAppInterface.initDir(list);
            mAppInterface.initThirdPlugin(getApplicationContext());
            mAppInterface.initDB(context, "kding.db", 1);
            CustomerserviceManager.initSobotSDK(getApplicationContext());
            // Restores the login record and the user info JSON that saveUserCenterInfo stored.
            loadUserCenterInfo();

            if (Constants.DEBUG) LeakWatchHelper.getInstance().install(this);
            App app = this;
            //离线推送处理
            TIMManager.getInstance().setOfflinePushListener(notification -> {
                Log.d("setOfflinePushListener","setOfflinePushListener");
                // Sets a sound resource given by numeric id and shows the notification with the
                // launcher icon, then opens the chat start screen by class name.
                notification.setSound(Uri.parse("android.resource://" + getContext().getPackageName() + "/2131689473"));
                notification.doNotify(app.getApplicationContext(), R.mipmap.ic_launcher);
                ComponentName componentName = new ComponentName(
                        context.getPackageName(),
                        "com.dramevik.chat.peiliao.avtivity.ChatStartActivity");
                Intent intent = new Intent();
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setComponent( componentName);
                context.startActivity(intent);
            });

        }

        //声网初始化
        AgoraManager.getInstance().initWorkerThread(getApplicationContext());
        // From here on, setup runs in every process, not only the main one.
        HttpAction.getInstance().setVersion(Utility.getVersionCode(context), AppConfig.AppChannel + "");

        AgoraRender.getInstance().init(getApplicationContext(), authpack.A());


        //注册友盟第三方登录
        initUmeng();

        // Registered last so that activities resumed after startup follow the keep-screen-on rule.
        addActivityObserver();
    }

    /**
     * Sets up sharing and third-party login with per-platform keys; isDebug, passed last, is
     * always false here because initEvSwitch runs first.
     */
    private void initUmeng() {
        UShare.init(this, new ShareConfig("YOUR_UMENG_APP_KEY")
                .setChannel("Umeng")
                .needAuth(true)
                .setQQKv("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
                .setWechatKv("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
                .setmTwitterK("YOUR_TWITTER_CONSUMER_KEY")
                .setmTwitterV("YOUR_TWITTER_CONSUMER_SECRET")



        ,App.isDebug);
    }

    /**
     * Both flags are forced off on every start, replacing whatever the field initialisers set.
     */
    private void initEvSwitch() {
        App.isDebug = false;
        App.isPreRelease = false;
    }

    private void restartApp() {
        // Waits 200 ms, launches the app's start activity, then kills the current process so a
        // fresh one takes over.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartApp(AppCache.getContext());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

    private void restartApp(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP removes activities above the launcher activity if it is already in the task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    public void registerPush() {

        String manufacturer = Build.MANUFACTURER;
        // The push service is chosen by manufacturer name, lower-cased with a fixed locale so the
        // match does not depend on device language; other manufacturers register no push here.
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            HMSAgent.init(this);
            // The token result is not used by this empty callback.
            HMSAgent.Push.getToken(rst -> {
            });

        }

    }
    /**
     * Keep-screen-on request shared with the resume observer; setScreenOn sets it and
     * clearScreenOn clears it.
     */
    private boolean isScreenOn = false;
     public void setScreenOn(){
         isScreenOn = true;
         // Applies at once to the current activity; later activities get the flag when they
         // resume.
         screenOnActivity(ActivityManager.get().currentActivity());

     }

    public void addActivityObserver(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                    // While the flag is set, every resumed activity keeps the screen on; otherwise
                    // the window flag is cleared, except on the two call preview activities, which
                    // are left unchanged.
                    if (isScreenOn){
                        screenOnActivity(activity);
                    }else if (!(activity instanceof LiverChatCPreviewActivity) &&
                            !(activity instanceof ViewerChatCPrewActivity)){
                      screenOffActivity(activity);
                    }

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void screenOnActivity(Activity activity){
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void screenOffActivity(Activity activity){
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public void  clearScreenOn(){
        screenOffActivity(ActivityManager.get().currentActivity());
        // Clears the current window first, then the flag, so later resumes stop adding it.
        isScreenOn = false;
    }

    /**
     * Returns 0 when no one is logged in; the stored uid is a string parsed with Integer.parseInt,
     * so a non-numeric value throws NumberFormatException.
     */
    public static int getUid() {
        int uid = 0;
        if (App.loginInfo != null) {
            uid = Integer.parseInt(loginInfo.uid);
        }
        return uid;
    }

    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Writes to memory, the login database record and shared preferences, so loadUserCenterInfo
     * can restore the user on the next start.
     */
    public static void saveUserCenterInfo(UserInfo userBean) {
        newUserInfo = userBean;
        LoginInfoDBModel.synchronousData(userBean);
        SpUtil.get("app_userinfo").saveData("new_user_info", JsonUtil.toJson(userBean));
    }

    private static void loadUserCenterInfo() {
        loginInfo = CacheDataManager.getInstance().loadUser();
        String json = SpUtil.get("app_userinfo").readString("new_user_info");
        newUserInfo = JsonUtil.fromJson(json, UserInfo.class);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HMSAgent.destroy();
    }

    public static App getInstance() {
        return instance;
    }


    /**
     * Call request handler registered in onCreate: a live request opens the viewer preview and any
     * other opens the host preview, both from the top activity; it always returns true.
     */
    private SimplePeilIml peiLiaoListener = new SimplePeilIml() {
        @Override
        public boolean onPeiLiaoRequest(String userId, String userName, String faceUrl, boolean isLive) {
            if (isLive) {
                ViewerChatCPrewActivity.start(AppLifecycleHandler.getInstance().getTopActivity(), userId, userName, "", false);
            } else {
                LiverChatCPreviewActivity.start(AppLifecycleHandler.getInstance().getTopActivity(), userId, userName, "", faceUrl, isLive);
            }
            return true;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed as soon as the base context is attached, so classes in secondary
        // dex files can load before onCreate runs.
        MultiDex.install(this);
    }
}
