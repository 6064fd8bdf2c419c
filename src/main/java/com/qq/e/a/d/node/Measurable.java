/*
 * Measure-then-layout contract with access to the measured size.
 */
package com.qq.e.a.d.node;

public interface Measurable {
    void measure(int w, int h);
    void layout(int l, int t, int r, int b);
    int getWidth();
    int getHeight();
}
