/*
 * install hooks lifecycle callbacks into the Application, and only onActivityDestroyed does any
 * work, handing the activity to watch. watch keeps the activity weakly and later checks on the
 * main thread whether it was collected.
 */
package com.dramevik.chat.peiliao;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * A debug-build leak watch: five seconds after an activity is destroyed it forces a collection,
 * and logs a warning if the activity is still reachable.
 */
public class LeakWatchHelper {

    private static final String TAG = "LeakWatch";
    private static final long CHECK_DELAY_MS = 5000;
    private static final LeakWatchHelper INSTANCE = new LeakWatchHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The flag, together with the synchronized install, stops a second call from registering the
     * callbacks twice.
     */
    private boolean installed;

    public static LeakWatchHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void install(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                watch(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
        });
    }

    private void watch(Activity activity) {
        // A weak reference lets the activity be collected despite the pending check. The name is
        // captured now because it cannot be read once the activity is gone.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        final String name = activity.getClass().getName();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The collection runs twice with finalization between, so objects freed by
                // finalizers can also go. A gc call is only a request, so a warning can be a false
                // alarm.
                Runtime.getRuntime().gc();
                System.runFinalization();
                Runtime.getRuntime().gc();
                if (ref.get() != null) {
                    Log.w(TAG, name + " is still reachable 5 s after onDestroy: possible leak");
                }
            }
        }, CHECK_DELAY_MS);
    }
}
