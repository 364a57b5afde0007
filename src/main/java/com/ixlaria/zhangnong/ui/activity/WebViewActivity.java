/*
 * Loads one URL into a WebView and keeps the title bar in step with it: the progress bar tracks
 * loading, and each page title replaces the title text. Back, from the title bar or the system,
 * walks the WebView's history before closing the screen.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

/**
 * Shows the web page of the extra "web_url" (agreements, rules) under a title bar with back; the
 * title is the page's own. Without the extra it shows the user agreement.
 */
public class WebViewActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_web_view;
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ui_back);
        titleView = findViewById(R.id.ui_title);
        progressBar = findViewById(R.id.ui_progress);
        webView = findViewById(R.id.ui_web_view);
    }

    @Override
    protected void initView() {
        // Pages may run JavaScript and use DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once progress reaches 100 and shown again when a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        String url = getIntent().getStringExtra("web_url");
        // An empty extra counts as missing, so "" also opens the user agreement.
        webView.loadUrl(TextUtils.isEmpty(url) ? getString(R.string.ui_user_agreement_url) : url);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After following one link, back returns to the first page; the screen finishes only once
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the base class's teardown.
        webView.destroy();
        super.onDestroy();
    }
}
