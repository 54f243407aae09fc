/*
 * Connects PersonalInfoDialog's four view fields to views found in a given layout and sends clicks
 * on the cover image and the confirm button to onClickUpCover and confimInfo. The constructor does
 * every lookup and listener setup, and unbind undoes them.
 */
package com.dramevik.chat.peiliao.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class PersonalInfoDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private PersonalInfoDialog target;

    /**
     * Both clickable views are kept only so that unbind can remove their listeners.
     */
    private View uploadCoverView;
    private View openChattingStateView;

    @UiThread
    public PersonalInfoDialog_ViewBinding(final PersonalInfoDialog target, View source) {
        this.target = target;

        View view;
        // Cover image and confirm button are each looked up once and used both as a field and as a
        // click source.
        view = Utils.findRequiredView(source, R.id.iv_upload_cover, "field 'ivUploadCover' and method 'onClickUpCover'");
        target.ivUploadCover = Utils.castView(view, R.id.iv_upload_cover, "field 'ivUploadCover'", ImageView.class);
        uploadCoverView = view;
        // The debouncing listener drops rapid repeated clicks, so one tap starts only one picker
        // or submission.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUpCover();
            }
        });
        target.etSign = Utils.findRequiredViewAsType(source, R.id.et_sign, "field 'etSign'", EditText.class);
        target.etCoins = Utils.findRequiredViewAsType(source, R.id.et_coins, "field 'etCoins'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_open_chatting_state, "field 'btnOpenChattingState' and method 'confimInfo'");
        target.btnOpenChattingState = Utils.castView(view, R.id.btn_open_chatting_state, "field 'btnOpenChattingState'", GradientRoundButton.class);
        openChattingStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confimInfo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoDialog target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners stops the views and the dialog from keeping references
        // to each other.
        target.ivUploadCover = null;
        target.etSign = null;
        target.etCoins = null;
        target.btnOpenChattingState = null;

        uploadCoverView.setOnClickListener(null);
        uploadCoverView = null;
        openChattingStateView.setOnClickListener(null);
        openChattingStateView = null;
    }
}
