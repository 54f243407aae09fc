// Stand-in for SVGAPlayer (com.opensource.svgaplayer): reads an animation file from the app's assets and reports it on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * name: the asset's name, e.g. "liao.svga". The result is reported on the next main-loop turn;
     * a missing or unreadable asset reports onError.
     */
    public void parse(final String name, final ParseCompletion callback) {
        // Reads the asset on the calling thread and keeps its raw bytes, unlike SVGAPlayer, which
        // decodes the file off the main thread.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
            mainHandler.post(() -> callback.onComplete(entity));
        } catch (IOException e) {
            mainHandler.post(callback::onError);
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
