/*
 * Parses an HTML string into spans, resolving each img source through assetDrawable, then passes
 * the editable result to FaceUtils.setRichText before showing it. Null input clears the text.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dramevik.chat.utils.FaceUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A TextView showing simple HTML (font colours, &lt;img&gt; from the app's assets such as
 * file:///android_asset/medal/beishu.png) with emoticon tags drawn as pictures. Images are sized
 * to the text's line height.
 */
public class RichText extends TextView {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Suppresses the warning for the three-argument Html.fromHtml, which newer API levels
     * deprecate in favour of a version with flags.
     */
    @SuppressWarnings("deprecation")
    public void setRichText(String html) {
        if (html == null) {
            setText("");
            return;
        }
        // The parsed text is copied into a SpannableStringBuilder, so FaceUtils.setRichText
        // receives mutable text.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return assetDrawable(source);
            }
        }, null));
        FaceUtils.setRichText(getContext(), text);
        setText(text);
    }

    private Drawable assetDrawable(String source) {
        Bitmap bitmap = null;
        // Only sources with the asset prefix are read, with the prefix stripped to give the asset
        // path. Any other source, a missing asset or a failed decode gives null.
        if (source != null && source.startsWith(ASSET_PREFIX)) {
            try (InputStream in = getContext().getAssets().open(source.substring(ASSET_PREFIX.length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        int height = Math.max(1, getLineHeight());
        // Width keeps the bitmap's aspect ratio at the line height, in integer math: a 96x48
        // bitmap at line height 60 is 120 wide. The Math.max guards keep both sides at least 1.
        int width = Math.max(1, bitmap.getWidth() * height / Math.max(1, bitmap.getHeight()));
        d.setBounds(0, 0, width, height);
        return d;
    }
}
