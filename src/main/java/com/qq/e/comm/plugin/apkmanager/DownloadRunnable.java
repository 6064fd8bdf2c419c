/*
 * Runs one download on whatever thread executes it. The download is written to <taskId>.apk in the
 * app's files directory, and each state, byte count and result is reported to the listener. If a
 * file is already there and its MD5 matches the checksum, the fetch is skipped. The status is set
 * on the task before each listener call, so readers of the task see the same state.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a task's URL (http, https, file) into its file. Errors: 0 done, 1 fetch failed,
 * 2 cancelled, 9 the file was already downloaded (its checksum matches), so the user is shown the installer.
 */
class DownloadRunnable implements Runnable {

    private final Context context;
    private final ApkDownloadTask task;
    private final File file;
    /**
     * Must be set before run, which calls it without a null check.
     */
    private DownloadProgressListener listener;
    private volatile boolean cancelled;

    DownloadRunnable(Context context, ApkDownloadTask task) {
        this.context = context;
        this.task = task;
        this.file = new File(context.getFilesDir(), task.getTaskId() + ".apk");
    }

    void setProgressListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // A partial file from an earlier cancelled or failed run won't match, so it is fetched
        // again from the start.
        if (file.exists() && ApkFileValidator.getInstance(context).validate(file, task.getChecksum())) {
            setState(ApkDownloadTask.FINISHED);
            listener.onDownloadFinished(9, "", file);
            return;
        }
        setState(ApkDownloadTask.DOWNLOADING);
        try {
            URLConnection connection = new URL(task.getUrl()).openConnection();
            // This is -1 when the length is unknown, and the task's progress then stays 0.
            long total = connection.getContentLengthLong();
            // FileOutputStream truncates the file, so a refetch never appends to old bytes.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked after each read, so the chunk just read is dropped and the partial
                    // file stays on disk.
                    if (cancelled) {
                        setState(ApkDownloadTask.PAUSED);
                        listener.onDownloadFinished(2, "cancelled", null);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    task.setBytes(done, total);
                    listener.onProgress(done, total);
                }
            }
            setState(ApkDownloadTask.FINISHED);
            // Reported after the streams close, so the file is complete when the listener gets it.
            listener.onDownloadFinished(0, "", file);
        } catch (IOException e) {
            // NetworkMonitor starts FAILED tasks again when the network reconnects.
            setState(ApkDownloadTask.FAILED);
            listener.onDownloadFinished(1, e.toString(), null);
        }
    }

    private void setState(int state) {
        task.setStatus(state);
        listener.onStateChanged(state);
    }

    interface DownloadProgressListener {

        void onStateChanged(int state);

        void onProgress(long downloadedSize, long totalSize);

        void onDownloadFinished(int error, String errMsg, File targetFile);
    }
}
