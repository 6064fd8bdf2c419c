/*
 * Logs the task's package and id, then starts the given intent with the new-task flag, which a
 * non-activity context needs to start an activity. The flag is added to the passed intent itself.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;
import android.content.Intent;

import com.qq.e.comm.plugin.util.GDTLogger;

/**
 * Launches the installed app.
 */
class InstallLaunchRunnable implements Runnable {

    private final Intent intent;
    private final ApkDownloadTask task;
    private final Context context;

    InstallLaunchRunnable(Intent intent, ApkDownloadTask task, Context context) {
        this.intent = intent;
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        GDTLogger.i("launch " + task.getPackageName() + ", task " + task.getTaskId());
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
