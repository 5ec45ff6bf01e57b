/*
 * Loads the bundled faq.html asset into a WebView and shows a loading view until FaqWebViewClient
 * calls hideLoading. hideLoading relies on onCreate having set loadingView first.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.vpn.c3.R;

/**
 * @desc 常见问题界面
 */
public class FaqActivity extends AppBaseActivity {
    private View loadingView;

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        loadingView = findViewById(R.id.faq_loading);
        WebView webView = (WebView) findViewById(R.id.faq_webview);
        webView.setWebViewClient(new FaqWebViewClient(this));
        webView.loadUrl("file:///android_asset/faq.html");
    }
}
