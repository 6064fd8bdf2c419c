/*
 * Two-phase painting contract: fill before a view's content, stroke after it.
 */
package com.qq.e.a.d.border;

import android.graphics.Canvas;

public interface DecorPainter {
    void drawFill(Canvas canvas, final int width, final int height);
    void drawStroke(Canvas canvas, final int width, final int height);
}
