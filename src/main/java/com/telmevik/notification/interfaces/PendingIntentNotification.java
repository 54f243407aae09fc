/*
 * Contract for building pending intents. Callers set an intent flag, then get a PendingIntent for
 * a request code and sender, carrying a Bundle, two Serializable extras or one Parcelable extra.
 */
package com.telmevik.notification.interfaces;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public interface PendingIntentNotification {

    void setIntentFlag(int flag);
    PendingIntent onSettingPendingIntent(int requestCode, String sender, Bundle bundle);
    PendingIntent onSettingPendingIntent2(int requestCode, String sender, String key1, Serializable value1, String key2, Serializable value2);
    PendingIntent onSettingPendingIntent3(int requestCode, String sender, String key, Parcelable value);

}
