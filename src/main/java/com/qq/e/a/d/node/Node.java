/*
 * Attaches child components to a view hierarchy by walking the component tree.
 */
package com.qq.e.a.d.node;

import com.qq.e.layout.view.Component;

public abstract class Node implements Measurable {
    private final static String TAG = Node.class.getName();

    private final Component parent;

    public Node(Component parent) {
        this.parent = parent;
    }

    /**
     * A child with its own view goes to onAttach, and its own children are not walked. A viewless
     * container is flattened: its children are visited recursively and attached here instead.
     */
    public void visit(Component child) {
        if (child != null) {
            if (child.getView() != null) {
                onAttach(child);
            } else if (child instanceof Container) {
                Container container = (Container) child;
                final int n = container.getChildCount();
                for (int i = 0; i < n; ++i) {
                    visit(container.getChild(i));
                }
            }
        }
    }

    protected void onAttach(Component child) {
        // no-op
    }
}
