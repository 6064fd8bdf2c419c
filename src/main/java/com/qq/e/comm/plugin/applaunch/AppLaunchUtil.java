/*
 * Records a task's app state in its extras, logs task events, and looks up the launch intent of an
 * installed package.
 */
package com.qq.e.comm.plugin.applaunch;

import android.content.Context;
import android.content.Intent;

import com.qq.e.comm.plugin.apkmanager.ApkDownloadTask;
import com.qq.e.comm.plugin.util.GDTLogger;

public class AppLaunchUtil {

    // App states of a task: 0 downloading, 1 downloaded, 2 installed.
    private static final String KEY_APP_STATE = "appState";

    public static Intent getLaunchIntent(Context context, String taskId, String packageName) {
        // Null when the package is not installed or has no launcher activity; taskId is not used.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void setTaskState(ApkDownloadTask task, int state) {
        // Kept in the task's extras Bundle, so it travels with the task when the task is
        // parcelled.
        task.setExtra(KEY_APP_STATE, state);
        GDTLogger.i("task " + task.getTaskId() + " app state " + state);
    }

    public static void notifyTaskDone(ApkDownloadTask task) {
        GDTLogger.i("task " + task.getTaskId() + " done");
    }
}
