/*
 * A manual runner built as a test: it launches the app's start screen, follows every activity the
 * app opens until two quiet seconds pass, optionally fills and submits the login screen, then
 * draws the top screen's window into a bitmap and writes it as a PNG. NATIVE graphics mode makes
 * that drawing produce real pixels. It prints the server URL, the last toast if any, and the class
 * of the screen it ended on.
 */
package com.dramevik.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app (not part of the test run): the stand-in backend, then the launcher, optionally
 * logging in with -Daccount/-Dpassword; saves the top screen to target/screen.png.
 * mvn -B -o test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=viewer1 -Dpassword=viewer1pw]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("backend: " + server.baseUrl());
        // settle builds each activity the start screen opens, so top is whatever screen the app
        // ends on.
        Activity top = settle(Robolectric.buildActivity(ChatStartActivity.class).setup().get());
        String account = System.getProperty("account", "");
        // Logs in only when an account is given and the app ended on the login screen; otherwise
        // the current screen is captured as is.
        if (!account.isEmpty() && top instanceof ChatLoginActivity) {
            ((EditText) top.findViewById(R.id.userId)).setText(account);
            ((EditText) top.findViewById(R.id.passWord)).setText(System.getProperty("password", ""));
            top.findViewById(R.id.btn_login).performClick();
            // Follows the screens the login opens, starting from the login screen.
            top = settle(top);
        }
        View screen = top.getWindow().getDecorView();
        // Math.max(1, ...) is needed because createBitmap rejects a zero width or height, which a
        // window that was never laid out reports.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory, so the picture lands under target only when run from
        // the project root.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("last message: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen: " + top.getClass().getSimpleName() + " (picture: " + png.getAbsolutePath() + ")");
    }

    /** Opens each screen the app starts until none has been started for two seconds; returns the top one. */
    private static Activity settle(Activity top) throws InterruptedException {
        // The two-second quiet window restarts each time a new activity is opened.
        long quietUntil = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only one started intent is taken per round; implicit intents with no component are
            // skipped.
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // Each activity built replaces top; earlier ones stay created but are no
                    // longer tracked.
                    top = Robolectric.buildActivity(cls, next).setup().get();
                } catch (ClassNotFoundException e) {
                    // An unknown class skips both the window reset and the sleep, so the next
                    // round starts at once.
                    continue;
                }
                quietUntil = System.currentTimeMillis() + 2000;
            }
            Thread.sleep(20);
        }
        return top;
    }
}
