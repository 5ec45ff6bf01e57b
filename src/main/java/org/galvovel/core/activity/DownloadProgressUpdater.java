/*
 * Handler-posted snapshot of one progress update; each run switches the dialog to determinate mode
 * on a 0–100 scale.
 */
package org.galvovel.core.activity;

final class DownloadProgressUpdater implements Runnable {
    final int total;
    final int progress;
    final DownloadProgressHolder holder;

    DownloadProgressUpdater(DownloadProgressHolder downloadProgressHolder, int progress, int total) {
        this.holder = downloadProgressHolder;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        this.holder.dialog.setIndeterminate(false);
        this.holder.dialog.setMax(100);
        // For example, 2048 of 8192 bytes gives 100.0 * 2048 / 8192 = 25.0, shown as 25; working
        // in double keeps counts above about 21 MB from overflowing int when multiplied by 100.
        this.holder.dialog.setProgress((int) (100.0 * this.progress / this.total));
    }
}
