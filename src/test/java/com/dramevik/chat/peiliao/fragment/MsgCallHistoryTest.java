/*
 * Drives the call-history list on the tab screen as viewer1, after one call with anchor 100001 has
 * been posted to the backend. A history row must offer two choices. The chat choice starts
 * PrivateChatActivity with that anchor as peer. The video-call choice, after a confirm, starts
 * ViewerChatCPrewActivity for a result; handing RESULT_OK back must show a RecommendDialog for a
 * different anchor, whose button opens that anchor's profile.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.dialog.RecommendDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MsgCallHistoryTest extends AppTestBase {

    @Test
    public void callHistoryOffersChatAndCallAndRecommendsAnotherAnchorAfterACall() throws Exception {
        loginAs("viewer1", "viewer1pw");
        // The call record is posted before TabMenuActivity is built, so the history has a row for
        // 100001 when the list first loads.
        post("viewerCallSubmit", App.loginInfo.uid, App.loginInfo.token, "anchor_id", "100001");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        RecyclerView list = callHistory(tabs, "莉莉");

        // Chat with the anchor of a past call.
        row(list, 1).performClick();
        byText(dialogView(), "Message").performClick();
        Intent chat = nextStarted(PrivateChatActivity.class);
        assertEquals("100001", ((PrivateChatListModel) chat.getSerializableExtra("chatListModel")).getPeer());

        // Call again: confirm, the call screen opens for a result; a finished call recommends
        // another anchor, whose profile opens.
        row(list, 1).performClick();
        byText(dialogView(), "Video call").performClick();
        dialogView().findViewById(R.id.tvSure).performClick();
        ShadowActivity.IntentForResult call = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(ViewerChatCPrewActivity.class.getName(), call.intent.getComponent().getClassName());
        // The call screen must start without FLAG_ACTIVITY_NEW_TASK, in the caller's task, so that
        // the result handed back below reaches tabs the way it would on a device.
        assertEquals(0, call.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A RESULT_OK from the call screen stands for a finished call; this result is what must
        // bring up the recommendation dialog.
        shadowOf(tabs).receiveResult(call.intent, Activity.RESULT_OK, null);
        Dialog recommend = ShadowDialog.getLatestDialog();
        assertTrue(recommend instanceof RecommendDialog);
        TextView name = recommend.findViewById(R.id.tvName);
        // The recommended anchor's name fills in only after a load, so the comparison waits for
        // non-empty text.
        waitUntil("a recommended anchor", () -> name.getText().length() > 0);
        assertNotEquals("莉莉", name.getText().toString());
        recommend.findViewById(R.id.btnGoSee).performClick();
        String other = nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid");
        // Only checks that the uid has the 10000 prefix of the anchor uids used here and is not
        // the anchor just called.
        assertTrue(other.startsWith("10000") && !other.equals("100001"));
    }
}
