/*
 * Node for frame views; it adds each attached child's view with layout params built from the
 * child's LayoutAttrs.
 */
package com.qq.e.a.d.node.frame;

import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.SizeLayoutParams;
import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.ViewNode;

class FrameNode extends ViewNode<FrameView> {
    public FrameNode(Component container, FrameView view) {
        super(container, view);
    }

    private FrameLayout.LayoutParams createLayoutParams(Container.LayoutAttrs attrs) {
        // Size comes through SizeLayoutParams; gravity is copied onto the frame params separately.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new SizeLayoutParams(attrs));
        lp.gravity = attrs.gravity;
        return lp;
    }

    @Override
    protected void onAttach(Component child) {
        View childView = child.getView();
        FrameLayout.LayoutParams lp = createLayoutParams(child.getLayoutAttrs());
        // Android rejects adding a view that already has a parent, so each child must be attached
        // only once.
        view.addView(childView, lp);
    }
}
