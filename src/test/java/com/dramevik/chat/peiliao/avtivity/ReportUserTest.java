/*
 * Submits a user report through ReportActivity and reads what the server recorded. reports copies
 * the store's private reports list by reflection, so the assertions work on a snapshot. reason
 * finds a reason tile in the grid by its label. The test first checks that a submit without a
 * reason is refused and stores nothing, then picks a reason, types text and attaches a generated
 * image through the gallery result before submitting again.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ReportUserTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reports() throws Exception {
        Field f = server.store().getClass().getDeclaredField("reports");
        f.setAccessible(true);
        synchronized (server.store()) {
            // The copy is taken while holding the store's monitor, so later writes by the server
            // cannot change the list the test reads.
            return new ArrayList<>((List<Map<String, Object>>) f.get(server.store()));
        }
    }

    /**
     * Only children that are laid out are searched, so a tile that is not on screen gives null.
     */
    private static View reason(ReportActivity a, String name) {
        RecyclerView grid = a.findViewById(R.id.revReportReason);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.tvReportStr);
            if (t != null && name.equals(t.getText().toString())) return grid.getChildAt(i);
        }
        return null;
    }

    @Test
    public void reportWithAReasonTextAndImageReachesTheServerAndNoReasonIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ReportActivity.Companion.start(tabs, "100001");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(ReportActivity.class)).setup().get();
        RecyclerView grid = report.findViewById(R.id.revReportReason);
        // The wait is for six tiles and this label, because the grid fills after the screen opens.
        waitUntil("the six reasons", () -> grid.getChildCount() == 6 && reason(report, "诈骗") != null);

        report.findViewById(R.id.btnOk).performClick();
        // With no reason chosen, the tip_report_reason toast shows and no report reaches the
        // store.
        assertEquals(report.getString(R.string.tip_report_reason), ShadowToast.getTextOfLatestToast());
        assertEquals(0, reports().size());

        reason(report, "诈骗").performClick();
        // The tile is looked up again after the click, and its ivReportId image being selected
        // marks the choice.
        assertTrue(reason(report, "诈骗").findViewById(R.id.ivReportId).isSelected());
        ((EditText) report.findViewById(R.id.etReportReason)).setText("骗我充值");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        report.findViewById(R.id.ivReasonImg).performClick();
        waitUntil("the gallery", () -> shadowOf(report).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's Uri is returned as the activity result data, as a gallery pick returns
        // it.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        report.findViewById(R.id.btnOk).performClick();
        waitUntil("the report", () -> report.getString(R.string.tip_report_success).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> sent = reports();
        assertEquals(1, sent.size());
        Map<String, Object> r = sent.get(0);
        // The stored report has viewer1 (100011) as sender, the anchor as target, the chosen
        // reason as the string 3 and the typed text.
        assertEquals("100011", r.get("from"));
        assertEquals("100001", r.get("to"));
        assertEquals("3", r.get("reason"));
        assertEquals("骗我充值", r.get("content"));
        // The photo is a URL under the server's files/ path, which shows that the image was
        // uploaded before the report was sent.
        assertTrue(String.valueOf(r.get("photo")).startsWith(server.baseUrl() + "files/"));
    }
}
