/*
 * Decor variant that clips the canvas to the shape instead of filling it, and draws no stroke.
 */
package com.qq.e.a.d.border;

import android.graphics.Canvas;

import com.qq.e.layout.draw.ShapeDrawer;

public class RoundDecor extends BorderDecor {
    @Override
    public void drawFill(Canvas canvas, final int width, final int height) {
        // Fill and stroke colors are ignored here; only size, stroke width and spacing shape the
        // clip.
        ShapeDrawer.clipShape(canvas, width, height, strokeWidth, spacing);
    }

    @Override
    public void drawStroke(Canvas canvas, final int width, final int height) {
        // no-op
    }
}
