package com.qq.e.comm.plugin.apkmanager;

import com.qq.e.comm.plugin.util.GDTLogger;

/**
 * Download task figures; with no server in this code they go to the log.
 */
class DownloadStatusReporter {

    private static final DownloadStatusReporter INSTANCE = new DownloadStatusReporter();

    /**
     * One shared instance; each report only writes a log line.
     */
    static DownloadStatusReporter getInstance() {
        return INSTANCE;
    }

    // status 1: the install wait has ended.
    void reportStatus(String taskId, int status) {
        GDTLogger.i("download task " + taskId + " status " + status);
    }
}
