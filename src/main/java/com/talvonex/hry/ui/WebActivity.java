/*
 * Shows a web page in a WebView inside an activity. initData sets the header from the "title"
 * extra, and initView configures the WebView and loads the "url" extra. Titles reported later by
 * the page fill the header only when no extra title was given. Back navigation, from the header
 * button or from the system, steps through the WebView history before it closes the activity.
 * onDestroy tears the WebView down.
 */
package com.talvonex.hry.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 网页：在 WebView 里打开 extra "url"，标题取 extra "title"，没有时用网页自己的标题
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView mTvTitle;
    /**
     * True when the "title" extra is non-empty. Once it is set, titles reported by the page never
     * overwrite the header.
     */
    private boolean mHasTitle;

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        mTvTitle = findViewById(R.id.tv_web_title);
        String title = getIntent().getStringExtra("title");
        // Null and "" both count as no title, so the header starts blank and waits for the page's
        // own title.
        mHasTitle = !TextUtils.isEmpty(title);
        mTvTitle.setText(mHasTitle ? title : "");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        findViewById(R.id.tv_web_back).setOnClickListener(this);
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //页面里的跳转留在当前 WebView
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!mHasTitle && !TextUtils.isEmpty(title)) mTvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the WebView stays blank, and nothing else is loaded.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_web_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initView has run, or after onDestroy has
        // cleared the field.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy() runs before super.onDestroy(). Clearing the field keeps any later back press
        // away from the destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
