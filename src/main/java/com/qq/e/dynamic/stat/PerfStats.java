/*
 * Static, process-wide counters of recorded binds and their summed milliseconds. Every method
 * locks the class, so concurrent recordings never lose an increment.
 */
package com.qq.e.dynamic.stat;

/**
 * Keeps the bind times that the rendered views report.
 */
public class PerfStats {
    private static long bindCount;
    private static long totalBindTime;

    public static synchronized void recordBindTime(long millis) {
        bindCount++;
        totalBindTime += millis;
    }

    public static synchronized long getBindCount() {
        return bindCount;
    }

    public static synchronized long getTotalBindTime() {
        return totalBindTime;
    }
}
