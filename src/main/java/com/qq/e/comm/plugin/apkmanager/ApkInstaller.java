package com.qq.e.comm.plugin.apkmanager;

import java.io.File;

public interface ApkInstaller {

    void install(File apkFile);

    void install(File apkFile, boolean silent);

    void setListener(InstallListener listener);

    interface InstallListener {

        /**
         * DownloadTaskEntry answers true while the task's package isn't installed.
         */
        boolean isCancelled();

        // code 0: the install ended (state: true when the wait for the package ran out), 1: no installer opened.
        void onInstallResult(int code, String message, boolean state);
    }
}
