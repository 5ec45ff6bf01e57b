package org.galvovel.core.activity;

import android.app.ProgressDialog;

final class DownloadProgressHolder {
    ProgressDialog dialog;
    boolean cancelled;
    final ApkDownloader activity;

    private DownloadProgressHolder(ApkDownloader apkDownloader, ProgressDialog progressDialog) {
        this.activity = apkDownloader;
        this.cancelled = false;
        this.dialog = progressDialog;
    }

    // Package-visible entry point delegating to the private constructor
    DownloadProgressHolder(ApkDownloader apkDownloader, ProgressDialog progressDialog, byte unused) {
        this(apkDownloader, progressDialog);
    }
}
