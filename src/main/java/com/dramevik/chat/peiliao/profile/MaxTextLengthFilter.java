/*
 * Limits an edit field by a weighted length: characters below 0x80 count one and every other
 * character counts two. An optional listener can veto any edit through check before anything is
 * counted, and is told through onMaxLenth whenever input is cut short or refused.
 */
package com.dramevik.chat.peiliao.profile;

import android.text.InputFilter;
import android.text.Spanned;

public  class MaxTextLengthFilter implements InputFilter {
    private int mMaxLength;
    private OnTextChangeListener listener;

    public interface OnTextChangeListener {
        boolean check(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);
        void onMaxLenth();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public MaxTextLengthFilter(int mMaxLength) {
        this.mMaxLength = mMaxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A false result from check rejects the whole edit by returning an empty replacement,
        // before any length is measured.
        if(listener != null && !listener.check(source, start, end, dest, dstart, dend)){
            return "";
        }
        int selectionStart = 0;
        int selectionEnd = 0;
        /** 原字符串长度 */
        int destCount = 0;
        // 非 ASCII 字符按两个长度计
        while (destCount <= mMaxLength && selectionStart < dest.length()) {
            char ch = dest.charAt(selectionStart++);
            // After the post-increment, the index just read is selectionStart-1, so this skips the
            // characters in [dstart, dend) that the edit replaces.
            if (selectionStart > dstart && selectionStart <= dend) {
                continue;
            }
            destCount += ch < 0x80 ? 1 : 2;
        }
        /** 如果原字符串长度已超,新追加的直接忽略 */
        if (destCount > mMaxLength) {
            if(listener != null){
                listener.onMaxLenth();
            }
            return "";
        }
        /** 新追加字符串长度 */
        int sourceCount = 0;
        while (destCount + sourceCount <= mMaxLength && selectionEnd < source.length()) {
            char ch = source.charAt(selectionEnd++);
            sourceCount += ch < 0x80 ? 1 : 2;
        }
        // When dest already weighs exactly mMaxLength, the first source character overflows,
        // selectionEnd is 1, and an empty sequence is returned below.
        if (destCount + sourceCount <= mMaxLength) {
            return source.subSequence(0, selectionEnd);
        } else {
            if(listener != null){
                listener.onMaxLenth();
            }
            // The last character read is the one that overflowed, so it is dropped. With max 10,
            // dest weight 8 and source "中文": 中 brings the total to 10, 文 brings it to 12,
            // selectionEnd is 2, and only 中 is kept.
            return source.subSequence(0, selectionEnd - 1);
        }
    }
}
