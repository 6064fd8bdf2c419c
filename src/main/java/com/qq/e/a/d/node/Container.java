/*
 * Base for components that keep an ordered list of child components and hand each one to a node
 * that attaches its view. addChild records the child and sets its parent, then asks the node to
 * visit it. onDraw draws the component itself, then its children in insertion order. LayoutAttrs
 * carries per-child size, margins and gravity read from numeric attribute keys, which nodes turn
 * into layout params.
 */
package com.qq.e.a.d.node;

import android.graphics.Canvas;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrParser;
import com.qq.e.layout.attr.AttrSource;
import com.qq.e.layout.view.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class Container<T extends Node> extends Component<T> {
    private final List<Component> children = new ArrayList<>();

    public Container(AdContext ctx) {
        super(ctx);
    }

    public LayoutAttrs newAttrs() {
        return new LayoutAttrs();
    }

    public final int getChildCount() {
        return children.size();
    }

    @Override
    public void setVisibility(int visibility) {
        // A component without a backing view ignores visibility changes.
        if (getView() != null) {
            super.setVisibility(visibility);
        }
    }

    @Override
    protected void updateWillNotDraw() {
        super.updateWillNotDraw();
        // A visible border needs onDraw to run, so the view is marked as drawing even if the base
        // logic left it off.
        if (border != null && border.isVisible() && getView() != null) {
            getView().setWillNotDraw(false);
        }
    }

    public Component getChild(int idx) {
        // An out-of-range index returns null rather than throwing; Node.visit tolerates that null.
        if (idx >= 0 && idx < children.size()) {
            return children.get(idx);
        }
        return null;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (Component component : children) {
            component.draw(c);
        }
    }

    public void addChild(Component child) {
        if (child != null) {
            children.add(child);
            child.parent = this;
        }
        // visit ignores null, so a null child is neither stored nor attached.
        node.visit(child);
    }

    public static class LayoutAttrs {
        public int width;
        public int height;

        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;

        public int gravity;

        /**
         * Returns true when the key is a layout key and has been consumed; false lets callers try
         * other keys. Example: name "5" reads a dimension into marginLeft.
         */
        public boolean parseAttr(String name, AttrSource source) {
            switch (name) {
                case "3":
                    width = source.getInt();
                    break;
                case "4":
                    height = source.getInt();
                    break;
                case "5":
                    marginLeft = AttrParser.parseDimension(source);
                    break;
                case "6":
                    marginTop = AttrParser.parseDimension(source);
                    break;
                case "7":
                    marginRight = AttrParser.parseDimension(source);
                    break;
                case "8":
                    marginBottom = AttrParser.parseDimension(source);
                    break;
                case "13":
                    gravity = AttrParser.parseGravity(source);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}
