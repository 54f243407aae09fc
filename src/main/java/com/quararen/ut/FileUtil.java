/*
 * Small file helpers that turn failures into null or 0 instead of throwing exceptions.
 */
package com.quararen.ut;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Size in bytes, 0 when the file does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * Creates the file and its parent folders if needed. Returns null when that fails.
     */
    public static File createFile(String path) {
        if (path == null) return null;
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs runs only when the folder is missing; if it fails, no file is attempted.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return null;
        try {
            // An existing file is returned as it is, not emptied.
            if (!file.exists() && !file.createNewFile()) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
