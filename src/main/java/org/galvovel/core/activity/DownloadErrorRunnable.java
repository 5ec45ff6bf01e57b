/*
 * Runs on the UI thread after a failed download. It dismisses the downloader's dialog and sets it
 * to null, so later checks see no dialog, then shows a long download-error toast.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import com.vpn.c3.R;

final class DownloadErrorRunnable implements Runnable {
    final ApkDownloadTask task;

    DownloadErrorRunnable(ApkDownloadTask apkDownloadTask) {
        this.task = apkDownloadTask;
    }

    @Override
    public final void run() {
        if (task.downloader.dialog != null) {
            task.downloader.dialog.dismiss();
            task.downloader.dialog = null;
        }
        Toast.makeText(task.downloader.activity, R.string.download_error, Toast.LENGTH_LONG).show();
    }
}
