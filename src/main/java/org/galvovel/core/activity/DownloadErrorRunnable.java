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
        if (task.activity.dialog != null) {
            task.activity.dialog.dismiss();
            task.activity.dialog = null;
        }
        Toast.makeText(task.activity.activity, R.string.download_error, 1).show();
    }
}
