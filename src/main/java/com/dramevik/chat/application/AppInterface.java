package com.dramevik.chat.application;

import android.content.Context;

import java.util.List;

/**
 * Start-up steps App runs in the main process.
 */
public interface AppInterface {

    /**
     * Creates the app's working folders.
     */
    void initDir(List<String> dirs);

    /**
     * Sets up the third-party SDKs that App does not set up itself.
     */
    void initThirdPlugin(Context context);

    /**
     * Opens the local database and makes it App.sDatabaseHelper.
     */
    void initDB(Context context, String name, int version);
}
