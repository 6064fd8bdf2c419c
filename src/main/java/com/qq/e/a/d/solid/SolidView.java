/*
 * Plain view with a solid background color; the constructor is private, so instances come only
 * from the factory.
 */
package com.qq.e.a.d.solid;

import android.view.View;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.view.Component;
import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.ViewNode;

public class SolidView extends Container<ViewNode> {

    private final View view;

    private SolidView(AdContext ctx) {
        super(ctx);
        view = new View(ctx.getContext());
        // Unlike the frame and linear roots, this view is a plain View with no component link, so
        // it has no decor drawing hook.
        node = new ViewNode<>(this, view);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Applies the color directly to the backing view.
        view.setBackgroundColor(color);
    }

    @Override
    public View getView() {
        return view;
    }

    public static class SolidViewFactory implements Component.ComponentFactory {
        @Override
        public Component create(AdContext adc) {
            return new SolidView(adc);
        }
    }
}
