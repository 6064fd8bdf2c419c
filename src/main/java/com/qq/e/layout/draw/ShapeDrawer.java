package com.qq.e.layout.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Fills, strokes or clips to a rectangle rounded by the spacing and inset by half the stroke, so a
 * stroke lies wholly inside the view.
 */
public class ShapeDrawer {

    public static void fillShape(Canvas canvas, Paint paint, int width, int height, int strokeWidth,
                                 int spacing) {
        // The spacing is used as both corner radii, x and y.
        canvas.drawRoundRect(shape(width, height, strokeWidth), spacing, spacing, paint);
    }

    public static void strokeShape(Canvas canvas, Paint paint, int width, int height, int strokeWidth,
                                   int spacing) {
        // The same shape; the paint's STROKE style makes it an outline.
        fillShape(canvas, paint, width, height, strokeWidth, spacing);
    }

    public static void clipShape(Canvas canvas, int width, int height, int strokeWidth, int spacing) {
        Path path = new Path();
        path.addRoundRect(shape(width, height, strokeWidth), spacing, spacing, Path.Direction.CW);
        // This clip holds for everything drawn afterwards until the canvas is restored.
        canvas.clipPath(path);
    }

    private static RectF shape(int width, int height, int strokeWidth) {
        // A stroke is centred on its path. With width 2 the inset is 1, so on a 100 px view the
        // stroke spans 0 to 2 px from each edge.
        float inset = strokeWidth / 2f;
        return new RectF(inset, inset, width - inset, height - inset);
    }
}
