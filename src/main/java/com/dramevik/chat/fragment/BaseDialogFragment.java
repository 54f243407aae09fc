/*
 * Gives the app's full-screen dialog fragments shared plumbing: the host context kept from
 * onAttach, a translucent title-less style, and a CommonHandler bound to this fragment whose
 * pending messages are dropped when the fragment is destroyed. Subclasses override doHandler and
 * onClick, which do nothing by default.
 */
package com.dramevik.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;

import butterknife.Unbinder;

/**
 * Base of the app's full-screen dialog fragments (the chat and the in-room conversation list):
 * the same host context, unbinder and main-thread handler as BaseFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener, CommonDoHandler {

    public Context mContext;
    protected Unbinder unbinder;
    /**
     * Created with this fragment as its CommonDoHandler, so its messages are delivered to
     * doHandler below.
     */
    protected CommonHandler<BaseDialogFragment> fragmentHandler = new CommonHandler<>(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the theme applies to the dialog window.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public CommonHandler<BaseDialogFragment> getFragmentHandler() {
        return fragmentHandler;
    }

    @Override
    public void doHandler(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Dropping every queued message and callback stops delayed work from reaching a destroyed
        // dialog.
        fragmentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
