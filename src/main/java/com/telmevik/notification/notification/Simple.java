/*
 * Plain notification type. Building it runs the shared Builder steps and then posts the
 * notification straight away through notificationNotify.
 */
package com.telmevik.notification.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

@SuppressWarnings("ALL")
public class Simple extends Builder {

    public Simple(Context context, NotificationCompat.Builder builder, int id, String tag) {
        super(context, builder, id, tag);
    }

    @Override
    public void build() {
        super.build();
        super.notificationNotify();
    }

}
