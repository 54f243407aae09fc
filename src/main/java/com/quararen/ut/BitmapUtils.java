/*
 * Saves a Bitmap as a JPEG; FileUtil.createFile makes the folder and an empty file before the
 * stream writes into it.
 */
package com.quararen.ut;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG file at path, creating its folder. Returns false when there is
     * no bitmap or the file cannot be written.
     */
    public static boolean saveBitmap2JPG(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = FileUtil.createFile(path);
        if (file == null) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Uses quality 90 of 100 and returns the compress result, so an encode failure also
            // gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    // Close errors are ignored because the result is already decided.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
