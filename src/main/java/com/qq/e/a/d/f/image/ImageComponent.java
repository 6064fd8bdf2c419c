/*
 * Image component backed by a GifImageView that it creates, sets to FIT_XY with crop-to-padding,
 * links back to itself for decor drawing and wraps in a ViewNode. The nested factory lets the
 * layout system build instances from an AdContext. setImageUrl passes the URL to the environment's
 * image loader. The callback prefers an animated Movie decoded from the returned file, then the
 * returned bitmap, then a bitmap decoded from the file. setScaleType maps integer codes to
 * ImageView scale types through toScaleType.
 */
package com.qq.e.a.d.f.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.layout.AdContext;
import com.qq.e.dynamic.ImageLoader;
import com.qq.e.a.d.node.ViewNode;
import com.qq.e.layout.view.Component;
import com.qq.e.comm.plugin.util.ImageDecodeUtil;

import java.io.File;

/**
 * 图片组件
 *
 */
public class ImageComponent extends BaseImageComponent {

    public static class ImageComponentFactory implements Component.ComponentFactory {

        @Override
        public Component create(AdContext context) {
            return new ImageComponent(context);
        }
    }

    private GifImageView imageView;

    public ImageComponent(AdContext context) {
        super(context);
        imageView = new GifImageView(context.getContext()); // GifImageView支持动态图和静态图，并且支持DecorPainter
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setComponent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setCropToPadding(true);
        }
        node = new ViewNode<>(this, imageView);
    }

    @Override
    public void setImageUrl(String url) {
        // A null or empty URL starts no load, so whatever image is already shown stays.
        if (!TextUtils.isEmpty(url)) {
            env.getImageLoader().load(url, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(@Nullable File file, @Nullable Bitmap bitmap) {
                    // 动画优先
                    if (file != null) {
                        // If the file does not decode as a Movie, the null result falls through to
                        // the bitmap paths.
                        Movie movie = ImageDecodeUtil.decodeMovie(file);
                        if (movie != null) {
                            imageView.setMovie(movie);
                            return;
                        }
                    }
                    if (bitmap != null) {
                        // The movie is cleared first so onDraw goes back to ImageView drawing
                        // instead of a previous animation.
                        imageView.setMovie(null);
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                    // Last fallback; if this decode also fails, the view is left unchanged.
                    if (file != null && file.exists()) {
                        Bitmap b = ImageDecodeUtil.decodeBitmap(file, null);
                        if (b != null) {
                            imageView.setMovie(null);
                            imageView.setImageBitmap(b);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        ImageView.ScaleType sType = toScaleType(scaleType);
        // Crop-to-padding is also turned on in the constructor on the same API levels, so it stays
        // on whatever the scale type is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && sType == ImageView.ScaleType.CENTER_CROP) { // crop
            imageView.setCropToPadding(true);
        }
        imageView.setScaleType(sType);
    }

    /**
     * Codes: 1 is FIT_CENTER, 2 is CENTER_CROP, 4 is CENTER, and any other value, including 0 and
     * 3, is FIT_XY.
     */
    private ImageView.ScaleType toScaleType(int scaleType) {
        ImageView.ScaleType ret;
        switch (scaleType) {
            case 1:
                ret = ImageView.ScaleType.FIT_CENTER;
                break;
            case 2:
                ret = ImageView.ScaleType.CENTER_CROP;
                break;
            case 4:
                ret = ImageView.ScaleType.CENTER;
                break;
            default:
                ret = ImageView.ScaleType.FIT_XY;
                break;
        }
        return ret;
    }

    @Override
    public View getView() {
        return imageView;
    }
}
