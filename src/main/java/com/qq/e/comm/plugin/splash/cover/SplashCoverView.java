/*
 * Builds the overlay shown on top of a splash video ad: a view is created from a JSON template,
 * filled with ad data, and clicks on its nodes are reported as view-type codes through a callback.
 * The constructor creates the view, installs the click dispatcher, then builds a root JSON object
 * with a nested dlInfo object and binds it. updateTimeLeft changes that same dlInfo and binds root
 * again. If the view cannot be created, no JSON is built, updateTimeLeft does nothing and getView
 * returns null.
 */
package com.qq.e.comm.plugin.splash.cover;

import android.text.TextUtils;
import android.view.View;

import com.qq.e.dynamic.render.NodeCallback;
import com.qq.e.a.d.json.JsonData;
import com.qq.e.a.d.view.NodeView;
import com.qq.e.comm.plugin.dynamic.PluginServiceLocator;
import com.qq.e.comm.plugin.splash.SplashAdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏视频使用遮挡View
 */
class SplashCoverView implements SplashView {

    /**
     * May be null when view creation fails, so each method checks it before use.
     */
    private final NodeView cover;
    /**
     * root holds dlInfo by reference under "dlInfo", so changes made to dlInfo later are seen when
     * root is bound again.
     */
    private JSONObject root;
    private JSONObject dlInfo;

