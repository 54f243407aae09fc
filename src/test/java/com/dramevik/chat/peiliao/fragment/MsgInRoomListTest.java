package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.fragment.FullScreenChatFragment;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Issue 11, job 5: the conversation list opened inside a call, and a chat opened from it in the room. */
public class MsgInRoomListTest extends InCallViewerBase {
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1600);
    }

    private static JsonObject privateText(String from, String text) {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", 200001);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", "");
        bean.addProperty("param", "{\"message\":\"" + text + "\"}");
        return text(bean.toString());
    }

    @Test
    public void inCallListShowsTheCallPeerOnTopAndOpensOtherChatsInTheRoom() throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("from", "100002");
        q.addProperty("type", "C2C");
        q.addProperty("to", VIEWER);
        JsonArray elems = new JsonArray();
        elems.add(privateText("100002", "hi from mia"));
        q.add("elems", elems);
        assertEquals(0, relay("im/send", q).get("code").getAsInt());
        ViewerChatCPrewActivity host = enterCall();
        PeiLiaoViewerFragment room = chat(host).viewerChatRoomFragment;
        anchorSends("C2C", VIEWER, privateText(ANCHOR, "see you soon"));

        tap(room.getView().findViewById(R.id.iv_private));
        waitUntil("the conversation list", () -> room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment") instanceof PrivateChatListFragment
                && room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment").getView() != null);
        PrivateChatListFragment listFragment = (PrivateChatListFragment) room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment");
        RecyclerView list = listFragment.getView().findViewById(R.id.recyclerview);
        waitUntil("the rows", () -> {
            layOut(listFragment.getView());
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
            listFragment.initHead();
            return "see you soon".equals(((TextView) head.findViewById(R.id.content)).getText().toString());
        });

        // Another conversation opens as a chat inside the room.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil("the chat in the room", () -> room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment") != null
                && room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment").getView() != null);
        View chatView = room.getChildFragmentManager().findFragmentByTag("FullScreenChatFragment").getView();
        assertEquals(View.VISIBLE, chatView.findViewById(R.id.head_live_room).getVisibility());
        assertEquals("米娅", ((TextView) chatView.findViewById(R.id.tv_title)).getText().toString());
    }
}
