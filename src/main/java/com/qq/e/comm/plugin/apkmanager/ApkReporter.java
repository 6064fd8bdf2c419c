package com.qq.e.comm.plugin.apkmanager;

import com.qq.e.comm.plugin.util.GDTLogger;

/**
 * Install figures. This code has no server for them: they go to the log.
 */
class ApkReporter {

    // mode 1: silent session, 2: the user is asked.
    static void reportInstallMode(String taskId, int mode) {
        GDTLogger.i("apk install mode " + mode + ", task " + taskId);
    }

    /**
     * task must not be null, because its package name is logged.
     */
    static void reportEvent(int event, String taskId, ApkDownloadTask task) {
        GDTLogger.i("apk event " + event + ", task " + taskId + ", package " + task.getPackageName());
    }

    // status 1: checksum mismatch, installs not allowed; 2: checksum matches; 3: mismatch, installs allowed.
    static void reportStatus(String taskId, int status) {
        GDTLogger.i("apk install status " + status + ", task " + taskId);
    }

    // Waits for a task's install; the wait has ended without it when the package isn't there.
    static final class DownloadTaskEntry implements ApkInstaller.InstallListener {

        private final String taskId;
        private final ApkInstaller.InstallListener listener;

        /**
         * task is not kept; only taskId is used to look up the install.
         */
        DownloadTaskEntry(ApkDownloadTask task, String taskId, ApkInstaller.InstallListener listener) {
            this.taskId = taskId;
            this.listener = listener;
        }

        @Override
        public boolean isCancelled() {
            // True while the package is missing, including when TaskStore no longer holds the
            // task.
            return !ApkDownloadScheduler.isInstalled(taskId);
        }

        @Override
        public void onInstallResult(int code, String message, boolean state) {
            // state true is logged as not installed: the wait ran out before the package appeared.
            GDTLogger.i("apk install result " + code + ", task " + taskId + (state ? ", not installed" : ""));
            listener.onInstallResult(code, message, state);
        }
    }
}
