/*
 * State shared between the UI thread and ApkDownloadTask: the progress dialog to update, and a
 * cancelled flag that starts false and is polled by the download loop.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;

final class DownloadProgressHolder {
    ProgressDialog dialog;
    boolean cancelled;
    final ApkDownloader downloader;

    DownloadProgressHolder(ApkDownloader apkDownloader, ProgressDialog progressDialog) {
        this.downloader = apkDownloader;
        this.cancelled = false;
        this.dialog = progressDialog;
    }
}
