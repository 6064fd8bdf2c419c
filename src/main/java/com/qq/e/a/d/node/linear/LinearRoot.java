/*
 * Linear container that creates its LinearView, links the view back to itself and wraps it in a
 * LinearNode. The factory builds a new one for each AdContext.
 */
package com.qq.e.a.d.node.linear;

import android.view.View;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.view.Component;

public class LinearRoot extends LinearBase {

    private final LinearView view;

    public LinearRoot(AdContext ctx) {
        super(ctx);
        view = new LinearView(ctx.getContext());
        // The link lets the view fetch this component's decor while drawing.
        view.setComponent(this);
        node = new LinearNode(this, view);
    }

    @Override
    public View getView() {
        return view;
    }

    public static class LinearFactory implements Component.ComponentFactory {
        @Override
        public Component create(AdContext adc) {
            return new LinearRoot(adc);
        }
    }
}
