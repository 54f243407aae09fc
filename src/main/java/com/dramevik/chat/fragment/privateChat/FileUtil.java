/*
 * Both helpers find folders through AppCache's context: temporary files go to the cache directory,
 * and named files go to the per-type folder from dir(). dir prefers external app storage, falls
 * back to an internal folder of the same name, and creates the folder on demand. Every helper
 * turns a failure into null or false instead of throwing.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;

import com.quararen.ut.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Files of chat messages: temporary files in the cache (e.g. a voice message to play) and saved
 * pictures in the app's own folder of the given type (e.g. Download), which needs no permission.
 */
public class FileUtil {

    public enum FileType {
        IMG, AUDIO, VIDEO, FILE
    }

    private FileUtil() {
    }

    /**
     * A new empty file in the cache, or null when none can be made.
     */
    public static File getTempFile(FileType type) {
        // The prefix is the type name in lower case, so AUDIO gives "audio", a random number and
        // ".amr". Each prefix has the three characters createTempFile requires, and Locale.US
        // keeps the lowering free of locale rules.
        String suffix;
        switch (type) {
            case IMG:
                suffix = ".jpg";
                break;
            case AUDIO:
                suffix = ".amr";
                break;
            case VIDEO:
                suffix = ".mp4";
                break;
            default:
                suffix = ".tmp";
                break;
        }
        try {
            return File.createTempFile(type.name().toLowerCase(Locale.US), suffix, AppCache.getContext().getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isFileExist(String name, String dirType) {
        File dir = dir(dirType);
        // Also false when the folder cannot be made.
        return dir != null && new File(dir, name).exists();
    }

    /**
     * Writes data as name in the folder of dirType; null when it cannot be written.
     */
    public static File createFile(byte[] data, String name, String dirType) {
        File dir = dir(dirType);
        if (dir == null) {
            return null;
        }
        // An existing file of the same name is overwritten.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static File dir(String dirType) {
        Context context = AppCache.getContext();
        File dir = context.getExternalFilesDir(dirType);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirType);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
