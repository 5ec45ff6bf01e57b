/*
 * Shows a cancelable progress dialog and runs the download on a new background thread. The dialog,
 * the progress holder and a Handler are shared with the download task and the cancel listener,
 * which both receive this instance. Calling start again dismisses the previous dialog first.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.vpn.c3.R;

import java.io.Closeable;

/**
 * @desc apk下载工具
 */
public final class ApkDownloader {
    ProgressDialog dialog;
    /**
     * Bound to the looper of the thread that constructs this object, so posts land on that thread.
     */
    Handler handler = new Handler();
    DownloadProgressHolder holder = null;
    Activity activity;
    String url;

    public ApkDownloader(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * @desc 关闭流，忽略异常
     */
    static void closeQuietly(Closeable closeable) {
        // Null is skipped, and a failure while closing is only printed and never rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @desc 下载开始
     */
    public final void start() {
        // Dismisses a dialog left by an earlier start so that repeated calls do not stack dialogs.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        this.dialog = new ProgressDialog(this.activity);
        this.holder = new DownloadProgressHolder(this, this.dialog);
        this.dialog.setMessage(this.activity.getString(R.string.downloading));
        this.dialog.setIndeterminate(true);
        // Horizontal, and indeterminate until the first progress arrives.
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        this.dialog.setOnCancelListener(new DownloadCancelListener(this));
        this.dialog.show();

        // The task receives this instance, which gives it the dialog, holder and handler set up
        // above.
        new Thread(new ApkDownloadTask(this)).start();
    }
}
