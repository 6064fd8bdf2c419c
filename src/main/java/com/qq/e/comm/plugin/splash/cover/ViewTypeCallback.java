package com.qq.e.comm.plugin.splash.cover;

/**
 * Told which part of the cover was tapped: 1 the ad (5 with shake on), 2 skip, 8 the video widget.
 */
public interface ViewTypeCallback {
    /**
     * Receives one of the codes listed above: 1, 2, 5 or 8.
     */
    void setViewType(int viewType);
}
