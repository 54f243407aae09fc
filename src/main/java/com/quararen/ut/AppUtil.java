/*
 * Static Android helpers: the debug flag and the app label from ApplicationInfo, opening this
 * app's settings page, asking AppLifecycleHandler whether an activity class is alive, and clearing
 * InputMethodManager fields that still point at a finished activity. Each method stands alone;
 * only isActivityRunning depends on other setup.
 */
package com.quararen.ut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararen.ut.helper.AppLifecycleHandler;

import java.lang.reflect.Field;

public class AppUtil {

    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, so a non-debuggable build
        // yields false.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app's label; "" without a context.
     */
    public static String getAppName(Context context) {
        if (context == null) return "";
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * Opens the system settings page of this app (where the user grants permissions).
     */
    public static void showInstalledAppDetails(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether an activity of the class is alive, as tracked by AppLifecycleHandler.
     */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        // Answers from the handler's list of alive activities, which fills only after
        // AppLifecycleHandler.init has registered it.
        return AppLifecycleHandler.getInstance().isAlive(cls);
    }

    /**
     * InputMethodManager keeps the last focused views; clears those that belong to the activity
     * so it can be collected after it is destroyed.
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Each field is tried on its own, so a missing name does not stop the others from being
        // cleared.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object value = f.get(imm);
                // Only views whose context is this activity are cleared, so focus held by another
                // live activity stays.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
                // field absent or not accessible on this platform version
            }
        }
    }
}
