/*
 * Runs a whole text chat as viewer1: a message sent before login shows as history, a typed text is
 * delivered and costs 2 coins, and the anchor's live replies are appended in the order sent. A
 * text sent together with a face element must appear as exactly one bubble. The peer's avatar
 * opens AnchorInfoActivity, and the report entry in the more menu opens ReportActivity for the
 * anchor.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.ReportActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MsgChatTest extends MsgChatBase {

    @Test
    public void chatShowsHistorySendsChargedTextAndAppendsReplies() throws Exception {
        // Sent before login to 100011, the account logged in next, so it reaches the chat as
        // history rather than as a live message.
        send(ANCHOR1, "C2C", "100011", chatText(ANCHOR1, "earlier hello"));
        loginAs("viewer1", "viewer1pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        assertEquals("莉莉", ((TextView) root.findViewById(R.id.tv_full_chat_title)).getText().toString());
        waitUntil("history", () -> count(list) == 1 && allText(bubble(list, 0)).contains("earlier hello"));
        ChatInput input = root.findViewById(R.id.input_panel);
        waitUntil("price hint", () -> String.valueOf(input.getInputView().getHint()).contains("2"));

        // Send a text: the bubble appears, the anchor gets it, 2 coins are charged.
        EditText edit = input.getInputView();
        edit.setText("hi anchor");
        bar(input, 4).performClick();
        waitUntil("own bubble", () -> count(list) == 2 && allText(bubble(list, 1)).contains("hi anchor"));
        // Sending clears the input.
        assertEquals("", edit.getText().toString());
        waitUntil("delivered", () -> peerHistory(ANCHOR1).contains("hi anchor"));
        // The 2-coin price takes viewer1 from 1000 to 998, on the server and in the app's cached
        // user.
        waitUntil("charged", () -> serverCoins() == 998 && App.newUserInfo.coin == 998);

        // The anchor replies twice while the chat is open: both show, in the order sent.
        send(ANCHOR1, "C2C", "100011", chatText(ANCHOR1, "nice to meet you"));
        send(ANCHOR1, "C2C", "100011", chatText(ANCHOR1, "where are you from?"));
        // Four bubbles: the history message, the own text and the two replies.
        waitUntil("reply bubbles", () -> count(list) == 4);
        assertTrue(allText(bubble(list, 2)).contains("nice to meet you"));
        assertTrue(allText(bubble(list, 3)).contains("where are you from?"));

        // A text sent with a face in one message shows once.
        JsonObject face = new JsonObject();
        face.addProperty("type", "Face");
        face.addProperty("index", 1);
        // One message with two elements, the chat text and a face with index 1.
        send(ANCHOR1, "C2C", "100011", chatText(ANCHOR1, "see you"), face);
        waitUntil("the text with a face", () -> count(list) >= 5 && allText(bubble(list, 4)).contains("see you"));
        // Keeps draining for one more second so a second bubble for the same message would have
        // time to appear before the count is checked.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, count(list));

        // The peer's avatar opens the profile; "···" → report opens the report screen.
        bubble(list, 2).findViewById(R.id.ivOtherAvatar).performClick();
        assertEquals(ANCHOR1, nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid"));
        root.findViewById(R.id.tv_full_chat_more).performClick();
        // The more menu is a PopupWindow, so its content is reached through the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rlReportUser).performClick();
        Intent report = nextStarted(ReportActivity.class);
        // Searches the extras' printed form for the anchor's uid, so no extra key is assumed.
        assertTrue(String.valueOf(report.getExtras()).contains(ANCHOR1));
    }
}
