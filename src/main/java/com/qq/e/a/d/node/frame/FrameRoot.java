/*
 * Frame container that creates its own FrameView, links the view back to itself for decor drawing
 * and wraps it in a FrameNode. The factory builds a new one for each AdContext.
 */
package com.qq.e.a.d.node.frame;

import android.view.View;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.view.Component;

public class FrameRoot extends FrameBase {

    private final FrameView view;

    public FrameRoot(AdContext ctx) {
        super(ctx);
        view = new FrameView(ctx.getContext());
        view.setComponent(this);
        node = new FrameNode(this, view);
    }

    @Override
    public View getView() {
        return view;
    }

    public static class FrameFactory implements Component.ComponentFactory {
        @Override
        public Component create(AdContext adc) {
            return new FrameRoot(adc);
        }
    }
}
