/*
 * WebView client for FaqActivity. It hides the loading indicator when a page finishes and also
 * when loading fails, adding a short error toast on failure, so the indicator does not stay
 * visible either way.
 */
package org.galvovel.core.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.vpn.c3.R;

final class FaqWebViewClient extends WebViewClient {
    final FaqActivity activity;

    FaqWebViewClient(FaqActivity faqActivity) {
        this.activity = faqActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.hideLoading();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        activity.hideLoading();
        Toast.makeText(activity, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
    }
}
