/*
 * Opens the functions page of the me tab as anchor1 and clicks each function row in turn. Each
 * click must start its screen, and some must pass the right data: the ranking admin uid, the Sobot
 * user info and the invite and VIP web pages. openFunctions logs in, builds TabMenuActivity into
 * the static tabs field and switches to the me tab. It then polls until a MineFuncFragment with a
 * view is found and the certification text matches. click and the assertions rely on tabs having
 * been set by openFunctions.
 */
package com.dramevik.chat.peiliao.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.dramevik.chat.peiliao.avtivity.MyWalletActivity;
import com.dramevik.chat.peiliao.circle.CircleActivity;
import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeFunctionsTest extends AppTestBase {

    /**
     * Shared by the static helpers and set by openFunctions, so click must not run before it.
     */
    static TabMenuActivity tabs;

    static MineFuncFragment openFunctions(String account, String pw, int certifyText) {
        loginAs(account, pw);
        tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        // A one-element array lets the lambda pass out the fragment it finds, since a lambda can
        // only capture effectively final locals.
        final MineFuncFragment[] func = new MineFuncFragment[1];
        waitUntil("the functions page", () -> {
            Fragment me = tabs.getSupportFragmentManager().findFragmentByTag("tab_4");
            // Scans the child fragments of the fragment tagged tab_4 on every poll, and keeps one
            // that already has a view.
            for (Fragment f : me.getChildFragmentManager().getFragments()) {
                if (f instanceof MineFuncFragment && f.getView() != null) func[0] = (MineFuncFragment) f;
            }
            // certifyText is a string resource id; the page must show that certification status
            // before any row is clicked.
            return func[0] != null && tabs.getString(certifyText).equals(((TextView) tabs.findViewById(R.id.certifyStatusTv)).getText().toString());
        });
        return func[0];
    }

    static void click(int id) {
        tabs.findViewById(id).performClick();
    }

    static WebTransportModel page(Intent i) {
        return (WebTransportModel) i.getSerializableExtra(TCConstants.MSG_BANNER);
    }

    @Test
    public void eachRowOpensItsScreen() {
        MineFuncFragment func = openFunctions("anchor1", "anchor1pw", R.string.authed);
        // Polls getGoogleEnable until it returns true, before any row is clicked.
        waitUntil("the google_pay switch", func::getGoogleEnable);

        click(R.id.mineRankView);
        assertEquals("100001", nextStarted(GuardianRankingControlActivity.class).getStringExtra(GuardianRankingControlActivity.ADMIN_UID));
        click(R.id.mineWalletView);
        nextStarted(MyWalletActivity.class);
        click(R.id.mineBeautyView);
        nextStarted(BeautySettingActivity.class);
        click(R.id.mineExchangeDiamond);
        nextStarted(ExchangeDiamondActivity.class);
        click(R.id.mineCircle);
        nextStarted(CircleActivity.class);
        click(R.id.mineCustomService);
        Information info = (Information) nextStarted(SobotChatActivity.class).getSerializableExtra(SobotChatActivity.EXTRA_INFO);
        // Customer service must pass an Information whose partner id and name are the logged-in
        // anchor's uid and nickname.
        assertEquals("100001", info.getPartnerid());
        assertEquals("莉莉", info.getUname());
        click(R.id.inviteView);
        assertEquals(AppConfig.shareIncome, page(nextStarted(WebActivity.class)).url);
        click(R.id.mineVip);
        WebTransportModel vip = page(nextStarted(WebActivity.class));
        assertEquals(AppConfig.vipWebUrl, vip.url);
        // The VIP page must carry the logged-in uid along with its URL.
        assertEquals("100001", vip.uid);
    }
}
