package com.qq.e.comm.plugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads shared by downloads and image loading.
 */
public class ThreadPoolHolder {
    /**
     * A cached pool reuses idle threads and starts new ones without an upper limit.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
