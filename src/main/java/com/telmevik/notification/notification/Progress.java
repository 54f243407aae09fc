package com.telmevik.notification.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

@SuppressWarnings("ALL")
public class Progress extends Builder {

    public Progress(Context context, NotificationCompat.Builder builder, int id, String tag) {
        super(context, builder, id, tag);
    }

    /**
     * Posts the notification right after super.build() has run.
     */
    @Override
    public void build() {
        super.build();
        super.notificationNotify();
    }

    /**
     * Applies the progress settings to the shared builder, rebuilds the notification, stores it in
     * notification, and posts it under Id rather than the builder's id.
     */
    public Progress update(int Id, int maxProgress, int currentProgress, boolean indeterminate) {
        builder.setProgress(maxProgress, currentProgress, indeterminate);
        notification = builder.build();
        notificationNotify(Id);
        return this;
    }

    /**
     * Only configures the shared builder. Nothing appears until build() is called.
     */
    public Progress value(int maxProgress, int currentProgress, boolean indeterminate) {
        builder.setProgress(maxProgress, currentProgress, indeterminate);
        return this;
    }

}
