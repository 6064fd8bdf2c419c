package com.qq.e.layout.view;

import android.view.ViewGroup;

import com.qq.e.a.d.node.Container;

/**
 * Size and margins of a component, for the layout params of its view.
 */
public class SizeLayoutParams extends ViewGroup.MarginLayoutParams {
    public SizeLayoutParams(Container.LayoutAttrs attrs) {
        // Width and height pass through unchanged, so -1 and -2 keep their MATCH_PARENT and
        // WRAP_CONTENT meanings.
        super(attrs.width, attrs.height);
        setMargins(attrs.marginLeft, attrs.marginTop, attrs.marginRight, attrs.marginBottom);
    }
}
