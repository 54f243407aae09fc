/*
 * Tracks open activities in one static stack guarded by the manager's lock, so any code can find
 * the current screen or close groups of screens. The finish methods remove entries before calling
 * finish, so a later removeActivity from onDestroy has nothing left to remove.
 */
package com.dramevik.chat.application;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the app's open activities. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy; the top of the stack is the current activity.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first matching entry and does nothing when it is absent.
        activityStack.remove(activity);
    }

    /**
     * The activity added last, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every open activity of the given class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        // The iterator's remove keeps the loop valid while entries drop out; the class must match
        // exactly, so subclasses are not included.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity except those of the given class.
     */
    public synchronized void finishOtherActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        // finish only schedules destruction, so each onDestroy's removeActivity runs later, after
        // the stack is cleared.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
