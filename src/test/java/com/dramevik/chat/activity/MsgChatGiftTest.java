/*
 * viewer1 opens the chat with the anchor, opens the gift panel, picks the rose and sends it. The
 * test then expects the coin balance to drop to 990 both on the server and in App.newUserInfo, a
 * single gift bubble in the chat list, and a Custom element in the anchor's history.
 */
package com.dramevik.chat.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;

import org.junit.Test;

public class MsgChatGiftTest extends MsgChatBase {

    @Test
    public void giftInChatIsBoughtAndShownOnBothSides() throws Exception {
        loginAs("viewer1", "viewer1pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        root.findViewById(R.id.iv_private_chat_gift).performClick();
        waitUntil("gift grid", () -> root.findViewById(R.id.btnSendGift) != null && byText(root, "玫瑰") != null);
        View rose = byText(root, "玫瑰");
        while (!(rose.getParent() instanceof android.support.v7.widget.RecyclerView)) rose = (View) rose.getParent();
        rose.performClick();
        waitUntil("rose selected", () -> root.findViewById(R.id.giftContent).getVisibility() == View.VISIBLE
                && "送你一朵玫瑰".equals(((TextView) root.findViewById(R.id.giftContent)).getText().toString()));
        root.findViewById(R.id.btnSendGift).performClick();
        // The text test goes from an unspent balance to 998 for 2 coins, so the start is 1000 and
        // 990 means the rose cost 10.
        waitUntil("gift bought", () -> serverCoins() == 990 && App.newUserInfo.coin == 990);
        waitUntil("gift bubble", () -> count(list) == 1 && allText(bubble(list, 0)).contains("玫瑰"));
        waitUntil("anchor got the gift", () -> peerHistory(ANCHOR1).contains("\"Custom\""));
    }
}
