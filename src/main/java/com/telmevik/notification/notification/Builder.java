/*
 * Holds the context, builder, id and tag; build must run before any notify, so that there is a
 * Notification to post.
 */
package com.telmevik.notification.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Builds a notification from a NotificationCompat.Builder and posts it under an id and tag.
 */
public class Builder {
    protected Context mContext;
    protected NotificationCompat.Builder builder;
    protected Notification notification;
    private final int id;
    private final String tag;

    public Builder(Context context, NotificationCompat.Builder builder, int id, String tag) {
        this.mContext = context;
        this.builder = builder;
        this.id = id;
        this.tag = tag;
    }

    /**
     * Rebuilding replaces the stored notification, and the next notify posts the new one.
     */
    public void build() {
        notification = builder.build();
    }

    protected void notificationNotify() {
        notificationNotify(id);
    }

    protected void notificationNotify(int id) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            // The same tag and id replace the notification already shown; the int overload lets a
            // subclass post under another id with the same tag. Nothing is posted until build has
            // run.
            manager.notify(tag, id, notification);
        }
    }
}
