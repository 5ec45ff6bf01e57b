/*
 * Cancel handler for the download dialog. It sets the holder's cancelled flag, which
 * ApkDownloadTask checks after each chunk so that it stops reading, then dismisses the dialog.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final ApkDownloader downloader;

    DownloadCancelListener(ApkDownloader apkDownloader) {
        this.downloader = apkDownloader;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        downloader.holder.cancelled = true;
        dialogInterface.dismiss();
    }
}
