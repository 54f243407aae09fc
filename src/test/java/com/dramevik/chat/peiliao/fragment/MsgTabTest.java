package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.OfficialNoticeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class MsgTabTest extends AppTestBase {
    private static final String ANCHOR1 = "100001";
    private static final String VIEWER1 = "100011";

    /** The other user sends a private-chat text to {@code to} through the IM relay. */
    private static void relaySendText(String from, String to, String text) throws IOException {
        JsonObject param = new JsonObject();
        param.addProperty("message", text);
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", 200001);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", "");
        bean.addProperty("param", param.toString());
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", bean.toString());
        JsonArray elems = new JsonArray();
        elems.add(elem);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("type", "C2C");
        body.addProperty("to", to);
        body.add("elems", elems);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "im/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("\"code\":0"));
        }
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(RecyclerView list, int adapterPosition) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(adapterPosition);
        return h == null ? null : h.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageTabListsConversationsOpensReadsAndDeletesThem() throws Exception {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.ll_message).performClick();
        waitUntil("message tab", () -> tabs.findViewById(R.id.vp_message) != null);
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.recyclerview);

        // A message from the anchor arrives while the tab is open: a row and the tab's dot appear.
        relaySendText(ANCHOR1, VIEWER1, "hello there");
        waitUntil("the conversation row", () -> row(list, 2) != null
                && "hello there".equals(text(row(list, 2), R.id.tv_private_chat_msg)));
        View r = row(list, 2);
        assertEquals("莉莉", text(r, R.id.tv_private_chat_name));
        assertEquals("1", text(r, R.id.tv_private_chat_msg_count));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_private_chat_msg_count).getVisibility());
        TextView dot = (TextView) tabs.findViewById(R.id.tv_message_pot);
        waitUntil("the tab's unread dot", () -> dot.getVisibility() == View.VISIBLE && "1".equals(dot.getText().toString()));

        // The official-notice header opens the notices.
        row(list, 1).findViewById(R.id.ll_notice_root).performClick();
        nextStarted(OfficialNoticeActivity.class);

        // Tapping the row opens the chat with that peer and marks it read.
        r.performClick();
        Intent chat = nextStarted(PrivateChatActivity.class);
        assertEquals(ANCHOR1, ((PrivateChatListModel) chat.getSerializableExtra("chatListModel")).getPeer());
        assertEquals(0, chat.getIntExtra("type", -1));
        waitUntil("badge hidden", () -> row(list, 2).findViewById(R.id.tv_private_chat_msg_count).getVisibility() != View.VISIBLE);

        // A second message, then long press → "read" clears the dot; long press → "delete" drops the row.
        relaySendText(ANCHOR1, VIEWER1, "are you there?");
        waitUntil("second message", () -> "are you there?".equals(text(row(list, 2), R.id.tv_private_chat_msg))
                && dot.getVisibility() == View.VISIBLE);
        row(list, 2).performLongClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_chat_read).performClick();
        waitUntil("dot cleared", () -> dot.getVisibility() == View.GONE);
        row(list, 2).performLongClick();
        latestPopup().getContentView().findViewById(R.id.tv_delete_chat).performClick();
        waitUntil("row deleted", () -> list.getAdapter().getItemCount() == 2);
    }
}
