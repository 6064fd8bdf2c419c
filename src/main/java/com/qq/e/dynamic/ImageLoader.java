/*
 * Runs each load on the shared pool and answers through a Handler on the main looper after both
 * success and failure, so callbacks never run on the pool thread. Values that begin with http:,
 * https: or file: are copied into a cache file, and anything else is decoded from base64 straight
 * to a bitmap.
 */
package com.qq.e.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.qq.e.comm.plugin.util.GDTLogger;
import com.qq.e.comm.plugin.util.ThreadPoolHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads images off the main thread and answers on it: a URL (http, https, file) is fetched into a
 * cache file, any other value is taken as base64 image data and decoded.
 */
public class ImageLoader {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        ThreadPoolHolder.executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Bitmap bitmap = null;
                try {
                    // The prefixes are matched case-sensitively. A null value throws here and is
                    // caught, so the callback still gets two nulls.
                    if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                        file = fetch(url);
                    } else {
                        // Invalid base64 throws and is caught. Data that is not an image makes
                        // decodeByteArray return null.
                        byte[] data = Base64.decode(url, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (Exception e) {
                    GDTLogger.e("image load failed: " + url, e);
                }
                // These final copies let the main-thread Runnable read the outcome. At most one of
                // them is non-null.
                final File loadedFile = file;
                final Bitmap loadedBitmap = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(loadedFile, loadedBitmap);
                    }
                });
            }
        });
    }

    private File fetch(String url) throws Exception {
        // The name depends only on the URL's hash, so a later load of the same URL finds the file
        // and skips the download.
        File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            // Bytes go to a .part file that is renamed only after both streams close, so an
            // interrupted download never sits under the name the exists check tests for.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            part.renameTo(file);
        }
        return file;
    }

    public interface ImageLoadCallback {
        /**
         * A fetched URL gives its file, inline data its bitmap; a failure gives nulls.
         */
        void onImageLoaded(@Nullable File file, @Nullable Bitmap bitmap);
    }
}
