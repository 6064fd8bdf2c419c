/*
 * FrameLayout that paints its component's decor around its own drawing.
 */
package com.qq.e.a.d.node.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.ComponentView;
import com.qq.e.a.d.border.DecorPainter;

class FrameView extends FrameLayout implements ComponentView {

    private Component component;

    public FrameView(Context context) {
        super(context);
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Android calls onDraw only if the view is not marked willNotDraw, and Container clears that
     * mark for a visible border. The fill goes first and the stroke last, so the stroke sits on
     * top; with no component or no decor only the layout draws.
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
