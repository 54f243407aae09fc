/*
 * Checks the Me tab for a viewer when the server turns Google Pay off. The test flips the
 * "google_pay" switch in the test server's stored config, then opens the functions page for an
 * uncertified viewer. It asserts that the rank, exchange, anchor-manager and tab rows stay hidden.
 * It then asserts that the wallet row opens the web recharge page for this user and that the
 * certify row passes a status to the identity screen.
 */
package com.dramevik.chat.peiliao.mine;

import static com.dramevik.chat.peiliao.mine.MeFunctionsTest.click;
import static com.dramevik.chat.peiliao.mine.MeFunctionsTest.openFunctions;
import static com.dramevik.chat.peiliao.mine.MeFunctionsTest.page;
import static com.dramevik.chat.peiliao.mine.MeFunctionsTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.peiliao.avtivity.IdentityAuthActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class MeFunctionsWebRechargeTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void walletOpensTheWebRechargeWhenGooglePayIsOffAndUncertifiedUsersSeeFewerRows() throws Exception {
        // The switch lives in a private "config" map inside the server store, so it is reached by
        // reflection and changed before login, while the app has not yet read it.
        Field config = server.store().getClass().getDeclaredField("config");
        config.setAccessible(true);
        ((Map<String, Object>) ((Map<String, Object>) config.get(server.store())).get("switches")).put("google_pay", false);

        // The string resource passed along is the certification label this account is expected to
        // show, which marks the viewer as uncertified.
        MineFuncFragment func = openFunctions("viewer1", "viewer1pw", R.string.has_not_auth);
        waitUntil("the coins", () -> "1000.00".equals(((TextView) tabs.findViewById(R.id.coinTv)).getText().toString()));
        assertEquals(View.GONE, tabs.findViewById(R.id.mineRankView).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineExchangeDiamond).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineAnchormanMgr).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineTab).getVisibility());

        click(R.id.mineWalletView);
        // The started WebActivity intent is unpacked into its WebTransportModel, so the URL and
        // uid can be compared directly.
        WebTransportModel recharge = page(nextStarted(WebActivity.class));
        assertEquals(AppConfig.payPal, recharge.url);
        assertEquals("100011", recharge.uid);
        assertFalse(func.getGoogleEnable());

        click(R.id.mineCertifyView);
        // The -1 default makes a missing "authStatus" extra fail the check instead of passing by
        // accident.
        assertEquals(3, nextStarted(IdentityAuthActivity.class).getIntExtra("authStatus", -1));
    }
}
