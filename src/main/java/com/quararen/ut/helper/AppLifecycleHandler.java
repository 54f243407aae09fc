/*
 * Singleton registered as the Application's lifecycle callbacks. Creating an activity adds a weak
 * entry and sets top, resuming moves top, start and stop count visible activities, and destruction
 * prunes the list and picks a new top. All reads and updates are synchronized on the instance, so
 * other threads see a consistent state.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the activity lifecycle: which activities are alive, which is on top, and whether any
 * is started (the app is in the foreground).
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleHandler sInstance = new AppLifecycleHandler();

    /**
     * Kept in creation order; dead entries are pruned only when an activity is destroyed.
     */
    private final List<WeakReference<Activity>> alive = new ArrayList<>();
    private WeakReference<Activity> top;
    /**
     * Count of starts minus stops; it never goes below 0.
     */
    private int started;
    private Application registeredOn;

    public static void init(Application application) {
        // A repeat init resets all state and unregisters from the previous Application.
        synchronized (sInstance) {
            if (sInstance.registeredOn != null) {
                sInstance.registeredOn.unregisterActivityLifecycleCallbacks(sInstance);
            }
            sInstance.alive.clear();
            sInstance.top = null;
            sInstance.started = 0;
            sInstance.registeredOn = application;
        }
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    public static AppLifecycleHandler getInstance() {
        return sInstance;
    }

    /**
     * The activity created or resumed last that is still alive; null if none.
     */
    public synchronized Activity getTopActivity() {
        return top == null ? null : top.get();
    }

    public synchronized boolean isAppForeground() {
        return started > 0;
    }

    /**
     * Whether an activity of this class has been created and not yet destroyed.
     */
    public synchronized boolean isAlive(Class<?> cls) {
        for (WeakReference<Activity> ref : alive) {
            Activity a = ref.get();
            // Requires an exact class match, so a subclass of cls does not count.
            if (a != null && a.getClass() == cls) return true;
        }
        return false;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        alive.add(new WeakReference<>(activity));
        top = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (started > 0) started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        Activity last = null;
        // Walks from newest to oldest, removing the destroyed entry and any collected ones; last
        // becomes the newest surviving activity. For example, alive [A, B, C] with C destroyed
        // leaves [A, B] and last is B.
        for (int i = alive.size() - 1; i >= 0; i--) {
            Activity a = alive.get(i).get();
            if (a == null || a == activity) {
                alive.remove(i);
            } else if (last == null) {
                last = a;
            }
        }
        // Top changes only when it was the destroyed activity or is already gone; otherwise the
        // resumed activity stays on top.
        if (getTopActivity() == activity || getTopActivity() == null) {
            top = last == null ? null : new WeakReference<>(last);
        }
    }
}
