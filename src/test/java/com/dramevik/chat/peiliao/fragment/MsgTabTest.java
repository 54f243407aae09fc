/*
 * Exercises the message tab of TabMenuActivity as viewer1. An incoming C2C message from anchor
 * 100001 must add a row with an unread count and light the tab's dot. Tapping the row must open
 * PrivateChatActivity and hide the count. A long-press popup must then mark a conversation read or
 * delete it. The list and dot views are found once and reused throughout, and the second message
 * is what gives the dot something for "read" to clear.
 */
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MsgTabTest extends AppTestBase {
    /**
     * Messages are sent from ANCHOR1 to VIEWER1, and the opened chat's peer must equal ANCHOR1.
     */
    private static final String ANCHOR1 = "100001";
    private static final String VIEWER1 = "100011";

    /**
     * Robolectric records popups on the application shadow; the latest one is the long-press menu
     * just opened.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void messageTabListsConversationsOpensReadsAndDeletesThem() throws Exception {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.ll_message).performClick();
        waitUntil("message tab", () -> tabs.findViewById(R.id.vp_message) != null);
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.recyclerview);

        // A message from the anchor arrives while the tab is open: a row and the tab's dot appear.
        send(ANCHOR1, "C2C", VIEWER1, chatText(ANCHOR1, "hello there"));
        // Row 2 is the conversation; row 1 holds the official-notice header that is clicked below.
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
        // Type 0 is what a list row passes to the chat screen; the default of -1 makes a missing
        // extra fail.
        assertEquals(0, chat.getIntExtra("type", -1));
        waitUntil("badge hidden", () -> row(list, 2).findViewById(R.id.tv_private_chat_msg_count).getVisibility() != View.VISIBLE);

        // A second message, then long press → "read" clears the dot; long press → "delete" drops the row.
        send(ANCHOR1, "C2C", VIEWER1, chatText(ANCHOR1, "are you there?"));
        waitUntil("second message", () -> "are you there?".equals(text(row(list, 2), R.id.tv_private_chat_msg))
                && dot.getVisibility() == View.VISIBLE);
        row(list, 2).performLongClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_chat_read).performClick();
        waitUntil("dot cleared", () -> dot.getVisibility() == View.GONE);
        // Each long press opens a new popup, so the latest one is fetched again before the delete
        // click.
        row(list, 2).performLongClick();
        latestPopup().getContentView().findViewById(R.id.tv_delete_chat).performClick();
        // A count of 2 leaves position 2, where the conversation sat, out of range, so the row is
        // gone.
        waitUntil("row deleted", () -> list.getAdapter().getItemCount() == 2);
    }
}
