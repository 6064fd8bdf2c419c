package com.qq.e.comm.plugin.splash.cover;

import android.view.View;

import com.qq.e.comm.plugin.splash.SplashAdData;

/**
 * The cover shown over a splash video.
 */
public interface SplashView {

    /**
     * Makes the cover for the ad; taps report their view type to the callback.
     */
    static SplashView create(SplashAdData adData, ViewTypeCallback callback) {
        // Each call makes a new cover; the callback gets a view-type code for each handled tap.
        return new SplashCoverView(adData, callback);
    }

    View getView();

    void updateTimeLeft(long timeLeft);
}
