package org.galvovel.core.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ApkInstallRunnable implements Runnable {
    final File file;
    final ApkDownloader activity;

    ApkInstallRunnable(ApkDownloader apkDownloader, File file) {
        this.activity = apkDownloader;
        this.file = file;
    }

    @Override
    public final void run() {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(this.file), "application/vnd.android.package-archive");
        intent.setFlags(268435456);
        activity.activity.startActivity(intent);
    }
}
