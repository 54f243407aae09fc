/*
 * Carries out App's start-up steps: creating folders, starting TCLoginMgr, and opening the
 * database into a static field.
 */
package com.dramevik.chat.application;

import android.content.Context;

import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.db.DatabaseHelper;

import java.io.File;
import java.util.List;

public class AppInterfaceImpl implements AppInterface {

    @Override
    public void initDir(List<String> dirs) {
        // mkdirs also creates missing parent folders; existing folders are left alone.
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    @Override
    public void initThirdPlugin(Context context) {
        // Tencent TLS, whose stored account TCLoginMgr.logout clears.
        TCLoginMgr.getInstance().init(context);
    }

    /**
     * Must run before the saved user is loaded: CacheDataManager builds its DAO from
     * App.sDatabaseHelper once.
     */
    @Override
    public void initDB(Context context, String name, int version) {
        // A second call replaces the shared helper; anything that already took the old one keeps
        // it.
        App.sDatabaseHelper = new DatabaseHelper(context, name, version);
    }
}
