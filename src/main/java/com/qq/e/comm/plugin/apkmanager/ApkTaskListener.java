/*
 * Ties one DownloadRunnable and one ApkInstaller to a single task. The constructor installs itself
 * as the listener on both, and start() submits the worker to the shared thread pool. Download and
 * install outcomes update task state through AppLaunchUtil and then end in onFinish.
 */
package com.qq.e.comm.plugin.apkmanager;

import com.qq.e.comm.plugin.applaunch.AppLaunchUtil;
import com.qq.e.comm.plugin.util.ThreadPoolHolder;

import java.io.File;

class ApkTaskListener implements DownloadRunnable.DownloadProgressListener, ApkInstaller.InstallListener {

    private final DownloadRunnable worker;
    private final ApkInstaller installer;
    private final ApkDownloadTask task;

    /**
     * Listeners are attached here, so construct this before start() runs the worker, or early
     * callbacks are missed.
     */
    public ApkTaskListener(DownloadRunnable worker, ApkInstaller installer, ApkDownloadTask task) {
        this.installer = installer;
        this.worker = worker;
        this.task = task;
        worker.setProgressListener(this);
        installer.setListener(this);
    }

    // Called after every download or install outcome; does nothing by default.
    public void onFinish(int code, String message) {
    }

    public void start() {
        ThreadPoolHolder.executor.submit(worker);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == ApkDownloadTask.DOWNLOADING) {
            AppLaunchUtil.setTaskState(task, 0);
        }
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {

    }

    /**
     * Error 0 with the task's "autoInstall" flag calls install(file, true); error 9 calls
     * install(file, false). onFinish runs for every download result, so when an install follows it
     * is called again later from onInstallResult.
     */
    @Override
    public void onDownloadFinished(int error, String errMsg, File targetFile) {
        if (error == 0) {
            AppLaunchUtil.setTaskState(task, 1);
        }
        if (error == 9 || (error == 0 && task.getBoolean("autoInstall"))) {
            installer.install(targetFile, error == 0);
        }
        onFinish(error, errMsg);
    }

    @Override
    public void onInstallResult(int code, String message, boolean state) {
        // On code 0, a false state also sets task state 2. Either way notifyTaskDone runs, and
        // only after that is onFinish called.
        if (code == 0) {
            if (!state) {
                AppLaunchUtil.setTaskState(task, 2);
            }
            AppLaunchUtil.notifyTaskDone(task);
        }
        onFinish(code, message);
    }

}