    SplashCoverView(SplashAdData adData, final ViewTypeCallback callback) {
        cover = PluginServiceLocator.getInstance().createView(adData.adInfo, CoverTemplate.template, null);
        boolean isShake = false;
        try {
            // A null shakeEnabled value counts as false instead of failing on unboxing.
            isShake = adData.shakeEnabled.get() != null && adData.shakeEnabled.get();
            // Returning here leaves root and dlInfo null, which is why putTimeLeft also checks for
            // null.
            if (cover == null) {
                return;
            }
            final boolean finalIsShake = isShake;
            cover.setDispatcher(new NodeCallback() {
                @Override
                public boolean onNodeEvent(JsonData event) {
                    // Only events of type 1 are handled; any other type returns false so the event
                    // is not consumed.
                    if (event.type != 1) {
                        return false;
                    }
                    switch (event.text) {
                        case "container":
                            // A container click reports 5 when shake is enabled and 1 otherwise;
                            // the flag is copied into a final local so the listener can capture
                            // it.
                            callback.setViewType(finalIsShake ? 5 : 1);
                            break;
                        case "skipButton":
                            callback.setViewType(2);
                            break;
                        case "videoWidget":
                            callback.setViewType(8);
                            break;
                        default:
                            // Node names other than the three template names fall through here and
                            // are not consumed.
                            return false;
                    }
                    return true;
                }
            });
            root = new JSONObject();
            dlInfo = new JSONObject();
            String videoUrl = adData.getVideo().getVideoUrl();
            // With a video URL, root gets video_widget_url and the visibility is 0; with a null or
            // empty URL, no URL key is added and the visibility is 2, the value the skip flag uses
            // for the hidden case.
            if (!TextUtils.isEmpty(videoUrl)) {
                root.put("video_widget_url", videoUrl);
                dlInfo.put("videoWidgetVisibility", 0);
            } else {
                dlInfo.put("videoWidgetVisibility", 2);
            }
            // Seeds the countdown that the template's skip view reads through the dlInfo.timeLeft
            // placeholder.
            putTimeLeft(dlInfo, adData.getTimeLeft());
            // the template's skip button is hidden when the ad brings its own skip view
            dlInfo.put("skipViewVisibility", adData.showSkip && adData.skipView != null ? 2 : 0);
            root.put("dlInfo", dlInfo);
            cover.bindData(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTimeLeft(long timeLeft) {
        if (cover == null) {
            return;
        }
        // Overwrites timeLeft inside the dlInfo object already held by root, so binding root again
        // refreshes the skip view's countdown.
        putTimeLeft(dlInfo, timeLeft);
        cover.bindData(root);
    }

    /**
     * Swallows JSONException after printing it, so callers never have to handle it.
     */
    private void putTimeLeft(JSONObject dlInfo, long timeLeft) {
        if (dlInfo == null) {
            return;
        }
        try {
            dlInfo.put("timeLeft", timeLeft);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return cover != null ? cover.getRootView() : null;
    }

    /**
     * Nested holder, so the template is loaded only when a cover view is first built and is then
     * shared by every instance.
     */
    private static class CoverTemplate {
        /**
         * The template reads video_widget_url and the dlInfo keys set in the constructor, and tags
         * its nodes videoWidget, skipButton and container, the names the dispatcher switches on.
         */
        static final JsonData template = PluginServiceLocator.getInstance().templateLoader
                .load("{\"splash_cover\":{\"1\":\"GDTDLFrameLayout\",\"2\":[{\"1\":\"GDTDLImageView\",\"3\":112,\"4\":90,\"5\":12,\"8\":12,\"13\":6,\"15\":\"${dlInfo.videoWidgetVisibility}\",\"21\":[{\"22\":1,\"24\":\"videoWidget\"}],\"91\":\"${video_widget_url}\"},{\"1\":\"GDTDLImageView\",\"3\":42,\"4\":16,\"5\":12,\"7\":12,\"13\":5,\"92\":\"iVBORw0KGgoAAAANSUhEUgAAAFQAAAAgCAYAAACM2F8WAAAAAXNSR0IArs4c6QAAB/dJREFUaAXtWnlMlEcU7+5yCCw3KKccVlAEtaKIQL2KYjWCpOCRaIwxRqtVY0zqGW9JNDEixmJU/qEqQTQKKlBKRNEoYDgEue9CqUaQw0XOXfp7Gz8yrCv77QpVUibZzPHeXL9terjvzeTm+mvQ/RTmRPNDqziO0UpmXwmdUxtCHYz4ekoCCy4p3EaY5jv3Q5EedzEwz+rqFUCabF4WMa0xU7JBFJ9FcMnZZPGw2OGAk9tdQ0VcZ8TpDvm0VLSoANAzUHkNLEVbhqw7vE0W6FBu+qhKc9HVnGOtR4+n0+7q2Pb4KkJ2Ou60uLIDa5IgQwolK6ImrQ+3ngM1LzAaiBIFFNMKyDxk2i2hYmrkXTW51jaRbSlr9+uIb4ASPPRDeYRWunK4Gww/4F2wWSbYCsoLUHH1xuV76ElGg6x8aaTo1N8CilRclNTiT9BWrSl4wvS4qmhsVE3A8smMH8lkt7Km/Y7Pxlxwx0Mn72mzGe3h3lE6Xl8IsmUEAGJzaEQ+ZLyM2z9wiubvSUGaYOmDz2i+DsHTqjeJXqWs/TCLirVCVx8E2Gmeb2SCdsq1KmRTShgn5bTZh8FT3gmI42Kf6Nxmw8yVkmBcStjkbtBGQ+IJYS6c+3ttVwnW95pEX9wYNyn43DCaE8cNUUEwbAK1aBtzx3JatNd/GZptVYtsdFz/zq2jIsG3Qr8z5cfiSTzFnKy6H8yzOwW4U1OGLYJQm6Nvp3Hv5mfY5GQ40chi2SJXfN7t7a97fT5WfcyGTyq9m3nHtmGyoyjmiuJjoswxjM5UP1+4Ykk0CaMebdtNXODl4dkYWLCfA5o4e+1+zbp8PV5c0VPDS0ExqM1JxrxQpDrnGUGFTTbQSc9bgn3jz0ZWt1zqfdkv2pKhaofu2UtO8NPsdOLRu7nBeYoGZ2WBmYtr5+DVW12KAp0cIxS5hvJf3X4o5WAhzlcmJ5tOtlP3bFVwUkv0kfssNEqJ0dFg9uQTUCT+a3TqoWQ5kjeNv7FUP7NE+ZZqAwVcPNIJRHAllZdZAUhVv8YAJZGbTFYQBgsMbNXQp5Pz6MczZFaFmkkpwUtH5JkVQRgEMrh5+VDuU7Dk25f+lLr1QKxJzNAZbCM1qGwHT1J2UcBHFGr3eXnJoz9OkmbEYNPQVz3kRZbyNUrdIYfSAq6Lg8E5mtD6tiD+ETDgTGQAfMehJ+ktW8qvo2x+x85aW2ZfzVeKAa3u6jkB3ad1N3w4ugmHmLUxoFJaOWLoKDAG6xa4IfkAs9tAeXcxa7DpWlbs9WnbeE4DUUDdH8u6oupyoKT67oAeg5K1oQamGD5DmLtPGOLUXn3R+Dwi2ArumPVTAkJs+eGE/xWmlsnjbZs96aFC6KLKizBvjZcLwutZHx3rx+YWE6KMp+gEs2f9OzVRu+mPihz2mJcZPBg4IrfI+wsqk1FhF5gcZ1OCd0OuvRBQE1UmN5uYcLA6ODlS2MYwZeeQACigdjGkNmPUQ5zCkhVq4wJNQtuXJj+wwF3vXmc9cZRU3YHUchMzYIUHZTzA5VwETxrxZp3OLIdl7Qr/Zt7IiCAQxHLGdSPTu3VhPxNnLbSfUDcmJJD/OB5kNWKkKYxJuH6i8wJyLmv2TvXzaOXfcMb0F+T5Wg2K7vZ0uRuhAPgnXG+qz7ouN9Ze7Nj33pwaQlTQCuAtJFW1nJs5hdz5qNWrewQ1ALSEKaX16MtMhlbpyk7gzJpCRbtrxWopt33+jBcf/7mUxAmCtZYu6Xa2tqWi2TRwu7lVv6dm+r6LhgJLNOL/Unw/r6J52cHfNT5/BVTqXSc9GTeKxZEe4QFYTdGL1MyDhxVlC/v6QiGgwyHxyq1pVFNe96B9q5EN8ifw8xN86p9OsxIcvvHbr2NhKdX7lSi4pHc63NOKlj9mPUWcmBl1s+cKM7SlvzNp3Upt9N3RNFk5WdnHNLqLOZuzNjjHrJJyzi6vz6FysX2cVpS9A5FVwFgQSLgc7NefPTjg/7Hsyjy3uFvdUc1jLCX2jyqPF0LFkNwdJXqfjmvsSPIeDHHNlqAoPyFk9pd5G9FfCgK6vZ4UgqYc0YRgNwVJqQAAAABJRU5ErkJggg==\"},{\"1\":\"GDTDLFrameLayout\",\"2\":[{\"1\":\"GDTDLSplashSkipView\",\"3\":-2,\"4\":-2,\"13\":48,\"timeLeft\":\"${dlInfo.timeLeft}\"}],\"3\":-2,\"4\":-2,\"6\":12,\"8\":12,\"13\":10,\"15\":\"${dlInfo.skipViewVisibility}\",\"21\":[{\"22\":1,\"24\":\"skipButton\"}]}],\"3\":-1,\"4\":-1,\"21\":[{\"22\":1,\"24\":\"container\"}],\"26\":\"${dlInfo.safeArea}\"}}\n");
    }

}
