/*
 * Node for linear views. It adds children with layout params built from their LayoutAttrs and
 * applies orientation and layout-wide gravity to the view.
 */
package com.qq.e.a.d.node.linear;

import android.view.View;
import android.widget.LinearLayout;

import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.SizeLayoutParams;
import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.ViewNode;

class LinearNode extends ViewNode<LinearView> {
    public LinearNode(Component container, LinearView view) {
        super(container, view);
    }

    private LinearLayout.LayoutParams createLayoutParams(Container.LayoutAttrs attrs) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new SizeLayoutParams(attrs));
        // This gravity places the child within its own slot; it is separate from the layout-wide
        // gravity set by setGravity.
        lp.gravity = attrs.gravity;
        return lp;
    }

    @Override
    protected void onAttach(Component child) {
        View childView = child.getView();
        LinearLayout.LayoutParams lp = createLayoutParams(child.getLayoutAttrs());
        view.addView(childView, lp);
    }

    void setOrientation(final int orientation) {
        // Only 1 selects vertical; any other value, including 0 or an unknown code, gives
        // horizontal.
        if (orientation == 1) {
            view.setOrientation(LinearLayout.VERTICAL);
        } else {
            view.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    void setGravity(final int gravity) {
        view.setGravity(gravity);
    }
}
