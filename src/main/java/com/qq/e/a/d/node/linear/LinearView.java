/*
 * LinearLayout that paints its component's decor under and over its own drawing.
 */
package com.qq.e.a.d.node.linear;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.ComponentView;
import com.qq.e.a.d.border.DecorPainter;

class LinearView extends LinearLayout implements ComponentView {
    protected Component component;

    public LinearView(Context context) {
        super(context);
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left entirely to LinearLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs only when the view is not marked willNotDraw, which Container clears for a visible
     * border. The fill is painted first and the stroke last, around the layout's own drawing; with
     * no component or no decor only the layout draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        DecorPainter decor = component == null ? null : component.getDecor();
        if (decor != null) {
            decor.drawFill(canvas, getWidth(), getHeight());
        }

        super.onDraw(canvas);

        if (decor != null) {
            decor.drawStroke(canvas, getWidth(), getHeight());
        }
    }
}
