/*
 * Plays the anchor-to-viewer call from the anchor's side. A viewer call submitted first leaves a
 * history entry; the anchor opens the tabs, picks that row, chooses video and confirms, which
 * starts the preview activity for result. The test then acts as the viewer through the relay and
 * backend. It checks that the 10007 request is flagged isLiver and answers with 10022, a
 * chattingFlow post and 10008 carrying the returned flag. The call room fragment must then open,
 * 10017 must reach the viewer, and App.currFlagId must equal that flag.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.LiverChatFragment;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The anchor-to-user call: an anchor open for calls calls a viewer back from the call history; the test plays the viewer. */
public class CallFlowAnchorCallsFromHistoryTest extends CallFlowBase {
    /**
     * viewer1's uid on the backend, paired with viewer1's token in the posts below.
     */
    private static final String VIEWER = "100011";

    @Before
    public void setUp() {
        grantCallPermissions();
        // Every data source reports a 1000 ms length, so the ringtone can be prepared without
        // registering each file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void anchorCallsAViewerFromCallHistoryAndTheViewerAccepts() throws Exception {
        // viewer1 called anchor1 before: that call is in the anchor's history.
        String viewerToken = token("viewer1", "viewer1pw")[1];
        // data asserts code 200, so the history entry is known to exist before the anchor logs in.
        data(post("viewerCallSubmit", VIEWER, viewerToken, "anchor_id", "100001"));

        loginAs("anchor1", "anchor1pw");
        String anchor = App.loginInfo.uid;
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The anchor counts as open for calls once its per-uid isAnchorOpen preference turns true.
        waitUntil("the anchor open for calls", () -> SharedPreferencesTool.getBooleanValue(tabs, anchor, "isAnchorOpen", false));
        RecyclerView list = callHistory(tabs, "小明");

        row(list, 1).performClick();
        byText(dialogView(), "Video call").performClick();
        dialogView().findViewById(R.id.tvSure).performClick();
        // The call screen is started for result from the tabs, so its intent comes from that queue
        // and the activity is built by hand.
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(LiverChatCPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        LiverChatCPreviewActivity call = Robolectric.buildActivity(LiverChatCPreviewActivity.class, started.intent).setup().get();

        // The ringing screen names the callee; the viewer's app gets the request, marked as coming from an anchor.
        TextView title = call.findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("小明"));
        waitUntil("the call request", () -> !signals(VIEWER, anchor, 10007).isEmpty());
        // The param inside the signal is itself a JSON string, hence the second parse.
        JsonObject param = JsonParser.parseString(signals(VIEWER, anchor, 10007).get(0).get("param").getAsString()).getAsJsonObject();
        assertTrue(param.get("isLiver").getAsBoolean());

        // The viewer's screen rings and accepts (chattingFlow from the liver's call, then 10008): the anchor's call room
        // opens and creates the room group for the viewer.
        signal(VIEWER, anchor, 10022, "{}");
        String flag = data(post("chattingFlow", VIEWER, viewerToken, "uid", VIEWER, "auid", anchor,
                "isAgent", "1", "isFromLiver", "1", "pub_id", "0")).get("flag").getAsString();
        signal(VIEWER, anchor, 10008, "{\"flagId\":\"" + flag + "\"}");
        // Both waits poll, since the room fragment and the group signal follow the 10008
        // asynchronously.
        waitUntil("the call room", () -> call.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat) instanceof LiverChatFragment);
        waitUntil("the room group", () -> !signals(VIEWER, anchor, 10017).isEmpty());
        assertEquals(flag, App.currFlagId);
    }
}
