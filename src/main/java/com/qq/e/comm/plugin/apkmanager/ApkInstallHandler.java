/*
 * Checks a downloaded APK, opens the system package installer when needed, and then waits for the
 * task to finish through a shared registry. Both install methods go through verifyAndInstall. It
 * checks the file against the task's checksum with ApkFileValidator; if that check fails, it asks
 * InstallChecker and then starts an ACTION_VIEW installer intent. A true result registers
 * internalListener with the ApkTaskRegistry singleton, which holds listeners by task id until
 * onTaskFinished or onTaskCancelled. internalListener runs the launch follow-up on code 0 and
 * passes the outcome on to the listener given to setListener. Set that listener before calling
 * install, or early failures are dropped.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.applaunch.AppLaunchUtil;
import com.qq.e.comm.plugin.fileuri.FileUriProvider;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final class ApkInstallHandler implements ApkInstaller {

    private final Context appContext;
    private final ApkDownloadTask task;
    /**
     * External listener. While it is null, every outcome, including the code 1 failure from
     * handleResult, is silently discarded.
     */
    private ApkInstaller.InstallListener listener;
    /**
     * Registered with ApkTaskRegistry for this handler's task. Code 0 first runs startInstallTask
     * and then forwards code, message and state unchanged.
     */
    private InstallListener internalListener = new InstallListener() {

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onInstallResult(int code, String message, boolean state) {
            if (code == 0) {
                startInstallTask(task);
            }
            if (null != listener) {
                listener.onInstallResult(code, message, state);
            }
        }
    };

    /**
     * With no task, the checksum passed to validation is null, reported task ids are null, the
     * 1100905 event is skipped and startInstallTask does nothing.
     */
    public ApkInstallHandler(@NonNull Context context) {
        this(context, null);
    }

    public ApkInstallHandler(@NonNull Context context, ApkDownloadTask task) {
        // Keeps the application context, which is used for validation, for resolving the installer
        // activity and for starting it.
        this.appContext = context.getApplicationContext();
        this.task = task;
    }

    @Override
    public void install(final File apkFile) {
        verifyAndInstall(apkFile, new InstallResultCallback() {
            @Override
            public void onResult(boolean result) {
                handleResult(result);
            }
        });
    }

    /**
     * Reports install mode 1 for silent and 2 otherwise. After a successful first check it also
     * hands the file to ApkFileInstaller. That installer's completion runs verifyAndInstall again
     * with no callback, so the second pass can report and open the installer but does not register
     * with the registry again.
     */
    @Override
    public void install(final File apkFile, final boolean silent) {
        if (silent) {
            ApkReporter.reportInstallMode(taskId(), 1);
        } else {
            ApkReporter.reportInstallMode(taskId(), 2);
        }
        verifyAndInstall(apkFile, new InstallResultCallback() {
            @Override
            public void onResult(boolean result) {
                handleResult(result);
                if (result) {
                    installSilently(apkFile, silent);
                }
            }
        });
    }

    private void installSilently(final File apkFile, final boolean silent) {
        ApkFileInstaller.getInstance().installFile(apkFile, taskId(), silent, new ApkFileInstaller.InstallCompletionCallback() {
            @Override
            public void onComplete() {
                verifyAndInstall(apkFile, null);
            }
        });
    }

    /**
     * True registers internalListener so the outcome arrives later from the registry. False
     * bypasses the registry and reports code 1 with an empty message to the external listener
     * right away.
     */
    private void handleResult(boolean result) {
        if (result) {
            ApkTaskRegistry.instance.register(internalListener, task);
        } else if (null != listener) {
            listener.onInstallResult(1, "", false);
        }
    }

    /**
     * The callback may be null. If validation passes, status 2 is reported and the result is true
     * at once. Otherwise the result comes asynchronously from InstallChecker: status 3 or 1 is
     * reported depending on its answer, but in both cases the result is whether openInstaller
     * found and started an activity.
     */
    private void verifyAndInstall(final File apkFile, final InstallResultCallback callback) {
        // Wraps the caller's callback so that, after it runs, every successful pass with a task
        // also reports event 1100905.
        InstallResultCallback local = new InstallResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
                if (result && task != null) {
                    ApkReporter.reportEvent(1100905, task.getTaskId(), task);
                }
            }
        };
        // A handler without a task validates against a null checksum.
        if (ApkFileValidator.getInstance(appContext).validate(apkFile, task == null ? null : task.getChecksum())) {
            ApkReporter.reportStatus(taskId(), 2);
            local.onResult(true);
        } else {
            InstallChecker.getInstance().check(new InstallChecker.InstallCheckCallback() {
                @Override
                public void onChecked(boolean result) {
                    if (result) {
                        ApkReporter.reportStatus(taskId(), 3);
                    } else ApkReporter.reportStatus(taskId(), 1);
                    local.onResult(openInstaller(apkFile));
                }
            });
        }
    }

    // The handler made without a task reports with no task id.
    private String taskId() {
        return task == null ? null : task.getTaskId();
    }

    @Override
    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false without calling startActivity when no activity resolves the intent, which
     * avoids ActivityNotFoundException.
     */
    public boolean openInstaller(File apkFile) {
        boolean state = false;
        Intent intent = createInstallIntent(appContext, apkFile);
        if (appContext.getPackageManager().resolveActivity(intent, 0) != null) {
            appContext.startActivity(intent);
            state = true;
        }
        return state;
    }

    /**
     * Wraps the file in a Uri from FileUriProvider and grants read permission so the installer can
     * open it. NEW_TASK is required to start an activity from the application context; combined
     * with CLEAR_TASK it clears any existing task for that activity.
     */
    private Intent createInstallIntent(Context context, File apkLocalFile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileUriProvider.getUriForFile(context, apkLocalFile);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    // Runs the follow-up for an installed package and drops the task from the store.
    private void startInstallTask(ApkDownloadTask task) {
        if (task != null) {
            Context appContext = GDTADManager.getInstance().getAppContext();
            String packageName = task.getPackageName();
            // The follow-up runs and the task leaves TaskStore only when a launch intent is found;
            // with a null intent the task stays stored.
            final Intent intent = AppLaunchUtil.getLaunchIntent(appContext, task.getTaskId(), packageName);
            if (null != intent) {
                InstallTaskRunner runner = new InstallTaskRunner(appContext, task);
                runner.setRunnable(new InstallLaunchRunnable(intent, task, appContext));
                runner.execute();
                TaskStore.getInstance().removeTask(task.getTaskId());
            }
        }
    }

    private interface InstallResultCallback {
        void onResult(boolean res);
    }

    /**
     * Single registry shared by all handlers, created when the class is first loaded. Its
     * constructor registers a NetworkMonitor with GDTADManager's app context and creates the
     * scheduler, so that context must be available before the first access.
     */
    public static final class ApkTaskRegistry implements ApkDownloadScheduler.DownloadTaskStatusListener, NetworkMonitor.DownloadEventListener {

        public static final ApkTaskRegistry instance = new ApkTaskRegistry();

        /**
         * One entry per task id. Registering the same id again replaces the earlier listener, so
         * only the latest one is notified.
         */
        private ConcurrentHashMap<String, InstallListener> pendingListeners;
        private ApkDownloadScheduler downloadScheduler;

        private ApkTaskRegistry() {
            this.pendingListeners = new ConcurrentHashMap<String, InstallListener>();
            NetworkMonitor monitor = new NetworkMonitor(this);
            monitor.register(GDTADManager.getInstance().getAppContext());
            downloadScheduler = new ApkDownloadScheduler(this);
        }

        public void register(InstallListener listener, ApkDownloadTask task) {
            if (listener != null && task != null) {
                registerInternal(listener, task, task.getTaskId());
            }
        }

        public void register(InstallListener listener, String taskId) {
            if (listener != null && !TextUtils.isEmpty(taskId)) {
                registerInternal(listener, null, taskId);
            }
        }

        /**
         * Puts the entry before scheduling, so that a scheduler reporting the task finished
         * straight away still finds the listener.
         */
        private void registerInternal(InstallListener listener, ApkDownloadTask task, String taskId) {
            if (listener != null && !TextUtils.isEmpty(taskId)) {
                this.pendingListeners.put(taskId, new ApkReporter.DownloadTaskEntry(task, taskId, listener));
                downloadScheduler.schedule(taskId);
            }
        }

        /**
         * Reports status 1 and then removes the entry. remove returns null if another thread
         * already took it, so each registration fires at most once. The listener gets code 0, an
         * empty message, and its own isCancelled value as state.
         */
        @Override
        public void onTaskFinished(String taskId) {
            if (null != taskId && pendingListeners.containsKey(taskId)) {
                DownloadStatusReporter.getInstance().reportStatus(taskId, 1);
                InstallListener listener = pendingListeners.remove(taskId);
                if (null != listener) {
                    listener.onInstallResult(0, "", listener.isCancelled());
                }
            }
        }

        @Override
        public void onTaskCancelled(String taskId) {
            // Cancellation takes the same path, so listeners also receive code 0 for a cancelled
            // task.
            onTaskFinished(taskId);
        }

        @Override
        public boolean hasPendingTask(String taskId) {
            return pendingListeners.containsKey(taskId);
        }


    }

}
