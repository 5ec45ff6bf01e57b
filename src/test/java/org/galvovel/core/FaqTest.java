/*
 * Checks the FAQ screen opened from the main screen's drawer. The page URL must point into the
 * app's assets, and that asset must exist and contain a body tag. Robolectric's WebView loads
 * nothing, so the test calls the WebView client's callbacks directly to check that the loading
 * view hides and that an error shows a toast.
 */
package org.galvovel.core;

import android.view.View;
import android.webkit.WebView;

import com.vpn.c3.R;

import org.galvovel.core.activity.FaqActivity;
import org.galvovel.core.activity.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FAQ from the drawer loads its page in the WebView; loading hides when done; errors toast. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void faqLoadsItsPageAndHidesLoading() throws Exception {
        host = new AppHost();
        MainActivity main = host.mainScreen();
        AppHost.drawer(main, R.string.menu_faq);
        FaqActivity faq = host.follow(main, FaqActivity.class);
        WebView web = (WebView) faq.findViewById(R.id.faq_webview);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // the page it names is shipped
        InputStream page = faq.getAssets().open(url.substring("file:///android_asset/".length()));
        // The \A delimiter makes Scanner return the whole stream as one token.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<body>"));

        View loading = faq.findViewById(R.id.faq_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());

        // Any received error is expected to show the loading-error message as a toast.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", url);
        assertEquals(faq.getString(R.string.loading_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
