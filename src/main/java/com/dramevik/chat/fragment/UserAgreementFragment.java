/*
 * Shows the user agreement page from the app's assets in a WebView it creates itself, and destroys
 * that WebView when the fragment's view goes away.
 */
package com.dramevik.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The user agreement, shown by FragmentTransparentActivtiy from the app's assets.
 */
public class UserAgreementFragment extends BaseFragment {
    private static final String AGREEMENT_URL = "file:///android_asset/user_agreement.html";

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // A WebViewClient keeps links opened inside this view instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AGREEMENT_URL);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Destroying the WebView releases its resources, and clearing the field stops the
            // destroyed view from being used again.
            webView.destroy();
            webView = null;
        }
    }
}
