/*
 * Keeps every task by its string id and the download currently running for each, both in
 * concurrent maps shared by the service, the scheduler and the network monitor. start registers
 * the task and a new DownloadRunnable, then hands them, with an ApkInstallHandler, to an
 * ApkTaskListener whose onFinish drops the worker again. cancel and removeTask take the worker out
 * and stop it.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tasks by id, and their running downloads.
 */
public class TaskStore {

    private static final TaskStore INSTANCE = new TaskStore();

    private final Map<String, ApkDownloadTask> tasks = new ConcurrentHashMap<String, ApkDownloadTask>();
    private final Map<String, DownloadRunnable> workers = new ConcurrentHashMap<String, DownloadRunnable>();

    public static TaskStore getInstance() {
        return INSTANCE;
    }

    public ApkDownloadTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    public List<ApkDownloadTask> getTasks() {
        // A copy, so callers can loop over it while tasks are added or removed.
        return new ArrayList<ApkDownloadTask>(tasks.values());
    }

    public void putTask(ApkDownloadTask task) {
        tasks.put(task.getTaskId(), task);
    }

    public boolean removeTask(String taskId) {
        // The running download is stopped before the task leaves the map.
        cancel(taskId);
        return tasks.remove(taskId) != null;
    }

    // The one place a download starts: the task shows status until its download runs.
    public void start(ApkDownloadTask task, int status) {
        final Context context = GDTADManager.getInstance().getAppContext();
        final String taskId = task.getTaskId();
        final DownloadRunnable worker = new DownloadRunnable(context, task);
        putTask(task);
        task.setStatus(status);
        workers.put(taskId, worker);
        new ApkTaskListener(worker, new ApkInstallHandler(context, task), task) {
            @Override
            public void onFinish(int code, String message) {
                // The two-argument remove drops the entry only while it still maps to this worker,
                // so when an older run ends it does not unregister a newer one for the same id.
                workers.remove(taskId, worker);
            }
        }.start();
    }

    // Stops the task's running download; false when none runs.
    public boolean cancel(String taskId) {
        DownloadRunnable worker = workers.remove(taskId);
        if (worker != null) {
            // cancel only sets a flag; the download stops after its next read.
            worker.cancel();
        }
        return worker != null;
    }
}
