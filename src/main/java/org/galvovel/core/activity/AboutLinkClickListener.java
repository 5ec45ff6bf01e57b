/*
 * Handles a click on the about screen's link by reading the stored app version and either
 * downloading its URL in-app or opening it as an ordinary link.
 */
package org.galvovel.core.activity;

import android.view.View;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.AppVersion;

final class AboutLinkClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutLinkClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppVersion version = AppSettings.getInstance(activity).getVersion();
        // Any URL that contains ".apk" anywhere, not only at its end, goes to the in-app
        // downloader.
        if (version.url.contains(".apk")) {
            new ApkDownloader(activity, version.url).start();
        } else {
            AboutActivity.openLink(activity, version.url);
        }
    }
}
