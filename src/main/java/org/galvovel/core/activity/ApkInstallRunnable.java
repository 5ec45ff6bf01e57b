/*
 * Runs on the UI thread after a finished download. It dismisses the downloader's dialog if one
 * exists, then asks the system to open the saved file as an Android package so the package
 * installer takes over in a new task.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ApkInstallRunnable implements Runnable {
    final File file;
    final ApkDownloader downloader;

    ApkInstallRunnable(ApkDownloader apkDownloader, File file) {
        this.downloader = apkDownloader;
        this.file = file;
    }

    @Override
    public final void run() {
        if (downloader.dialog != null) {
            downloader.dialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(this.file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        downloader.activity.startActivity(intent);
    }
}
