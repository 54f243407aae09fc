// Stand-in for Umeng share/login (com.umeng.socialize): an image to share (path or url, Bitmap, drawable id or File).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String urlOrPath) {
        source = urlOrPath;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
