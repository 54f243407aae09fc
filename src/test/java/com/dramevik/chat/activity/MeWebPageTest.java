/*
 * Checks that every web page URL in AppConfig points at the test server, then opens the recharge
 * page the way the app does, through WebActivity.startWebActivity. The activity is built from the
 * intent it started, and the test checks the URL its WebView loaded, the title bar, and the page
 * the server returns for that URL.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class MeWebPageTest extends AppTestBase {

    @Test
    public void rechargePageLoadsFromTheBackendsHostWithTheUser() throws Exception {
        for (String url : new String[]{AppConfig.payPal, AppConfig.vipWebUrl, AppConfig.shareIncome, AppConfig.LINK_US,
                AppConfig.zbmanage, AppConfig.jzmanage}) {
            // The URL is the assertion message, so a failure names the page.
            assertTrue(url, url.startsWith(server.baseUrl()));
        }
        WebTransportModel model = new WebTransportModel();
        model.url = AppConfig.payPal;
        model.title = RuntimeEnvironment.getApplication().getString(R.string.title_str_recharge);
        model.uid = "100011";
        WebActivity.startWebActivity(RuntimeEnvironment.getApplication(), model);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStarted(WebActivity.class)).setup().get();

        String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The model's uid is appended as a uid query parameter to the payPal URL, giving baseUrl +
        // "web/payPal?uid=100011".
        assertEquals(server.baseUrl() + "web/payPal?uid=100011", loaded);
        assertEquals(model.title, ((android.widget.TextView) web.findViewById(R.id.commonTitleTv)).getText().toString());
        // The page is fetched directly over HTTP, since Robolectric's WebView only records the URL
        // and renders nothing.
        try (InputStream in = new URL(loaded).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            String page = s.useDelimiter("\\A").next();
            assertTrue(page, page.contains("Recharge") && page.contains("ID 100011"));
        }
    }
}
