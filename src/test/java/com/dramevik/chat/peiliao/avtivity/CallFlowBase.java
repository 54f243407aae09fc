/*
 * Holds the helpers the call-flow tests share for acting as the other side of a call. They
 * register the ringtone's length with ShadowMediaPlayer, open the tabs until the user info has
 * loaded, and unwrap backend replies that must carry code 200. They also read the C2C text signals
 * a user has received from the IM relay's poll. waitSignal builds on signals by polling until one
 * with the wanted userAction appears, and rtc posts channel actions to the relay.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The call-flow tests' shared helpers: playing the other user of a call through the IM relay, the channel registry and the backend. */
abstract class CallFlowBase extends AppTestBase {

    /** Lets the media player know the ringtone, lasting that many milliseconds. */
    static void ringtone(int millis) {
        Application app = RuntimeEnvironment.getApplication();
        // The info is keyed by the android.resource URI of R.raw.call_sound; it applies only if
        // the app hands the player that same URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.call_sound),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The main tabs, as after login, once they have loaded the user's data. */
    static Activity tabs() {
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)).setup().get();
        // Polls until App.newUserInfo is set, which shows the tabs have fetched the user's data.
        waitUntil("the user's data", () -> App.newUserInfo != null);
        return tabs;
    }

    static Fragment shown(PeiLiaoBase4CPreviewActivity a) {
        // Returns whatever fragment sits in fl_live_chat, which is null before the call room
        // opens.
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
    }

    static JsonObject data(String reply) {
        JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
        // The raw reply is the assertion message, so a failing call shows the whole response.
        assertEquals(reply, "200", r.get("code").getAsString());
        return r.getAsJsonObject("data");
    }

    static long coins(String uid) throws IOException {
        // The balance is requested with the logged-in user's token, whatever uid is passed.
        return data(post("currBanlance", uid, App.loginInfo.token)).get("coin").getAsLong();
    }

    /** The call signals with this action sent to a user by another, oldest first. */
    static List<JsonObject> signals(String to, String from, int action) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        // Each call polls with after=0 and filters the result here, so earlier signals are seen
        // again every time, in the relay's order.
        JsonObject r = JsonParser.parseString(relay("im/poll?uid=" + to + "&after=0", null)).getAsJsonObject();
        for (JsonElement m : r.getAsJsonArray("msgs")) {
            JsonObject msg = m.getAsJsonObject();
            if (!from.equals(msg.get("from").getAsString()) || !"C2C".equals(msg.get("type").getAsString())) continue;
            for (JsonElement e : msg.getAsJsonArray("elems")) {
                JsonObject el = e.getAsJsonObject();
                // Only text elements starting with a brace are parsed as JSON, so ordinary chat
                // messages are skipped before parsing.
                if (!"Text".equals(el.get("type").getAsString()) || !el.get("text").getAsString().startsWith("{")) continue;
                JsonObject bean = JsonParser.parseString(el.get("text").getAsString()).getAsJsonObject();
                // Beans without userAction are ignored, and one message can add several beans.
                if (bean.has("userAction") && bean.get("userAction").getAsInt() == action) out.add(bean);
            }
        }
        return out;
    }

    /** The latest call signal with this action sent to a user by another, once there is one. */
    static JsonObject waitSignal(String to, String from, int action) {
        // A one-element array lets the lambda hand the found signal back out.
        JsonObject[] found = new JsonObject[1];
        waitUntil("signal " + action + " to " + to, () -> {
            List<JsonObject> l = signals(to, from, action);
            // The last element is taken as the newest, since signals keeps the relay's order.
            if (!l.isEmpty()) found[0] = l.get(l.size() - 1);
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    static void rtc(String path, String channel, String uid) throws IOException {
        // The uid is put in without quotes, so it goes out as a JSON number and must be all
        // digits; for example, VIEWER plus 1 sends 1000111.
        relay(path, "{\"channel\":\"" + channel + "\",\"uid\":" + uid + "}");
    }
}
