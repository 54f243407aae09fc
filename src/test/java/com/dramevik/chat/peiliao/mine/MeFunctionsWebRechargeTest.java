package com.dramevik.chat.peiliao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.peiliao.avtivity.BeautySettingActivity;
import com.dramevik.chat.peiliao.avtivity.ExchangeDiamondActivity;
import com.dramevik.chat.peiliao.avtivity.GuardianRankingControlActivity;
import com.dramevik.chat.peiliao.avtivity.IdentityAuthActivity;
import com.dramevik.chat.peiliao.avtivity.MyWalletActivity;
import com.dramevik.chat.peiliao.circle.CircleActivity;
import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

public class MeFunctionsWebRechargeTest extends AppTestBase {

    private static TabMenuActivity tabs;

    private static MineFuncFragment openFunctions(String account, String pw, int certifyText) {
        loginAs(account, pw);
        tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        final MineFuncFragment[] func = new MineFuncFragment[1];
        waitUntil("the functions page", () -> {
            Fragment me = tabs.getSupportFragmentManager().findFragmentByTag("tab_4");
            for (Fragment f : me.getChildFragmentManager().getFragments()) {
                if (f instanceof MineFuncFragment && f.getView() != null) func[0] = (MineFuncFragment) f;
            }
            return func[0] != null && tabs.getString(certifyText).equals(((TextView) tabs.findViewById(R.id.certifyStatusTv)).getText().toString());
        });
        return func[0];
    }

    private static void click(int id) {
        tabs.findViewById(id).performClick();
    }

    private static WebTransportModel page(Intent i) {
        return (WebTransportModel) i.getSerializableExtra(TCConstants.MSG_BANNER);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void walletOpensTheWebRechargeWhenGooglePayIsOffAndUncertifiedUsersSeeFewerRows() throws Exception {
        Field config = server.store().getClass().getDeclaredField("config");
        config.setAccessible(true);
        ((Map<String, Object>) ((Map<String, Object>) config.get(server.store())).get("switches")).put("google_pay", false);

        MineFuncFragment func = openFunctions("viewer1", "viewer1pw", R.string.has_not_auth);
        waitUntil("the coins", () -> "1000.00".equals(((TextView) tabs.findViewById(R.id.coinTv)).getText().toString()));
        assertEquals(View.GONE, tabs.findViewById(R.id.mineRankView).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineExchangeDiamond).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineAnchormanMgr).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.mineTab).getVisibility());

        click(R.id.mineWalletView);
        WebTransportModel recharge = page(nextStarted(WebActivity.class));
        assertEquals(AppConfig.payPal, recharge.url);
        assertEquals("100011", recharge.uid);
        assertFalse(func.getGoogleEnable());

        click(R.id.mineCertifyView);
        assertEquals(3, nextStarted(IdentityAuthActivity.class).getIntExtra("authStatus", -1));
    }
}
