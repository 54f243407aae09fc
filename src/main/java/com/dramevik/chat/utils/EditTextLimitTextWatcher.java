/*
 * A TextWatcher that checks the field after each edit and trims its text to a fixed length,
 * showing a toast whenever it has to cut, so typed or pasted overflow never stays in the field.
 */
package com.dramevik.chat.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the field's text back to maxLength characters and toasts the tip when typing goes past it.
 */
public class EditTextLimitTextWatcher implements TextWatcher {

    private final Activity activity;
    private final EditText editText;
    private final int maxLength;
    private final String tip;

    public EditTextLimitTextWatcher(Activity activity, EditText editText, int maxLength, String tip) {
        this.activity = activity;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deletes only the tail past maxLength: 12 characters with maxLength 10 keep the first
            // 10. This delete fires afterTextChanged again, and the length check then fails.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            ToastUtils.showToast(activity, tip);
        }
    }
}
