package com.qq.e.comm.plugin.util;

import android.util.Log;

/**
 * The plug-in's log; the reporters write their figures here, as this code has no server for them.
 */
public class GDTLogger {
    /**
     * One tag for every message, so a single logcat filter shows them all.
     */
    private static final String TAG = "gdt_ad_mob";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
