/*
 * Checks that a browsable VIEW intent for the splash fragment resolves, through the package
 * manager, to SchemeHandlerActivity. That activity then finishes and starts ChatStartActivity,
 * while a link with another fragment also finishes the handler but starts nothing.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The deep link dramevik://chat#splash opens the start screen. */
public class SchemeHandlerDeepLinkTest extends AppTestBase {

    @Test
    public void splashLinkOpensTheStartScreenOtherFragmentsOpenNothing() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dramevik://chat#splash"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, so this assertion tests the
        // filter declaration and not only the activity's code.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeHandlerActivity.class.getName(), handler.activityInfo.name);

        // The handler finishes itself in both cases, so isFinishing alone does not tell the
        // fragments apart; the started intent does.
        assertTrue(Robolectric.buildActivity(SchemeHandlerActivity.class, link).setup().get().isFinishing());
        nextStarted(ChatStartActivity.class);

        assertTrue(Robolectric.buildActivity(SchemeHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dramevik://chat#home"))).setup().get().isFinishing());
        // A null next intent here shows that the #home link started no activity of its own.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
