/*
 * Gives the chat app's Robolectric tests one shared harness: a static initializer starts a
 * StubServer and publishes its base URL as the chat.server system property, and static helpers
 * drive the app's screens or talk to that server over HTTP as another client would. The UI helpers
 * lean on waitUntil, which alternates draining the paused main looper with short real sleeps, so
 * replies handled on other threads and the callbacks they post back both get to run. The server
 * helpers build form or JSON requests and read the JSON replies with Gson. Login state is static,
 * so loginAs must run before helpers that read App.loginInfo.
 */
package com.dramevik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Runs each job test against the stand-in backend, started in-process on a free loopback port
 * before the app (and so AppConfig) first loads. Surefire forks a JVM per test class, so the
 * app's statics and the IM and RTC stand-ins start clean in each class.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /**
     * Created once per JVM when the class initializes, before any subclass test runs; every HTTP
     * helper builds its URLs from its baseUrl().
     */
    protected static final StubServer server;

    static {
        try {
            // Port 0 lets the server take any free port; the real port is known only through
            // baseUrl().
            server = StubServer.start(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked IOException, so it is wrapped; class
            // initialization then fails and every test in the fork errors.
            throw new IllegalStateException(e);
        }
        // Set before the app's classes load, which is why it sits in this initializer;
        // MeWebPageTest checks that AppConfig's page URLs start with this value.
        System.setProperty("chat.server", server.baseUrl());
    }

    /** Runs the main looper (and the real clock) until the condition holds, for up to 15 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // The deadline is wall-clock time because the wait is mostly for network replies and other
        // threads; idle() only runs main-looper tasks that are already due.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Draining first means callbacks posted before this check have run, so the
                // condition always sees the latest posted results.
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null from the condition as not yet true instead of
                // throwing.
                if (Boolean.TRUE.equals(condition.call())) return;
                // A 20 ms pause keeps the loop from spinning; 15 s allows at most about 750
                // rounds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition (for example an IOException from a server call) or
            // an interrupted sleep ends the wait at once as a failure named by what, keeping the
            // cause.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes without the condition ever returning true.
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, once it has started one of that class. */
    protected static Intent nextStarted(Class<? extends Activity> cls) {
        // One-element array so the lambda can hand the intent back, since captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent i;
            // getNextStartedActivity consumes the queue: intents for other classes, or with no
            // component, are drained and dropped, so a later call looking for one of those will
            // not find it.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitUntil fails the test unless the lambda stored an intent.
        return found[0];
    }

    /**
     * Logs in through the app's own login screen, as a user would, and returns once the app has
     * opened the main tabs (App.loginInfo holds the saved user, the IM stand-in is logged in).
     * Statics outlive a test method, so the app's own logout steps for a previous user run first.
     */
    protected static void loginAs(String account, String password) {
        CacheDataManager.getInstance().deleteAll();
        App.newUserInfo = null;
        UserInfoMannager.INSTANCE.onLogout();
        // setup() runs the activity through create, start and resume, so the fields and button
        // exist before they are filled and clicked.
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(account);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The TabMenuActivity intent is only consumed, not built; callers that need the tabs build
        // their own, as enterTabs does.
        nextStarted(TabMenuActivity.class);
    }

    /** Grants the camera and microphone the call screens ask for. */
    protected static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Gives the device a front (id 0) and a back (id 1) camera. */
    protected static void addCameras() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 270;
            // Ids come from the ternary, not the facing value: in Android CAMERA_FACING_BACK is 0
            // and CAMERA_FACING_FRONT is 1, so each id is the reverse of its facing constant.
            ShadowCamera.addCameraInfo(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1, info);
        }
    }

    /** Logs in and opens the main tabs; returns them once they have loaded the user centre. */
    protected static TabMenuActivity enterTabs(String account, String password) {
        loginAs(account, password);
        // A fresh TabMenuActivity is built because loginAs only consumed the start intent.
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // Both the App static and the manager's user must be filled before the tabs count as
        // loaded.
        waitUntil("the user centre", () -> App.newUserInfo != null && UserInfoMannager.INSTANCE.getMUserInfo() != null);
        return tabs;
    }

    /** uid and token of a user logged in straight at the backend, as another app would (an unknown account is created). */
    protected static String[] token(String account, String password) throws IOException {
        // A null uid makes post send no LID or AUTHORIZECODE headers; the reply's data object
        // carries uid and token.
        JsonObject d = JsonParser.parseString(post("qLogin", null, null, "account", account, "password", password))
                .getAsJsonObject().getAsJsonObject("data");
        // Returned as {uid, token}, the order post's uid and token arguments take, as
        // orderNoticeArrives uses them.
        return new String[]{d.get("uid").getAsString(), d.get("token").getAsString()};
    }

    /** Calls the IM relay or the channel registry as another app would (GET when json is null, else POST); returns the reply body. */
    protected static String relay(String path, String json) throws IOException {
        // baseUrl already ends with a slash (MeWebPageTest expects baseUrl + "web/payPal..."), so
        // paths are given without a leading one.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Without a body the connection stays a plain GET.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for an HTTP error status, so a failed call surfaces
        // as an exception rather than an error body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body has no token and
            // gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Sends one message of these elements from a user through the IM relay ("C2C" to a user, "Group" to a group), as that user's app does; returns its seq. */
    protected static long send(String from, String type, String to, JsonObject... elem) throws IOException {
        JsonArray elems = new JsonArray();
        for (JsonObject e : elem) elems.add(e);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("type", type);
        body.addProperty("to", to);
        body.add("elems", elems);
        // The request body is {"from":...,"type":...,"to":...,"elems":[...]} with the elements in
        // argument order.
        JsonObject sent = JsonParser.parseString(relay("im/send", body.toString())).getAsJsonObject();
        // Any code other than 0 fails the test here, before the seq is read.
        assertEquals(0, sent.get("code").getAsInt());
        return sent.get("seq").getAsLong();
    }

    /** A Text message element. */
    protected static JsonObject textElem(String text) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", text);
        return elem;
    }

    /** A private-chat text (IMMessageBean action 200001) as the sender's chat screen writes it. */
    protected static JsonObject chatText(String from, String message) {
        JsonObject param = new JsonObject();
        param.addProperty("message", message);
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", 200001);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", "");
        // param is nested JSON stored as a string, and the whole bean is stored as the text:
        // chatText("100001", "hi") gives text
        // {"userAction":200001,"userId":"100001","nickName":"","param":"{\"message\":\"hi\"}"}.
        bean.addProperty("param", param.toString());
        return textElem(bean.toString());
    }

    /** Sends a call signal (C2C text in the IMMessageBean form, with the sender's nickname) from one user to another, as the sender's app does; returns its seq. */
    protected static long signal(String from, String to, int action, String param) throws IOException {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", from);
        // Unlike chatText, which leaves nickName empty, the nickname is read from the server's
        // store record for the sender.
        bean.addProperty("nickName", String.valueOf(server.store().user(from).get("nickname")));
        bean.addProperty("param", param);
        return send(from, "C2C", to, textElem(bean.toString()));
    }

    /** The texts and custom payloads a user's app has been sent so far through the IM relay. */
    protected static String inbox(String uid) throws IOException {
        StringBuilder all = new StringBuilder();
        // Polling from after=0 returns every message sent to the user, not only new ones.
        for (JsonElement m : JsonParser.parseString(relay("im/poll?uid=" + uid + "&after=0", null)).getAsJsonObject().getAsJsonArray("msgs")) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("elems")) {
                JsonObject o = e.getAsJsonObject();
                // An element may carry text, Base64 data, both or neither; each decoded piece ends
                // with a newline, so callers test the result with contains.
                if (o.has("text")) all.append(o.get("text").getAsString()).append('\n');
                if (o.has("data")) all.append(new String(Base64.getDecoder().decode(o.get("data").getAsString()), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return all.toString();
    }

    /** Opens the message tab's call history; returns its list once the first past call shows that name. */
    protected static RecyclerView callHistory(TabMenuActivity tabs, String name) {
        tabs.findViewById(R.id.ll_message).performClick();
        // Waits until the message tab's pager has been inflated before paging it.
        waitUntil("message tab", () -> tabs.findViewById(R.id.vp_message) != null);
        ((ViewPager) tabs.findViewById(R.id.vp_message)).setCurrentItem(1);
        RecyclerView list = tabs.findViewById(R.id.xr_list);
        // Adapter position 1, not 0, is checked as the first past call; row() re-idles and lays
        // the list out on every poll.
        waitUntil("the past call", () -> row(list, 1) != null && name.equals(text(row(list, 1), R.id.tv_name)));
        return list;
    }

    /** viewer1 posts an order; returns once the logged-in anchor's app has handled the order notice. */
    protected static void orderNoticeArrives() throws IOException {
        // The System conversation with an empty peer is read once, and its count is taken before
        // the order so the wait compares against the existing count rather than zero.
        TIMConversation notices = TIMManager.getInstance().getConversation(TIMConversationType.System, "");
        int before = notices.getLastMsgs(Integer.MAX_VALUE).size();
        String[] v = token("viewer1", "viewer1pw");
        // Posted with viewer1's own uid and token, as a separate client would.
        post("createOrder", v[0], v[1], "type", "1");
        waitUntil("the order notice", () -> notices.getLastMsgs(Integer.MAX_VALUE).size() > before);
    }

    /** The first view at or under v that shows exactly this text. */
    protected static View byText(View v, String text) {
        // contentEquals compares character content, so styled or spanned text still matches; the
        // search is depth-first in child order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of the TextView with this id at or under root. */
    protected static String text(View root, int id) {
        // Assumes the id exists and is a TextView; otherwise this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Measures and lays out v 1080 px wide and this high, as a screen would; returns v. */
    protected static View layOut(View v, int height) {
        // EXACTLY specs force 1080 by height regardless of the view's layout params, then it is
        // placed at the origin.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    /** Scrolls the list to that adapter position and lays it out again; returns that row, or null while it has none. */
    protected static View row(RecyclerView rv, int pos) {
        // Draining first applies adapter updates already posted, so new rows exist before layout.
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollToPosition(pos);
        // Re-measured at its current size: a list never laid out has width and height 0, shows no
        // rows, and every call returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // Null whenever that position is not currently laid out.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** Whether one of the in-call gift animation slots under v names this gift. */
    protected static boolean giftShown(View v, String name) {
        for (int id : new int[]{R.id.txt_gift_name, R.id.txt_gift_name_c, R.id.txt_gift_name_d, R.id.txt_gift_name_s}) {
            // text() throws if any of the four slots is missing under v, so v must contain them
            // all.
            if (text(v, id).contains(name)) return true;
        }
        return false;
    }

    /** The window content of the latest dialog. */
    protected static View dialogView() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Posts a form to the stand-in backend as another app would; returns the reply body. */
    protected static String post(String path, String uid, String token, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Arguments are key, value pairs; only values are URL-encoded, so ("type", "1", "note", "a
        // b") gives type=1&note=a+b. An odd count throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Auth headers are sent only with a uid; token calls pass null to log in without them.
        if (uid != null) {
            c.setRequestProperty("LID", uid);
            c.setRequestProperty("AUTHORIZECODE", token);
        }
        // Always a POST, even with no pairs: serverCoins sends an empty body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
