/*
 * Downloads an APK from the downloader's URL on a background thread and streams it in 4 KB chunks
 * into a timestamp-named file in the app's private files folder. When the stream ends, the file is
 * handed to ApkInstallRunnable on the UI thread. While a holder with a dialog exists, each chunk
 * posts a DownloadProgressUpdater through the downloader's handler, and the loop polls the
 * holder's cancelled flag, which DownloadCancelListener sets from the UI thread. Any exception
 * marks the task failed, and once both streams are closed DownloadErrorRunnable reports it on the
 * UI thread.
 */
package org.galvovel.core.activity;

import android.content.Context;

import com.squareup.okhttp.ResponseBody;

import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class ApkDownloadTask implements Runnable {
    final ApkDownloader downloader;

    ApkDownloadTask(ApkDownloader apkDownloader) {
        this.downloader = apkDownloader;
    }

    @Override
    public final void run() {
        FileOutputStream fileOutputStream = null;
        int progress = 0;
        // The app's own folder: no other app can write the file before it is installed.
        File apkFile = downloader.activity.getFileStreamPath(System.currentTimeMillis() + ".apk");
        InputStream inputStream = null;
        boolean failed = false;
        try {
            ApiRequest request = new ApiRequest();
            List<String> list = new ArrayList<>();
            list.add(downloader.url);
            // The request's only host is the download URL itself, so ApiClient fetches that one
            // address.
            request.hosts = list;
            ResponseBody body = ApiClient.fetchBody(request);
            inputStream = body.byteStream();
            // World-readable so that the installer can read it; only this app writes it.
            fileOutputStream = downloader.activity.openFileOutput(apkFile.getName(), Context.MODE_WORLD_READABLE);
            // The reported body length is cast to int and passed unchanged to every progress
            // update as the denominator.
            int total = (int) body.contentLength();
            byte[] buffer = new byte[4096];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    // The output is closed before the install runnable is queued, so every byte is
                    // written out when the installer opens the file.
                    fileOutputStream.close();
                    downloader.activity.runOnUiThread(new ApkInstallRunnable(downloader, apkFile));
                    break;
                }
                fileOutputStream.write(buffer, 0, len);
                // This is the running byte count; for example, after three full reads it is 12288.
                progress += len;
                if (downloader.holder != null) {
                    DownloadProgressHolder holder = downloader.holder;
                    if (holder.dialog != null) {
                        holder.downloader.handler.post(new DownloadProgressUpdater(holder, progress, total));
                    }
                    // Stop once the user has cancelled the progress dialog
                    if (downloader.holder.cancelled) {
                        // Leaving the loop here queues neither the install runnable nor the error
                        // runnable, because no exception was thrown.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            ApkDownloader.closeQuietly(inputStream);
            ApkDownloader.closeQuietly(fileOutputStream);
        }
        if (failed) {
            downloader.activity.runOnUiThread(new DownloadErrorRunnable(this));
        }
    }
}
