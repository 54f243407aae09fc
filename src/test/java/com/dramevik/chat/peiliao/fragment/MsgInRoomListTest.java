/*
 * Checks, as a viewer inside a call, the conversation list that the room opens and a chat opened
 * from it. A C2C message from 100002 is sent before the call and one from the call's anchor during
 * it. The private button of PeiLiaoViewerFragment must then add a PrivateChatListFragment to the
 * room's child fragment manager. That list shows the call's peer as a header row with her latest
 * message and the other peer as an ordinary row. Tapping that row must add a
 * FullScreenChatFragment inside the same room.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.fragment.FullScreenChatFragment;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;

import org.junit.Test;

/** The conversation list opened inside a call, and a chat opened from it in the room. */
public class MsgInRoomListTest extends InCallViewerBase {
    @Test
    public void inCallListShowsTheCallPeerOnTopAndOpensOtherChatsInTheRoom() throws Exception {
        // Sent before enterCall so that 米娅's conversation already exists when the list loads. The
        // anchor's message goes out once in the call, so it is her latest one for the header.
        send("100002", "C2C", VIEWER, chatText("100002", "hi from mia"));
        ViewerChatCPrewActivity host = enterCall();
        PeiLiaoViewerFragment room = chat(host).viewerChatRoomFragment;
        send(ANCHOR, "C2C", VIEWER, chatText(ANCHOR, "see you soon"));

        tap(room.getView().findViewById(R.id.iv_private));
        // The fragment must be both found by tag and have a view, because every lookup below reads
        // views from it.
        waitUntil("the conversation list", () -> room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment") instanceof PrivateChatListFragment
                && room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment").getView() != null);
        PrivateChatListFragment listFragment = (PrivateChatListFragment) room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment");
        RecyclerView list = listFragment.getView().findViewById(R.id.recyclerview);
        assertEquals("Messages", text(listFragment.getView(), R.id.title));
        waitUntil("the rows", () -> {
            // Lays the list out again at height 1600 on every poll, because
            // findViewHolderForAdapterPosition returns null for positions that have not been laid
            // out.
            layOut(listFragment.getView(), 1600);
            // Four items with 米娅 at position 2 show that the call's peer appears only as the
            // header and is not repeated as an ordinary row.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(2);
            // refresh header, the peer's header, one row, load-more footer
            return list.getAdapter().getItemCount() == 4 && h != null
                    && "米娅".equals(((TextView) h.itemView.findViewById(R.id.tv_private_chat_name)).getText().toString());
        });
        // The call's peer is the header row, with her last message; she is not repeated below.
        View head = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_liver_root).getVisibility());
        assertEquals("莉莉", ((TextView) head.findViewById(R.id.nickname)).getText().toString());
        waitUntil("her last message", () -> {
            // Rebinds the header on each poll, so the text check sees the latest stored message
            // rather than the one bound when the list first loaded.
            listFragment.initHead();
            return "see you soon".equals(((TextView) head.findViewById(R.id.content)).getText().toString());
        });

        // Another conversation opens as a chat inside the room.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil("the chat in the room", () -> room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment") != null
                && room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment").getView() != null);
        View chatView = room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment").getView();
        // The room header and 米娅's title show that the tapped row's peer reached the in-room chat.
        assertEquals(View.VISIBLE, chatView.findViewById(R.id.head_live_room).getVisibility());
        assertEquals("米娅", ((TextView) chatView.findViewById(R.id.tv_title)).getText().toString());
    }
}
