/*
 * Initialises the IM SDK, registers a status listener that turns a forced logout or an expired
 * signature into the local exit broadcast, and can log the saved user back into IM.
 */
package com.dramevik.chat.activity.mgr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * Starts the IM SDK. App calls it once at start-up; the IM callers call it again with relogin
 * when the SDK reports it is not initialised (6013), which also logs the saved user in again.
 */
public class TCIMInitMgr {

    /**
     * The listener keeps context for the broadcast, so the given context stays referenced for as
     * long as the SDK holds the listener.
     */
    public static void init(final Context context, boolean relogin) {
        TIMManager.getInstance().init(context);
        // The account was logged in elsewhere or its signature expired: every open screen gets
        // the exit broadcast, and the main screen asks the user to log in again.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                DebugLogs.e("IM force offline");
                sendExitBroadcast(context);
            }

            @Override
            public void onUserSigExpired() {
                DebugLogs.e("IM user sig expired");
                sendExitBroadcast(context);
            }
        });
        // With no saved user, relogin is skipped and the SDK stays initialised but logged out.
        if (relogin && App.loginInfo != null) {
            TCLoginMgr.getInstance().imLogin(App.loginInfo.uid, App.loginInfo.sig);
        }
    }

    private static void sendExitBroadcast(Context context) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TCConstants.EXIT_APP));
    }
}
