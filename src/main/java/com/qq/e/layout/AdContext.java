package com.qq.e.layout;

import android.content.Context;

import com.qq.e.dynamic.ImageLoader;

/**
 * What every component of one rendered template shares: the Android context and the image loader.
 */
public class AdContext {
    private final Context context;
    private final ImageLoader imageLoader;

    public AdContext(Context context) {
        this.context = context;
        // One loader per context, so all components of a template share its main-thread handler.
        this.imageLoader = new ImageLoader(context);
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
