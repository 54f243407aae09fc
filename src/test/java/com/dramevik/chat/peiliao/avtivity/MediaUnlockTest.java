/*
 * Checks paid photo unlocking from end to end. openLockedPhoto logs in, opens the profile of
 * anchor 100001, finds a paid photo that is not yet bought, taps it and returns the PhotoFragment
 * shown in PhotoListActivity, after recreating that activity if asked. unlockByCoins taps the
 * unlock button and then the coin choice in the UnLockedDialog child fragment. The outcome is
 * checked on the backend through getUserCenter for coins and listUserVideoPhoto for is_buy, both
 * using the credentials in App.loginInfo.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.dialog.UnLockedDialog;
import com.dramevik.chat.peiliao.fragment.PhotoFragment;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A paid photo of an anchor shows locked and is unlocked by coins. */
public class MediaUnlockTest extends AppTestBase {

    @Test
    public void viewerUnlocksAPaidPhotoByCoins() throws Exception {
        PhotoFragment f = openLockedPhoto("viewer1", "viewer1pw", true);
        long before = coins();
        unlockByCoins(f);
        waitUntil("unlocked", () -> f.getView().findViewById(R.id.btn_unlocked).getVisibility() == View.GONE);
        // The balance must drop by exactly the photo's pay_amount, which is parsed from a string;
        // for example, 500 coins and a pay_amount of 30 must end at 470.
        assertEquals(before - Long.parseLong(f.getPhotoBean().getPay_amount()), coins());
        assertEquals(1, boughtFlag(f.getPhotoBean().getId()));
        // the unlock is returned to the profile, also from a photo screen recreated on the way
        Intent result = shadowOf(f.getActivity()).getResultIntent();
        // The activity's result must carry the photo id in its key_result list; a null result
        // means no result was set.
        assertTrue(result != null && result.getStringArrayListExtra("key_result").contains(f.getPhotoBean().getId()));
    }

    @Test
    public void viewerWithoutCoinsIsRefused() throws Exception {
        PhotoFragment f = openLockedPhoto("viewer2", "viewer2pw", false);
        unlockByCoins(f);
        waitUntil("refused", () -> "coins not enough, please recharge".equals(ShadowToast.getTextOfLatestToast()));
        // viewer2 has no coins, so after the refusal the unlock button stays, the balance stays 0
        // and is_buy stays 0.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.btn_unlocked).getVisibility());
        assertEquals(0L, coins());
        assertEquals(0, boughtFlag(f.getPhotoBean().getId()));
    }

    /** Logs in, opens anchor1's profile and taps its paid photo, as a user does; the photo screen is recreated first if asked, as on a rotation. */
    private static PhotoFragment openLockedPhoto(String account, String pw, boolean recreated) {
        enterTabs(account, pw);
        // As AnchorInfoActivity.start(context, uid) builds it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnchorInfoActivity.class).putExtra("anchorUid", "100001");
        AnchorInfoActivity a = Robolectric.buildActivity(AnchorInfoActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyAnchorPhoto);
        // The photo adapter is set and filled only after the profile loads.
        waitUntil("photos shown", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        MultiItemTypeAdapter<?> adapter = (MultiItemTypeAdapter<?>) rv.getAdapter();
        int pos = -1;
        // Every photo is scanned, and the last one that is paid (is_pay 1) and not bought (is_buy
        // 0) is kept; -1 means there is none.
        for (int k = 0; k < adapter.getItemCount(); k++) {
            AnchorInfo.PhotosBean b = (AnchorInfo.PhotosBean) adapter.getDatas().get(k);
            if (b.getIs_pay() == 1 && b.getIs_buy() == 0) pos = k;
        }
        assertTrue("a locked photo on the profile", pos >= 0);
        // The main looper is idled, then the list is measured at 1080 wide and up to 1920 tall and
        // laid out, because findViewHolderForAdapterPosition returns null for a position that has
        // no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // The click goes straight through the adapter's item listener, with the holder's own view
        // and position.
        adapter.getOnItemClickListener().onItemClick(h.itemView, h, pos);

        ActivityController<PhotoListActivity> screen = Robolectric.buildActivity(PhotoListActivity.class, nextStarted(PhotoListActivity.class)).setup();
        if (recreated) screen.recreate();
        // The activity is taken after any recreate, so the PhotoFragment returned is the rebuilt
        // one.
        PhotoListActivity list = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoFragment shown = null;
        // The paid page is found among all attached fragments by its bean's is_pay; if several are
        // paid, the last one wins.
        for (Fragment fr : list.getSupportFragmentManager().getFragments())
            if (fr instanceof PhotoFragment && ((PhotoFragment) fr).getPhotoBean().getIs_pay() == 1) shown = (PhotoFragment) fr;
        assertTrue("the paid photo's page", shown != null);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.btn_unlocked).getVisibility());
        return shown;
    }

    /** Taps unlock, then the dialog's "use coins" choice (a viewer without VIP). */
    private static void unlockByCoins(PhotoFragment f) {
        f.getView().findViewById(R.id.btn_unlocked).performClick();
        waitUntil("unlock dialog", () -> dialog(f) != null && dialog(f).getView() != null);
        dialog(f).getView().findViewById(R.id.btn_cancel).performClick();
    }

    private static DialogFragment dialog(PhotoFragment f) {
        // UnLockedDialog is shown in the fragment's child manager; null is returned until it has
        // been added.
        for (Fragment fr : f.getChildFragmentManager().getFragments()) if (fr instanceof UnLockedDialog) return (DialogFragment) fr;
        return null;
    }

    /** is_buy of that photo of anchor1 as the backend lists it for the logged-in user. */
    private static int boughtFlag(String id) throws Exception {
        org.json.JSONArray photos = new JSONObject(post("listUserVideoPhoto", App.loginInfo.uid, App.loginInfo.token,
                "targetUid", "100001", "type", "photo")).getJSONArray("data");
        for (int k = 0; k < photos.length(); k++)
            if (id.equals(photos.getJSONObject(k).getString("id"))) return photos.getJSONObject(k).getInt("is_buy");
        // A photo missing from the list fails the test and names its id, instead of returning a
        // default flag.
        throw new AssertionError("no photo " + id);
    }

    private static long coins() throws Exception {
        return new JSONObject(post("getUserCenter", App.loginInfo.uid, App.loginInfo.token)).getJSONObject("data").getLong("coin");
    }
}
