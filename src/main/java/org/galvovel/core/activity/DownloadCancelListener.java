package org.galvovel.core.activity;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final ApkDownloader activity;

    DownloadCancelListener(ApkDownloader apkDownloader) {
        this.activity = apkDownloader;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.holder.cancelled = true;
        dialogInterface.dismiss();
    }
}
