/*
 * Linear container base that adds orientation and content-gravity attributes to the shared layout
 * keys.
 */
package com.qq.e.a.d.node.linear;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrParser;
import com.qq.e.layout.attr.AttrSource;
import com.qq.e.a.d.node.Container;

class LinearBase extends Container<LinearNode> {

    protected LinearBase(AdContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean parseAttr(String name, AttrSource source) {
        // Shared keys are tried first, and only unmatched ones reach this switch. Example: "51"
        // with value 1 makes the layout vertical; "14" sets gravity for the whole layout, not for
        // one child.
        boolean ret = super.parseAttr(name, source);
        if (!ret) {
            switch (name) {
                case "51":
                    node.setOrientation(source.getInt());
                    ret = true;
                    break;
                case "14":
                    node.setGravity(AttrParser.parseGravity(source));
                    ret = true;
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }
}
