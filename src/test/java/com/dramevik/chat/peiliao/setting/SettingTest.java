/*
 * Covers the settings screen: version and cache size, clearing the cache, the update check in both
 * directions, the contact page and the blacklist. launchAndLogin clears the cached user and
 * App.loginInfo and runs ChatStartActivity, so the launcher reads the server's version before
 * login; openSettings then goes through the me tab to the settings button. The newer-version test
 * changes the test server's private config map by reflection under the store's lock and restores
 * versionCode 1 in finally, so later tests see the app's own version. rows and row look only at
 * RecyclerView children currently laid out that have a nickname view.
 */
package com.dramevik.chat.peiliao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class SettingTest extends AppTestBase {

    /** Starts the app from its launcher (which reads the server's version) and logs in. */
    private static void launchAndLogin(String account, String pw) {
        // A fresh start: no saved user (as after logging out), so the launcher goes to login.
        CacheDataManager.getInstance().deleteAll();
        // Both the cached user and the in-memory login are cleared, matching the state right after
        // logout.
        App.loginInfo = null;
        Robolectric.buildActivity(ChatStartActivity.class).setup();
        nextStarted(ChatLoginActivity.class);
        loginAs(account, pw);
    }

    private static SettingActivity openSettings() {
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the me tab", () -> tabs.findViewById(R.id.settingBtn) != null);
        tabs.findViewById(R.id.settingBtn).performClick();
        return Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup().get();
    }

    /**
     * Reads the "msgBanner" serializable extra that WebActivity intents carry, giving the page's
     * url and title.
     */
    private static WebTransportModel page(Intent i) {
        return (WebTransportModel) i.getSerializableExtra("msgBanner");
    }

    /**
     * Reads the token from the server store's user map, so posts can be made as that user without
     * logging in through the app.
     */
    private static String token(String uid) {
        return String.valueOf(server.store().user(uid).get("token"));
    }

    @Test
    public void settingsShowVersionAndCacheClearItCheckUpdateAndOpenContactAndBlacklist() throws Exception {
        // Glide is a process-wide singleton: drop the one an earlier test built on its own cache dir.
        Glide.tearDown();
        // A 2048-byte file in Glide's disk cache folder guarantees a known minimum cache size
        // before settings opens.
        File glideCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        glideCache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(glideCache, "cached.0"))) {
            out.write(new byte[2048]);
        }
        launchAndLogin("viewer1", "viewer1pw");
        SettingActivity settings = openSettings();
        assertEquals("1.0", text(settings, R.id.versionTv));
        // At least the 2 KB put there (Glide may have cached the avatars too).
        waitUntil("the cache size", () -> text(settings, R.id.cacheSizeTv).matches("([2-9]|\\d\\d+)\\.\\d\\dKB"));

        // The wait above accepts 2.00KB to 9.99KB, or any size with two or more digits before KB
        // such as 12.34KB, but rejects 1.50KB; after this click the label must read exactly 0.00B.
        settings.findViewById(R.id.clearCacheView).performClick();
        assertEquals("0.00B", text(settings, R.id.cacheSizeTv));
        // The label changes at once, while removing the file is awaited separately.
        waitUntil("the emptied cache", () -> !new File(glideCache, "cached.0").exists());

        // The server's version code is the app's own: no update.
        settings.findViewById(R.id.updateView).performClick();
        // With equal version codes the update row only shows the tips_no_updata toast.
        assertEquals(settings.getString(R.string.tips_no_updata), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ll_link_us).performClick();
        WebTransportModel contact = page(nextStarted(WebActivity.class));
        // The contact row opens WebActivity on the server's web/linkUs page titled 联系我们.
        assertEquals(server.baseUrl() + "web/linkUs", contact.url);
        assertEquals("联系我们", contact.title);

        settings.findViewById(R.id.blackView).performClick();
        assertNotNull(nextStarted(BlackListMgrActivity.class));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aNewerServerVersionOpensTheUpdatePage() throws Exception {
        // The store's config map is private, so it is reached by reflection on the store's own
        // class.
        Field field = server.store().getClass().getDeclaredField("config");
        field.setAccessible(true);
        Map<String, Object> config = (Map<String, Object>) field.get(server.store());
        // The store object is the lock, both here and when the value is restored in finally.
        synchronized (server.store()) {
            config.put("versionCode", 2L);
        }
        try {
            CacheDataManager.getInstance().deleteAll();
            App.loginInfo = null;
            // The launcher reads the newer version (and offers the update before going on).
            Robolectric.buildActivity(ChatStartActivity.class).setup();
            // The launcher must have stored the newer code before login, so the settings screen
            // opened later sees 2.
            waitUntil("the version check", () -> App.upCode == 2);
            loginAs("viewer1", "viewer1pw");
            SettingActivity settings = openSettings();
            // The toast count is taken before the click, so the last assertion shows the update
            // page opens without a toast.
            int toasts = ShadowToast.shownToastCount();
            settings.findViewById(R.id.updateView).performClick();
            WebTransportModel update = page(nextStarted(WebActivity.class));
            assertEquals(server.baseUrl() + "web/update", update.url);
            assertEquals(settings.getString(R.string.title_chack_updata), update.title);
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            synchronized (server.store()) {
                config.put("versionCode", 1L);
            }
        }
    }

    @Test
    public void blacklistListsBlockedUsersAndReleasesOne() throws Exception {
        // The blacklist is seeded on the server before the app launches: 100011 blocks 100001 and
        // 100002.
        post("addUserToBlacklist", "100011", token("100011"), "fromuid", "100011", "touid", "100001");
        post("addUserToBlacklist", "100011", token("100011"), "fromuid", "100011", "touid", "100002");
        launchAndLogin("viewer1", "viewer1pw");
        openSettings().findViewById(R.id.blackView).performClick();
        BlackListMgrActivity black = Robolectric.buildActivity(BlackListMgrActivity.class,
                nextStarted(BlackListMgrActivity.class)).setup().get();
        RecyclerView list = black.findViewById(R.id.recyclerview);
        waitUntil("two rows", () -> rows(list) == 2);
        // The row named 莉莉 must show uid 100001, the user released below.
        View lily = row(list, "莉莉");
        assertEquals("100001", ((TextView) lily.findViewById(R.id.tv_uid)).getText().toString());

        lily.findViewById(R.id.btnRelease).performClick();
        // The success toast comes first, then the list reloads down to the one remaining row.
        waitUntil("the release", () -> black.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("one row", () -> rows(list) == 1);
        assertNotNull(row(list, "米娅"));
        String left = post("getblacklist", "100011", token("100011"));
        // The quoted uids are matched with their quotes, so 100001 cannot match inside a longer
        // id.
        assertFalse(left.contains("\"100001\""));
        assertEquals(true, left.contains("\"100002\""));
    }

    /**
     * Counts only laid-out children that contain a nickname view.
     */
    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.nickname) != null) n++;
        return n;
    }

    /**
     * Returns the first laid-out row whose nickname text equals the given name, or null if there
     * is none.
     */
    private static View row(RecyclerView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nickname);
            if (name != null && nickname.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
