/*
 * Posts one Simple and one Progress notification and reads them back through Robolectric's shadow
 * NotificationManager by tag and id. Simple is built with tag "chat" and id 7 and must carry its
 * title. Progress starts with id 8 and tag "up". value(100, 40, false) then build must post
 * progress 40, so the second argument is the current value. update(9, 100, 90, false) must post
 * under the new id 9 with the same tag and progress 90.
 */
package com.telmevik.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.telmevik.notification.notification.Progress;
import com.telmevik.notification.notification.Simple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void simpleAndProgressNotificationsArePosted() {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        new Simple(ctx, new NotificationCompat.Builder(ctx).setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("Hello"), 7, "chat").build();
        // "android.title" is the extras key behind Notification.EXTRA_TITLE, where the content
        // title is stored.
        assertEquals("Hello", shadowOf(manager).getNotification("chat", 7).extras.getString("android.title"));

        Progress progress = new Progress(ctx, new NotificationCompat.Builder(ctx).setSmallIcon(android.R.drawable.star_on), 8, "up");
        progress.value(100, 40, false).build();
        assertEquals(40, shadowOf(manager).getNotification("up", 8).extras.getInt("android.progress"));
        // The first argument to update is the notification id, so the refreshed notification is
        // looked up at id 9, not 8.
        progress.update(9, 100, 90, false);
        assertNotNull(shadowOf(manager).getNotification("up", 9));
        assertEquals(90, shadowOf(manager).getNotification("up", 9).extras.getInt("android.progress"));
    }
}
