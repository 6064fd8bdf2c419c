/*
 * Asks the package manager whether this app may request package installs, and hands the answer
 * straight to the callback on the calling thread.
 */
package com.qq.e.comm.plugin.apkmanager;

import com.qq.e.comm.managers.GDTADManager;

class InstallChecker {

    private static final InstallChecker INSTANCE = new InstallChecker();

    static InstallChecker getInstance() {
        return INSTANCE;
    }

    // Answers whether this app may ask for package installs.
    void check(InstallCheckCallback callback) {
        callback.onChecked(GDTADManager.getInstance().getAppContext().getPackageManager().canRequestPackageInstalls());
    }

    interface InstallCheckCallback {
        void onChecked(boolean result);
    }
}
