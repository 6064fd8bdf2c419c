/*
 * Posts the set runnable to the main looper's queue, so it runs later on the main thread even when
 * execute is called there; setRunnable must be called first.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;
import android.os.Handler;

/**
 * Runs its runnable on the main thread.
 */
class InstallTaskRunner {

    private final Handler handler;
    private Runnable runnable;

    InstallTaskRunner(Context context, ApkDownloadTask task) {
        this.handler = new Handler(context.getMainLooper());
    }

    void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    void execute() {
        handler.post(runnable);
    }
}
