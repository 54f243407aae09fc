/*
 * Holds one shared, reassignable folder path at the root of external storage, ending in a
 * separator so a bundle file name can be appended directly.
 */
package com.faceunity.utils;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * Folder of bundles stored on disk; a bundle path under it is read from the file system
     * rather than from the assets.
     */
    public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "FaceUnity" + File.separator;
}
