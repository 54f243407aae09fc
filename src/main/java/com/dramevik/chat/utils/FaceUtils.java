/*
 * Turns emoticon tags in chat text into inline pictures. setRichText scans the text for each tag
 * in EmoticonUtil.emoticonData and covers every occurrence with an ImageSpan of the picture that
 * getFace loads from the app's assets. The tag's index in that array picks the asset file.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.dramevik.chat.fragment.privateChat.EmoticonUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Emoticons in chat text. A tag such as "[微笑]" is shown as the picture assets/emoticon/N.gif,
 * where N is the tag's index in EmoticonUtil.emoticonData; a tag without a picture stays text.
 */
public class FaceUtils {

    /**
     * Puts an ImageSpan over every known emoticon tag in text.
     */
    public static void setRichText(Context context, SpannableStringBuilder text) {
        // Indices found in this snapshot stay valid because setting spans never changes the
        // characters.
        String s = text.toString();
        for (int i = 0; i < EmoticonUtil.emoticonData.length; i++) {
            String tag = EmoticonUtil.emoticonData[i];
            int from = s.indexOf(tag);
            if (from < 0) {
                continue;
            }
            // The bitmap is decoded only when the tag occurs, and all spans for that tag share it.
            Bitmap bitmap = getFace(context, i);
            if (bitmap == null) {
                continue;
            }
            while (from >= 0) {
                text.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE),
                        from, from + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the tag, so matches never overlap.
                from = s.indexOf(tag, from + tag.length());
            }
        }
    }

    /**
     * The picture of emoticon index, or null when the app has none.
     */
    public static Bitmap getFace(Context context, int index) {
        try (InputStream in = context.getAssets().open("emoticon/" + index + ".gif")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
