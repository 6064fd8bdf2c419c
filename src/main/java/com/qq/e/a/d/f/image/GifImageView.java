/*
 * ImageView that either shows its normal drawable or loops a Movie, with the owning component's
 * decor fill painted under it and the stroke over it. setMovie stores the movie and its size,
 * switches to a software layer on Honeycomb and later, and invalidates the view. onDraw then uses
 * drawFrame instead of ImageView's own drawing. drawFrame picks the frame from elapsed uptime and
 * invalidates again each time, so while a movie is set the view keeps redrawing.
 */
package com.qq.e.a.d.f.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.a.d.border.DecorPainter;
import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.ComponentView;

/**
 * 动画支持
 *
 */
class GifImageView extends ImageView implements ComponentView {

    private Component component;

    protected Movie movie;

    protected int movieWidth;
    protected int movieHeight;

    /**
     * Negative means not computed yet; the first animated frame fixes it from the view and movie
     * sizes, and every later frame reuses it.
     */
    private float scale = -1f;
    /**
     * Zero means no frame drawn yet; the first drawFrame call records the uptime that frame
     * offsets are measured from.
     */
    private long startTime;

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The decoration wraps both drawing paths, static and animated, so its fill and stroke
        // calls bracket every frame.
        DecorPainter decor = component == null ? null : component.getDecor();
        if (decor != null) {
            decor.drawFill(canvas, getWidth(), getHeight());
        }
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            drawFrame(canvas);
        }
        if (decor != null) {
            decor.drawStroke(canvas, getWidth(), getHeight());
        }
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        if (this.movie != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Movie frames are drawn on a software layer from API 11 on.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            movieWidth = movie.width();
            movieHeight = movie.height();
            invalidate();
        }
    }

    private void drawFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // A zero duration falls back to 1000 ms, which keeps the modulo below from dividing by
        // zero.
        if (duration == 0) {
            duration = 1000;
        }
        int width = getWidth();
        int height = getHeight();
        // Elapsed time wraps around the duration, so the movie loops; e.g. 2500 ms elapsed with a
        // 1000 ms movie shows the frame at 500 ms.
        int relTime = (int) ((now - startTime) % duration);
        movie.setTime(relTime);
        if (scale < 0) {
            // 按宽高中较大的比例缩放，使动画铺满视图
            if (height / (float) width < movieHeight / (float) movieWidth) {
                scale = width / (float) movieWidth;
            } else {
                scale = height / (float) movieHeight;
            }
        }
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next onDraw, which draws the next frame.
        invalidate();
    }
}
