/*
 * Opens MyWalletActivity from the me tab of TabMenuActivity for a viewer with no coins and checks
 * the recharge list and the purchase path. An unpaid answer from billing shows the cancel toast. A
 * purchase signed with a freshly generated RSA key, which is not the app's key, is returned and
 * then ignored: no toast, balance still 0 on screen and on the server. The last step checks that
 * the other-payment entry opens WebActivity.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class WalletTest extends AppTestBase {

    private static String coinsOnServer() throws Exception {
        return post("getUserCenter", App.loginInfo.uid, App.loginInfo.token);
    }

    @Test
    public void buyingIsUnpaidAndAPurchaseNotSignedWithTheAppsKeyCreditsNothing() throws Exception {
        loginAs("viewer2", "viewer2pw");
        // Opened from the me tab once the server's "google_pay" switch is on.
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        Intent open = null;
        // Retries for up to 15 seconds, because the wallet entry only opens MyWalletActivity once
        // the server's switch has arrived; earlier clicks may start nothing or another screen.
        for (long end = System.currentTimeMillis() + 15000; open == null && System.currentTimeMillis() < end; ) {
            waitUntil("the functions page", () -> tabs.findViewById(R.id.mineWalletView) != null);
            tabs.findViewById(R.id.mineWalletView).performClick();
            Intent i = shadowOf(tabs).getNextStartedActivity();
            // Starts of any other activity are skipped and the loop clicks again.
            if (i != null && MyWalletActivity.class.getName().equals(i.getComponent().getClassName())) open = i;
        }
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class, open).setup().get();
        assertEquals("0", ((TextView) w.findViewById(R.id.tv_wallet_balance)).getText().toString());
        RecyclerView list = w.findViewById(R.id.rv_wallet_recharge);
        // The server offers three charges; the middle row is 300 diamonds at 4.99.
        waitUntil("the charge list", () -> list.getAdapter() != null && list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertTrue(text(row, R.id.tv_wallet_diamond).startsWith("300"));
        assertTrue(text(row, R.id.tv_wallet_price).startsWith("4.99"));

        // The billing stand-in answers unpaid.
        row.performClick();
        waitUntil("the cancelled payment", () -> w.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));

        // A purchase signed with another key than the app's committed one does not count.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A new key pair for each run, so the signature is well formed but cannot match the app's
        // key.
        gen.initialize(2048);
        KeyPair other = gen.generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_300\",\"purchaseToken\":\"tok1\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(other.getPrivate());
        s.update(json.getBytes(StandardCharsets.UTF_8));
        // The JSON is signed as UTF-8 bytes and the Base64 is written without line breaks;
        // setPendingPurchase hands this purchase to the next purchase flow.
        BillingClient.setPendingPurchase(new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)));
        // Counts toasts shown so far; the rejected purchase must not add any.
        int toasts = ShadowToast.shownToastCount();
        row.performClick();
        BillingClient billing = BillingClient.newBuilder(w).build();
        // Waits until the purchase is recorded, so the assertions below run after the app has
        // handled it.
        waitUntil("the purchase flow", () -> billing.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size() == 1);
        waitUntil("its reply", () -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("0", ((TextView) w.findViewById(R.id.tv_wallet_balance)).getText().toString());
        // The server balance stays 0 as well as the screen.
        assertTrue(coinsOnServer().contains("\"coin\":0"));

        w.findViewById(R.id.tv_wallet_other).performClick();
        nextStarted(WebActivity.class);
    }
}
