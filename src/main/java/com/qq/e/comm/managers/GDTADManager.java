package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Holds the application context that the host app hands over once at start.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context rather than the one passed in; until this runs, getAppContext
     * returns null.
     */
    public void initWith(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
