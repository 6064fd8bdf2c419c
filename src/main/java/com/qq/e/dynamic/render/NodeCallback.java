package com.qq.e.dynamic.render;

import com.qq.e.a.d.json.JsonData;

/**
 * Receives the events that a rendered template raises; true when the event was handled.
 */
public interface NodeCallback {
    /**
     * For a condition event, the answer decides whether the action follows.
     */
    boolean onNodeEvent(JsonData node);
}
