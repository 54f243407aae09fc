/*
 * Reports and clears Glide's image cache for the whole app. getCacheSize adds up the files under
 * Glide's default disk cache folder and formats the total. clean empties the memory and disk
 * caches, each on the thread Glide requires. Both use the app context from AppCache.
 */
package com.dramevik.chat.utils.Gilde;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.quararen.ut.AppCache;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image cache.
 */
public class GlideCatchUtil {

    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppCache.getContext();
    }

    /**
     * The disk cache's size as text, e.g. "0.00B" or "3.25MB". Reads the disk, so call it off
     * the main thread.
     */
    public String getCacheSize() {
        File dir = new File(context().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return format(size(dir));
    }

    /**
     * Empties the memory cache at once on the main thread and the disk cache on a worker thread.
     */
    public void clean() {
        final Glide glide = Glide.get(context());
        // Glide's memory clear must run on the main thread, so a call from another thread is
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
        }
        // clearDiskCache must not run on the main thread, so it always gets its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }, "glide-clear").start();
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the folder cannot be read, and such a folder then counts as
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static String format(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB: 3407872 bytes gives
        // 3328 KB, then 3.25, so "3.25MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
