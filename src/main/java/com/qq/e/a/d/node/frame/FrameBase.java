/*
 * Package-private container base whose node type is fixed to FrameNode.
 */
package com.qq.e.a.d.node.frame;

import com.qq.e.layout.AdContext;
import com.qq.e.a.d.node.Container;

class FrameBase extends Container<FrameNode> {

    protected FrameBase(AdContext ctx) {
        super(ctx);
    }
}
