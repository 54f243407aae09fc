/*
 * Adds an "EXIT_APP" local broadcast to BaseActivity. The receiver is re-registered in onResume
 * and unregistered in onDestroy, and on receipt onReceiveExitMsg finishes every activity except
 * TabMenuActivity. Only a TabMenuActivity instance then shows a dialog, and the static
 * isShowDialog keeps it to one dialog across all instances. The dialog's buttons either auto-login
 * with the saved credentials or log out through TCLoginMgr, clear cached data, open
 * ChatStartActivity and finish everything via delete(), which resets the flag.
 */
package com.dramevik.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.view.CommDialog;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

public class BaseLacalBroadActivity extends BaseActivity {

    /**
     * Each activity has its own receiver instance, so unregister and register act on exactly what
     * this activity added.
     */
    private BroadcastReceiver mExitBroadcastReceiver = new ExitBroadcastRecevier();
    private LocalBroadcastManager mLocalBroadcatManager;
    private CommDialog commDialog;
    /**
     * Static and shared by all instances. After one dialog is shown, later exit messages are
     * ignored until delete() or the re-login branch of onOK clears it.
     */
    private static boolean isShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * 退出指令 本地广播接收器
     */
    public class ExitBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // An Intent may carry no action, hence the null check before comparing.
            if (action != null && action.equals("EXIT_APP")) {

                // The broadcast path always passes null, which selects the re-login dialog rather
                // than the message dialog.
                onReceiveExitMsg(null);
            }
        }
    }


    /**
     * 接受到退出指令
     */
    public void onReceiveExitMsg(String message) {
        // Runs in every subclass that receives the message, whichever screen it is.
        AppManager.getAppManager().finishOtherActivity(TabMenuActivity.class);
        LoadingDialog.getInstance().cancelLoadingDialog();
        // getClass() is the runtime class, so only a TabMenuActivity instance shows a dialog;
        // other screens were already finished by the line above.
        if (getClass().equals(TabMenuActivity.class)) {
            if (!isShowDialog) {
                if (message == null) {
                    commDialog = new CommDialog();
                    isShowDialog = true;
                    // The dialog is attached to AppManager's current activity, not necessarily
                    // this instance.
                    commDialog.CommDialog(AppManager.getAppManager().currentActivity(), null, R.color.color_ff9600, new CommDialog.Callback() {
                        @Override
                        public void onCancel() {
                            TCLoginMgr.getInstance().logout();
                            CacheDataManager.getInstance().deleteAll();
                            App.newUserInfo = null;
                            Intent intent2 = new Intent(mContext, ChatStartActivity.class);
                            // The "edit" = "1" extra is sent to ChatStartActivity only on this
                            // cancel path.
                            intent2.putExtra("edit", "1");
                            startActivity(intent2);
                            delete();
                        }

                        @Override
                        public void onOK() {
                            // With saved login info, the flag is cleared and an auto-login is
                            // attempted, leaving the user where they are. Without it, the
                            // logout-and-restart path runs and also nulls App.loginInfo.
                            if (App.loginInfo != null) {
                                isShowDialog = false;
                                login();
                                commDialog = null;

                            } else {
                                TCLoginMgr.getInstance().logout();
                                CacheDataManager.getInstance().deleteAll();
                                App.newUserInfo = null;
                                App.loginInfo = null;
                                Intent intent2 = new Intent(mContext, ChatStartActivity.class);
                                startActivity(intent2);
                                delete();
                            }
                        }
                    });
                } else {    //show message
                    // A non-null message shows that text with confirm and cancel buttons; both
                    // buttons do the same IM logout, cache wipe and restart at ChatStartActivity.
                    commDialog = new CommDialog();
                    isShowDialog = true;
                    commDialog.CommDialog(AppManager.getAppManager().currentActivity(), null, message, true, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {
                            App.newUserInfo = null;
                            TCLoginMgr.getInstance().imLogout();
                            CacheDataManager.getInstance().deleteAll();
                            Intent intent1 = new Intent(getApplication(), ChatStartActivity.class);
                            startActivity(intent1);
                            delete();
                        }

                        @Override
                        public void onOK() {
                            App.newUserInfo = null;
                            TCLoginMgr.getInstance().imLogout();
                            CacheDataManager.getInstance().deleteAll();//清除我的资料
                            Intent intent1 = new Intent(BaseLacalBroadActivity.this, ChatStartActivity.class);
                            startActivity(intent1);
                            delete();
                        }
                    });
                }
            }

        }
    }


    private void login() {
        // Sends uid and token from App.loginInfo, which onOK checked was non-null before calling.
        HttpAction.getInstance().getAutologin(AppConfig.qAutologin, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String success) {
                super.onSuccess(success);
                // runOnUiThread posts the IM login (uid and sig) to the main thread; the response
                // body itself is not inspected.
                runOnUiThread(() -> TCLoginMgr.getInstance().imLogin(App.loginInfo.uid, App.loginInfo.sig));

            }

            @Override
            public void onFailure(Map<String, ?> maps) {
                super.onFailure(maps);
                // A failed auto-login only shows a toast; isShowDialog was already reset, so a
                // later exit message can prompt again.
                runOnUiThread(() -> showToast(getString(R.string.tip_cant_connect_server_check_net_please)));
            }
        });
    }

    public void delete() {
        // finishAllActivity includes this activity. Resetting isShowDialog lets a later exit
        // message show a dialog again.
        AppManager.getAppManager().finishAllActivity();
        isShowDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalBroadcatManager != null) {
            //  先取消前一次注册，防止重复注册，再重新注册
            mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
            // The filter matches the action that ExitBroadcastRecevier checks.
            mLocalBroadcatManager.registerReceiver(mExitBroadcastReceiver, new IntentFilter("EXIT_APP"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcatManager != null) {
            // Nulling the manager after unregistering also stops onResume from registering again
            // on a destroyed instance.
            mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
            mLocalBroadcatManager = null;
        }
    }
}
