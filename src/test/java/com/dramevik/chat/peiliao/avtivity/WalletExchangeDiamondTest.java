/*
 * Checks ExchangeDiamondActivity for a viewer whose seeded balance is 1000: input above the
 * balance is cut down to it, empty and zero input are refused, and exchanging 300 leaves 700 coins
 * and 300 diamonds on the server. The preview field mirrors the input one to one.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WalletExchangeDiamondTest extends AppTestBase {

    @Test
    public void exchangeIsCappedAtTheBalanceAndZeroOrEmptyAreRefused() throws Exception {
        loginAs("viewer1", "viewer1pw");
        ExchangeDiamondActivity a = Robolectric.buildActivity(ExchangeDiamondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeDiamondActivity.class)).setup().get();
        // The balance is fetched asynchronously after the screen opens.
        waitUntil("the balance", () -> "1000".equals(text(a, R.id.tv_exchange_gold_count)));
        EditText input = a.findViewById(R.id.et_exchange_diamond);

        input.setText("1500");
        // The field itself is rewritten to the balance, 1500 becoming 1000, and the preview
        // follows.
        assertEquals("1000", input.getText().toString());
        assertEquals("1000", text(a, R.id.tv_exchange_coin));

        input.setText("");
        a.findViewById(R.id.btn_exchange_ensure).performClick();
        assertEquals(a.getString(R.string.exchange_input_empty), ShadowToast.getTextOfLatestToast());
        input.setText("0");
        a.findViewById(R.id.btn_exchange_ensure).performClick();
        assertEquals(a.getString(R.string.exchange_input_zero), ShadowToast.getTextOfLatestToast());
        // A zero entry is refused and the field is emptied.
        assertEquals("", input.getText().toString());

        input.setText("300");
        assertEquals("300", text(a, R.id.tv_exchange_coin));
        a.findViewById(R.id.btn_exchange_ensure).performClick();
        waitUntil("the new balance", () -> "700".equals(text(a, R.id.tv_exchange_gold_count)));
        assertEquals(a.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        // Asks the server directly for the balance after the exchange, using the endpoint name as
        // spelled.
        String balance = post("currGlodCoin", App.loginInfo.uid, App.loginInfo.token);
        assertTrue(balance, balance.contains("\"coin\":700") && balance.contains("\"diamond\":300"));

        input.setText("800");
        // The cap follows the new balance: 800 is cut down to 700.
        assertEquals("700", input.getText().toString());
    }
}
