/*
 * Polls on the main looper whether a stored task's package is installed, and tells a listener the
 * outcome. schedule starts a chain of delayed checks. Each check first asks the listener whether
 * the task is still pending, then asks the package manager through TaskStore and GDTADManager, and
 * either reports finished, reports cancelled, or posts the next check. The application context
 * must be set in GDTADManager before the first check runs.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Checks on a timer whether a task's package is installed: finished, or cancelled after ten minutes.
 */
class ApkDownloadScheduler {

    static final long INTERVAL_MS = 3000;
    /**
     * Check n runs about n × 3000 ms after schedule, so check 1 comes at 3 s and check 200, the
     * last, at 600 s.
     */
    static final int MAX_CHECKS = 200;

    private final DownloadTaskStatusListener listener;

    ApkDownloadScheduler(DownloadTaskStatusListener listener) {
        this.listener = listener;
    }

    void schedule(String taskId) {
        check(taskId, 1);
    }

    private void check(final String taskId, final int count) {
        // A check is posted only after the previous one has run, so one chain never overlaps
        // itself; calling schedule twice for one id starts two chains.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the listener no longer holds the task, the chain ends with no callback at
                // all.
                if (!listener.hasPendingTask(taskId)) {
                    return;
                }
                if (isInstalled(taskId)) {
                    listener.onTaskFinished(taskId);
                } else if (count >= MAX_CHECKS) {
                    listener.onTaskCancelled(taskId);
                } else {
                    check(taskId, count + 1);
                }
            }
        }, INTERVAL_MS);
    }

    static boolean isInstalled(String taskId) {
        ApkDownloadTask task = TaskStore.getInstance().getTask(taskId);
        try {
            // A null task answers false without asking the package manager; getPackageInfo throws
            // NameNotFoundException for an absent package, which is caught below.
            return task != null && GDTADManager.getInstance().getAppContext().getPackageManager()
                    .getPackageInfo(task.getPackageName(), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    interface DownloadTaskStatusListener {

        void onTaskFinished(String taskId);

        void onTaskCancelled(String taskId);

        boolean hasPendingTask(String taskId);
    }
}
