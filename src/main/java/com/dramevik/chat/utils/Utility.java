/*
 * Static helpers read build and package facts, get or create a device id, show and hide the soft
 * keyboard, throttle clicks, format durations and timestamps, and test input with regular
 * expressions. The only shared state is the last accepted click time, guarded by the class lock,
 * and the stored fallback device id.
 */
package com.dramevik.chat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Device facts, keyboard, time text and input checks.
 */
public class Utility {

    /**
     * 4e00 to 9fa5 is the CJK Unified Ideographs range, so spaces, punctuation and other scripts
     * fail: "ab c" is rejected.
     */
    private static final Pattern ACCOUNT_MARK = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]*$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final long CLICK_GAP_MS = 500;
    /**
     * Starts at 0, so the first click after launch always passes.
     */
    private static long lastClickTime;

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data; NameNotFoundException becomes null, which
            // both callers map to a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * ANDROID_ID, or a random id made once and kept in the "device" preferences when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        if (id == null) {
            // Dashes are removed, leaving 32 hex characters; apply() makes the new value visible
            // in memory to the next call at once.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openKeybord(EditText editText, Context context) {
        if (editText == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Only Chinese characters, letters and digits. An empty text passes.
     */
    public static boolean checkAccountMark(CharSequence text) {
        return text != null && ACCOUNT_MARK.matcher(text).matches();
    }

    public static boolean isChinese(String text) {
        // Uses find, not matches, so one Chinese character anywhere is enough: "abc中" gives true.
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * True when this click comes at least 500 ms after the last one that passed, so the caller
     * acts on it; a quicker repeat returns false and is ignored.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The gap is measured from the last accepted click, not the last attempt: taps at 0, 300,
        // 600, 900 and 1200 ms pass at 0, 600 and 1200.
        if (now - lastClickTime < CLICK_GAP_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * A duration in seconds as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            // Negative durations show as 00:00.
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        // For 3725 s this gives h 1, m 2, s 5, so "01:02:05"; 125 s gives "02:05".
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A time in seconds in the given SimpleDateFormat pattern.
     */
    public static String formatData(String pattern, long seconds) {
        // The input is seconds, times 1000 for Date's milliseconds; a pattern SimpleDateFormat
        // rejects throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * The day of a time given as milliseconds in text, as yyyy-MM-dd.
     */
    public static String getStrTime(String millis) {
        long ms;
        try {
            // Unlike formatData, this input is already milliseconds; null or non-numeric text
            // gives "".
            ms = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * A message time in seconds: HH:mm today, MM-dd HH:mm earlier this year, yyyy-MM-dd before.
     */
    public static String getSendTime(long seconds) {
        // Zero or negative times show nothing.
        if (seconds <= 0) {
            return "";
        }
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is compared first, so the same day of the year in another year does not show as
        // today.
        if (msg.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(msg.getTime());
    }
}
