package com.qq.e.comm.plugin.splash;

import android.view.View;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The splash ad as the cover reads it.
 */
public class SplashAdData {
    public JSONObject adInfo;
    // null until the shake setting is known
    public final AtomicReference<Boolean> shakeEnabled = new AtomicReference<>();
    public boolean showSkip;
    // the ad's own skip view, if it brings one
    public View skipView;

    /**
     * Always present; only its URL may be null.
     */
    private final Video video = new Video();
    private long timeLeft;

    public Video getVideo() {
        return video;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public static class Video {
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
