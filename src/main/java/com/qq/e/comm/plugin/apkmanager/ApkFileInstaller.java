/*
 * Installs a downloaded APK by copying it into a PackageInstaller session and committing it, with
 * the status broadcast going to StatusReceiver. The callback runs once the commit is handed to the
 * platform, before the install result is known. It does not run at all if creating or writing the
 * session fails. When the platform answers that the user must confirm, StatusReceiver opens the
 * confirmation screen the platform supplies.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.util.GDTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApkFileInstaller {

    private static final ApkFileInstaller INSTANCE = new ApkFileInstaller();

    static ApkFileInstaller getInstance() {
        return INSTANCE;
    }

    // Writes the APK into a PackageInstaller session and commits it; silent asks for no user action (S+).
    void installFile(File apkFile, String taskId, boolean silent, InstallCompletionCallback callback) {
        Context context = GDTADManager.getInstance().getAppContext();
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Below API level S the flag is not set, so the session may ask the user as usual.
        if (silent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
        }
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkFile);
                     OutputStream out = session.openWrite(taskId + ".apk", 0, apkFile.length())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // The session id is the request code, so each session gets its own PendingIntent;
                // the mutable flag lets the platform add the status extras to the intent.
                PendingIntent status = PendingIntent.getBroadcast(context, sessionId,
                        new Intent(context, StatusReceiver.class), PendingIntent.FLAG_MUTABLE);
                session.commit(status.getIntentSender());
            }
            callback.onComplete();
        } catch (IOException e) {
            GDTLogger.e("install session failed: " + taskId, e);
        }
    }

    interface InstallCompletionCallback {
        void onComplete();
    }

    // Gets the session's status; shows the platform's prompt when the install needs the user.
    public static class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other status, success or failure, is ignored; a missing status reads as 0, which
            // is not the pending-user value.
            if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // The new-task flag is needed because a receiver's context is not an activity.
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
