/*
 * Holds a component's fill and stroke settings and paints them through ShapeDrawer, passing stroke
 * width and spacing as shape parameters. drawFill runs before a view's own drawing and drawStroke
 * after it. Each method creates its Paint on first use and sets color and width again on every
 * call, so a setter change shows on the next draw.
 */
package com.qq.e.a.d.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qq.e.layout.draw.ShapeDrawer;

public class BorderDecor implements DecorPainter {
    protected int fillColor = Color.TRANSPARENT;
    protected int spacing = 0;
    protected int strokeWidth = 0;
    protected int strokeColor = Color.BLACK;

    protected Paint fillPaint;
    protected Paint strokePaint;

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void drawFill(Canvas canvas, final int width, final int height) {
        // Transparent means no fill: nothing is drawn and no Paint is allocated.
        if (fillColor != Color.TRANSPARENT) {
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
            }
            fillPaint.setColor(fillColor);
            ShapeDrawer.fillShape(canvas, fillPaint, width, height, strokeWidth, spacing);
        }
    }

    @Override
    public void drawStroke(Canvas canvas, final int width, final int height) {
        // A zero or negative width skips the stroke entirely.
        if (strokeWidth > 0) {
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAntiAlias(true);
            }
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            ShapeDrawer.strokeShape(canvas, strokePaint, width, height, strokeWidth, spacing);
        }
    }

    /**
     * Decides whether the owning view must draw; nonzero spacing alone counts, even with no fill
     * or stroke.
     */
    public boolean isVisible() {
        return fillColor != Color.TRANSPARENT || strokeWidth != 0 || spacing != 0;
    }
}
