/*
 * Dialog button handler that dismisses the dialog and then acts on the version's URL. A URL
 * containing ".apk" is downloaded in-app, and any other URL is handed to the main activity to
 * open.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

import org.galvovel.core.model.AppVersion;

final class MainActivityFileDownloadDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppVersion version;

    MainActivityFileDownloadDialogListener(MainActivity activity, AppVersion appVersion) {
        this.activity = activity;
        this.version = appVersion;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (this.version.url.contains(".apk")) {
            new ApkDownloader(this.activity.getActivity(), this.version.url).start();
        } else {
            this.activity.openUrl(this.version.url);
        }
    }
}
