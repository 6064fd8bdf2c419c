/*
 * Decodes image files from disk: as an animated Movie only when the file starts with the GIF
 * signature, and otherwise as a Bitmap using the options the caller passes.
 */
package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecodeUtil {

    /**
     * A Movie only for GIF data, so that static images fall through to a bitmap.
     */
    public static Movie decodeMovie(File file) {
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes, or one whose first four bytes are not "GIF8", gives
            // null.
            if (in.read(header) != 4 || !"GIF8".equals(new String(header, "US-ASCII"))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Movie.decodeFile(file.getPath());
    }

    public static Bitmap decodeBitmap(File file, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
