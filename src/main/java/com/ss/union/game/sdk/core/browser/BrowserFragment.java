/*
 * Dialog page that loads one URL, passed in its arguments, into a WebView with JavaScript on. The
 * overridden BaseFragment hooks read the URL, look up the layout's views by name, set up the
 * WebView, wire the close button to back() and load the page. A back press first walks the
 * WebView's history, and the WebView is destroyed together with the fragment's view.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * A page of the dialog that shows one web page (the privacy texts); links open inside it.
 */
public class BrowserFragment extends BaseFragment {
    private static final String KEY_URL = "key_url";

    private String url;
    private WebView webView;
    private View closeView;

    /**
     * The URL travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString(KEY_URL);
        }
        // A missing bundle, a missing key or an empty URL all give false.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById("lg_browser_web_view");
        closeView = findViewById("lg_browser_close");
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(url);
    }

    @Override
    protected boolean onBackPressed() {
        // True only when the press was used to go back one page; with no history, or after the
        // view was destroyed, false is returned.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Set to null after destroy so that a late back press skips the destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
