// Stand-in for Matisse (com.zhihu.matisse): the options of the pick in progress (one at a time, as in the library).
package com.zhihu.matisse.internal;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public int themeId;
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec reset() {
        instance = new SelectionSpec();
        return instance;
    }

    public boolean onlyVideos() {
        for (MimeType type : mimeTypes) {
            if (!type.getMimeTypeName().startsWith("video/")) {
                return false;
            }
        }
        return !mimeTypes.isEmpty();
    }
}
