/*
 * Derives the video cache folder under the context's cache directory.
 */
package com.quararen.ut.constans;

import android.content.Context;

import java.io.File;

/**
 * App cache folders; set by initFileConfig. Each path ends with "/".
 */
public class FileConstants {
    public static String CACHE_VIDEO_DIR;

    public static void initFileConfig(Context context) {
        File video = new File(context.getCacheDir(), "video");
        video.mkdirs();
        // Read CACHE_VIDEO_DIR only after initFileConfig has run; before that it is null.
        CACHE_VIDEO_DIR = video.getAbsolutePath() + File.separator;
    }
}
