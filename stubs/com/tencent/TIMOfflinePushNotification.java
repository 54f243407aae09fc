// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): an offline-push notice, shown as a platform notification by doNotify.
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * doNotify posts on channel tim_push on API 26 and up, and equal title and content give the same
 * id, so a repeat replaces the earlier one.
 */
public class TIMOfflinePushNotification {
    private final String title;
    private final String content;
    private Uri sound;

    TIMOfflinePushNotification(String title, String content) {
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("tim_push", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "tim_push");
        } else {
            b = new Notification.Builder(context);
        }
        if (sound != null) b.setSound(sound);
        b.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        nm.notify((title + content).hashCode(), b.build());
    }
}
