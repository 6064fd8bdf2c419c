/*
 * Exposes the download tasks through a binder whose methods read and change the tasks in the
 * shared TaskStore. Calls that take a string look the task up directly. Calls that take an int
 * turn it into the same string with String.valueOf, which matches ApkDownloadTask.getTaskId.
 * Adding or resuming a task goes through TaskStore.start, which also launches the download, while
 * cancel and remove stop a running one. Pending-install state comes from the registry, not from
 * the task.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qq.e.comm.plugin.applaunch.AppLaunchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the download tasks of TaskStore through DownloadServiceStub.
 */
public class ApkDownloadService extends Service {

    // Its NetworkMonitor starts failed downloads again while the service runs.
    private final ApkInstallHandler.ApkTaskRegistry registry = ApkInstallHandler.ApkTaskRegistry.instance;
    private final TaskStore store = TaskStore.getInstance();

    private final DownloadService.DownloadServiceStub binder = new DownloadService.DownloadServiceStub() {

        @Override
        public int getStatus(String taskId) {
            ApkDownloadTask task = store.getTask(taskId);
            // 0 is no download status, so callers can tell an unknown id from every real state.
            return task == null ? 0 : task.getStatus();
        }

        @Override
        public int getProgress(String taskId) {
            ApkDownloadTask task = store.getTask(taskId);
            return task == null ? 0 : task.getProgress();
        }

        @Override
        public List<ApkDownloadTask> getAllTasks() {
            return store.getTasks();
        }

        @Override
        public List<ApkDownloadTask> getFinishedTasks() {
            List<ApkDownloadTask> list = new ArrayList<ApkDownloadTask>();
            for (ApkDownloadTask task : store.getTasks()) {
                // Only status 4 counts; a finished task still waiting for its install is also
                // listed by getPendingTasks.
                if (task.getStatus() == ApkDownloadTask.FINISHED) {
                    list.add(task);
                }
            }
            return list;
        }

        // The tasks waiting for their install.
        @Override
        public List<ApkDownloadTask> getPendingTasks() {
            List<ApkDownloadTask> list = new ArrayList<ApkDownloadTask>();
            for (ApkDownloadTask task : store.getTasks()) {
                if (registry.hasPendingTask(task.getTaskId())) {
                    list.add(task);
                }
            }
            return list;
        }

        // Returns the task's int id, used by the calls that take one.
        @Override
        public int addTask(ApkDownloadTask task) {
            // start puts the task in the store, so a task with the id of a stored one replaces it
            // there and gets a new download.
            store.start(task, ApkDownloadTask.WAITING);
            return task.getId();
        }

        // Returns the status the task had, 0 for none.
        @Override
        public int setStatus(String taskId, int status) {
            ApkDownloadTask task = store.getTask(taskId);
            if (task == null) {
                return 0;
            }
            int old = task.getStatus();
            // Only the recorded status changes; this call starts or stops no download.
            task.setStatus(status);
            return old;
        }

        // Starts the download again; the task shows state until it runs.
        @Override
        public boolean resumeTask(int taskId, int state) {
            ApkDownloadTask task = store.getTask(String.valueOf(taskId));
            if (task != null) {
                store.start(task, state);
            }
            return task != null;
        }

        @Override
        public boolean cancelTask(int taskId) {
            // False when the task has no running download, even if the store still holds it; the
            // task itself stays stored.
            return store.cancel(String.valueOf(taskId));
        }

        // Records the app state of AppLaunchUtil.
        @Override
        public boolean updateTask(String taskId, int state) {
            ApkDownloadTask task = store.getTask(taskId);
            if (task != null) {
                AppLaunchUtil.setTaskState(task, state);
            }
            return task != null;
        }

        @Override
        public boolean removeTask(String taskId) {
            // The store stops any running download before it drops the task.
            return store.removeTask(taskId);
        }

        @Override
        public boolean setTaskExtra(int taskId, String key, int value) {
            ApkDownloadTask task = store.getTask(String.valueOf(taskId));
            if (task != null) {
                // Stored as an int in the task's extras Bundle; ApkDownloadTask.getBoolean reads
                // any non-zero value as true.
                task.setExtra(key, value);
            }
            return task != null;
        }

        @Override
        public boolean updateTaskBytes(int taskId, int downloadedSize, long totalBytes) {
            ApkDownloadTask task = store.getTask(String.valueOf(taskId));
            if (task != null) {
                // The int size widens to long, and getProgress then gives the percent: for
                // example, 300 of 1200 bytes gives 25.
                task.setBytes(downloadedSize, totalBytes);
            }
            return task != null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
