/*
 * Singleton that registers its own lifecycle callbacks on an Application and updates one weak
 * reference from them; currentActivity reads that reference.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the current (last created or resumed) activity, held weakly.
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();

    /**
     * Weak, so a finished activity can still be collected; currentActivity may then return null.
     */
    private WeakReference<Activity> current;
    private Application registeredOn;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<>(activity);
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
            // Destroying any other activity leaves current alone, so a background activity ending
            // keeps the top one.
            if (currentActivity() == activity) current = null;
        }
    };

    public static ActivityManager get() {
        return sInstance;
    }

    public void init(Application application) {
        // Calling init again moves the callbacks to the new Application instead of registering
        // them twice.
        if (registeredOn != null) registeredOn.unregisterActivityLifecycleCallbacks(callbacks);
        registeredOn = application;
        // The previous activity is dropped until the next create or resume.
        current = null;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public Activity currentActivity() {
        return current == null ? null : current.get();
    }
}
