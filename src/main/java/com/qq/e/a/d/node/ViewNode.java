/*
 * Node backed by one Android view; it forwards measure and layout to that view and reports its
 * measured size.
 */
package com.qq.e.a.d.node;

import android.view.View;

import com.qq.e.layout.view.Component;

public class ViewNode<T extends View> extends Node {
    protected final T view;

    public ViewNode(Component parent, T view) {
        super(parent);
        this.view = view;
    }

    /**
     * Returns the measured width, not the laid-out width, so it is meaningful only after measure.
     */
    @Override
    public int getWidth() {
        return view.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return view.getMeasuredHeight();
    }

    @Override
    public void measure(int w, int h) {
        view.measure(w, h);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        view.layout(l, t, r, b);
    }
}
