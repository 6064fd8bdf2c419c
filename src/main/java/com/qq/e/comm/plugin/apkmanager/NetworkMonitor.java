/*
 * Listens for connectivity broadcasts through NetworkChangeReceiver. On either kind of connect, it
 * restarts the store's failed downloads through TaskStore.start with status WAITING. Tasks the
 * listener reports as pending install are left alone.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * On Wi-Fi or carrier connect, starts again the downloads that failed and are not pending install.
 */
class NetworkMonitor implements NetworkChangeReceiver.NetworkListener {

    private final DownloadEventListener listener;

    NetworkMonitor(DownloadEventListener listener) {
        this.listener = listener;
    }

    void register(Context context) {
        context.registerReceiver(new NetworkChangeReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onWifiConnected() {
        restartFailed();
    }

    @Override
    public void onCarrierConnected() {
        restartFailed();
    }

    private void restartFailed() {
        // getTasks gives a snapshot, so start, which puts the task back into the store, does not
        // alter the list being looped over.
        for (ApkDownloadTask task : TaskStore.getInstance().getTasks()) {
            if (task.getStatus() == ApkDownloadTask.FAILED && !listener.hasPendingTask(task.getTaskId())) {
                TaskStore.getInstance().start(task, ApkDownloadTask.WAITING);
            }
        }
    }

    interface DownloadEventListener {
        boolean hasPendingTask(String taskId);
    }
}
