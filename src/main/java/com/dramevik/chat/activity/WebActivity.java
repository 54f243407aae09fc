/*
 * Opens one web page described by the WebTransportModel in the intent, with JavaScript and DOM
 * storage on. setViewData reads the model, closes the screen when there is no URL, and loads the
 * URL built by pageUrl. The page's title fills the toolbar only when the model has none, and the
 * back key walks the page history first.
 */
package com.dramevik.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.model.WebTransportModel;

/**
 * In-app web page (recharge, VIP, banners, notices). The page and its title come in a
 * WebTransportModel under "msgBanner"; its uid and auid, when set, go to the page as query
 * parameters.
 */
public class WebActivity extends BaseToolbarActivity {

    private WebView webView;
    private WebTransportModel model;

    public static void startWebActivity(Context context, WebTransportModel model) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(TCConstants.MSG_BANNER, model);
        // Starting from a non-Activity context such as the application needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWebActivityForResult(Activity activity, WebTransportModel model, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(TCConstants.MSG_BANNER, model);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the caller gave none; while model is still
                // unset it is ignored.
                if (model != null && TextUtils.isEmpty(model.title)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    protected void setViewData() {
        model = (WebTransportModel) getIntent().getSerializableExtra(TCConstants.MSG_BANNER);
        // The return keeps loadUrl from running on a closing screen.
        if (model == null || TextUtils.isEmpty(model.url)) {
            finish();
            return;
        }
        setTitle(model.title);
        webView.loadUrl(pageUrl(model));
    }

    /**
     * Example: a url ending in "page?a=1" with uid "5" and empty auid ends in "page?a=1&uid=5";
     * existing parameters stay and values are percent-encoded.
     */
    private static String pageUrl(WebTransportModel model) {
        Uri.Builder builder = Uri.parse(model.url).buildUpon();
        if (!TextUtils.isEmpty(model.uid)) {
            builder.appendQueryParameter("uid", model.uid);
        }
        if (!TextUtils.isEmpty(model.auid)) {
            builder.appendQueryParameter("auid", model.auid);
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying frees the WebView's native resources; clearing the field keeps later
            // calls off a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
