/*
 * Static Glide loads for ImageViews, each built as request options applied to the RequestManager
 * from with(view). with finds the Activity behind the view and returns null when that Activity is
 * finishing or destroyed, so every load method then does nothing. Rounded and blurred loads
 * center-crop first, then apply RoundedCorners or the nested BlurTransformation, which blurs a
 * downscaled copy and gives Glide a cache key for each radius.
 */
package com.dramevik.chat.utils.Gilde;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dramevik.chat.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide loads used across the app: plain, with a placeholder, round, rounded corners and blurred.
 * A load for a view whose activity is already finishing is skipped.
 */
public class GlideHelper {

    private static final int DEFAULT_BLUR = 25;

    public static void loadDefultImage(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).into(view);
        }
    }

    public static void loadDefultImage(ImageView view, String url, @DrawableRes int placeholder) {
        RequestManager glide = with(view);
        if (glide != null) {
            // The placeholder shows while the image loads and also when the load fails.
            glide.load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
        }
    }

    public static void loadDefultImage(ImageView view, @DrawableRes int resId) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(resId).into(view);
        }
    }

    /**
     * Fills the view, cropping the picture's edges.
     */
    public static void loadImage(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(new RequestOptions().centerCrop()).into(view);
        }
    }

    /**
     * Shows the whole picture inside the view.
     */
    public static void loadImage2(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(new RequestOptions().fitCenter()).into(view);
        }
    }

    public static void loadHead(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) {
            // Crops to a circle, with the default head picture shown while loading and on failure.
            glide.load(url).apply(new RequestOptions().circleCrop()
                    .placeholder(R.drawable.default_head).error(R.drawable.default_head)).into(view);
        }
    }

    /**
     * url may be any model Glide can load, such as a String, a Uri or a resource id.
     */
    public static void loadCircle(ImageView view, Object url) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(new RequestOptions().circleCrop()
                    .placeholder(R.drawable.default_circle_head).error(R.drawable.default_circle_head)).into(view);
        }
    }

    /**
     * Center-cropped with corners rounded by radius dp.
     */
    public static void loadCorner(ImageView view, String url, int radius) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(corner(view.getContext(), radius)).into(view);
        }
    }

    public static void loadCorner(ImageView view, String url, int radius, @DrawableRes int placeholder) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(corner(view.getContext(), radius).placeholder(placeholder).error(placeholder)).into(view);
        }
    }

    public static void loadCorner(ImageView view, @DrawableRes int resId, int radius, @DrawableRes int placeholder) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(resId).apply(corner(view.getContext(), radius).placeholder(placeholder).error(placeholder)).into(view);
        }
    }

    public static void loadBlur(ImageView view, String url) {
        loadBlur2(view, url, DEFAULT_BLUR);
    }

    public static void loadBlur2(ImageView view, String url, int radius) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(blur(radius)).into(view);
        }
    }

    /**
     * Blurred, with the default cover while loading or when the load fails.
     */
    public static void loadBlurDefault(ImageView view, String url, int radius) {
        RequestManager glide = with(view);
        if (glide != null) {
            glide.load(url).apply(blur(radius).placeholder(R.drawable.default_cover).error(R.drawable.default_cover)).into(view);
        }
    }

    private static RequestOptions corner(Context context, int radiusDp) {
        // Converts dp to px, rounded to nearest: 5 dp at density 1.5 gives 7.5 + 0.5, so 8 px. A
        // radius of 0 dp still gives 1 px.
        int px = Math.max(1, (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f));
        // The crop runs first, so the corners are rounded on the final view-sized picture.
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(px));
    }

    private static RequestOptions blur(int radius) {
        return new RequestOptions().transforms(new CenterCrop(), new BlurTransformation(radius));
    }

    private static RequestManager with(ImageView view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity appears. An Application context ends the
        // walk without one.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops if a wrapper's base is itself, which would otherwise loop forever.
            if (base == context) {
                break;
            }
            context = base;
        }
        // Glide.with throws for a destroyed Activity, so such views get no request at all.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(view);
    }

    /**
     * A box blur on a quarter-size copy of the picture, which is then scaled back up.
     */
    static class BlurTransformation extends BitmapTransformation {
        /**
         * Part of the disk cache key: changing it makes blurs cached earlier unreachable.
         */
        private static final String ID = "com.dramevik.chat.utils.Gilde.GlideHelper.BlurTransformation";
        private static final int SAMPLING = 4;
        private final int radius;

        BlurTransformation(int radius) {
            // The radius is clamped to 1..25, so 0 becomes 1 and 40 becomes 25.
            this.radius = Math.max(1, Math.min(radius, 25));
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Each side is cut to a quarter, at least 1 px: a 1000x600 picture is blurred at
            // 250x150, which is about 16 times fewer pixels.
            int w = Math.max(1, toTransform.getWidth() / SAMPLING);
            int h = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = pool.get(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            // The scale makes the full picture fit into the small bitmap, and the filter flag
            // smooths the downscale.
            canvas.scale(1f / SAMPLING, 1f / SAMPLING);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // Two box passes give a smoother, triangle-shaped blur than one pass.
            boxBlur(pixels, w, h, radius);
            boxBlur(pixels, w, h, radius);
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            return small;
        }

        /**
         * One horizontal and one vertical running-sum pass.
         */
        private static void boxBlur(int[] px, int w, int h, int r) {
            // Rows are blurred from px into tmp, then columns from tmp back into px, so px ends up
            // with both passes. A row starts at y*w with step 1, and a column starts at x with
            // step w.
            int[] tmp = new int[px.length];
            for (int y = 0; y < h; y++) {
                blurLine(px, tmp, y * w, 1, w, r);
            }
            for (int x = 0; x < w; x++) {
                blurLine(tmp, px, x, w, h, r);
            }
        }

        /**
         * Averages over a sliding window of 2r+1 pixels along one row or column, reading from in
         * and writing to out. Samples beyond either end repeat the edge pixel through clamp.
         */
        private static void blurLine(int[] in, int[] out, int start, int step, int len, int r) {
            int a = 0, red = 0, g = 0, b = 0;
            int window = 2 * r + 1;
            // Primes the sum for pixel 0: with r=2 it holds in[0] three times plus in[1] and
            // in[2].
            for (int i = -r; i <= r; i++) {
                int c = in[start + clamp(i, len) * step];
                // Alpha is read with >>> so its top bit is not taken as a sign. Each channel sum
                // stays at or below 255*51, well within int range.
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel's average, and the four averages are
                // packed back into ARGB.
                out[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel entering at i+r+1 is added and the pixel
                // leaving at i-r is dropped.
                int add = in[start + clamp(i + r + 1, len) * step];
                int sub = in[start + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }

        private static int clamp(int i, int len) {
            // With len 10, -2 gives 0 and 11 gives 9.
            return i < 0 ? 0 : (i >= len ? len - 1 : i);
        }

        @Override
        public boolean equals(Object o) {
            // Glide's memory cache compares transformations with equals and hashCode, so blurs
            // with the same radius share cached results.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius * 1000;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key combines the class id with the radius, so each radius gets its
            // own cached file.
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}
