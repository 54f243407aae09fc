/*
 * Shared steps for the private-chat tests: opening PrivateChatActivity through startTo from a tabs
 * screen, reaching the chat UI inside its FullScreenChatFragment, reading message bubbles through
 * the list adapter, building touch events, finding input-bar children by index, and asking the
 * server for the logged-in user's coin balance and the peer's IM history.
 */
package com.dramevik.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.model.PrivateChatListModel;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;

/** The chat tests' shared steps: the peer played through the IM relay, the chat screen opened as the app opens it. */
abstract class MsgChatBase extends AppTestBase {
    /**
     * Uid of the anchor the chat tests talk to; tests also send as this user through the relay.
     */
    static final String ANCHOR1 = "100001";

    /** Opens the chat with the anchor exactly as a conversation row does. */
    static Activity openChat(String peer, String name) {
        PrivateChatListModel m = new PrivateChatListModel();
        m.setPeer(peer);
        m.setUserName(name);
        // The tabs screen serves only as the starting context for startTo.
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        PrivateChatActivity.startTo(tabs, m, 0, false);
        // Consumes the start intent, then builds the chat screen from it so its extras are exactly
        // the ones startTo set.
        Intent i = nextStarted(PrivateChatActivity.class);
        return Robolectric.buildActivity(PrivateChatActivity.class, i).setup().get();
    }

    static View chatView(Activity a) {
        // The chat UI lives in the fragment tagged FullScreenChatFragment, not in the activity
        // layout, so lookups go through the fragment's view.
        DialogFragment f = (DialogFragment) ((PrivateChatActivity) a).getSupportFragmentManager().findFragmentByTag("FullScreenChatFragment");
        return f.getView();
    }

    static String allText(View v) {
        // A TextView, including subclasses such as EditText and Button, contributes its text and a
        // newline; groups are walked in child order.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static View bubble(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row on every call, so later changes
        // to the data are seen only by a new call, and state such as a started animation belongs
        // to that copy.
        return list.getAdapter().getView(i, null, list);
    }

    static int count(ListView list) {
        // 0 while the list has no adapter yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static MotionEvent touch(int action, float y) {
        // x is fixed at 10, y is given; down time and event time are both now and meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    static View bar(ChatInput input, int i) {
        // The input's first child is its bar; the tests use 0 to switch to voice, 2 as the
        // hold-to-talk button, 4 to send text and 5 to open the menu that holds Album.
        return ((ViewGroup) input.getChildAt(0)).getChildAt(i);
    }

    static long serverCoins() throws IOException {
        // Uses the logged-in user's uid and token, so a login must have run first.
        String r = post("currBanlance", App.loginInfo.uid, App.loginInfo.token);
        return JsonParser.parseString(r).getAsJsonObject().getAsJsonObject("data").get("coin").getAsLong();
    }

    static String peerHistory(String uid) throws IOException {
        // A GET on the relay for everything stored for this uid.
        return relay("im/history?uid=" + uid, null);
    }
}
