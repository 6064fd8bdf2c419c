/*
 * TextView that paints its component's decor fill beneath the text and the stroke above it. It
 * catches an IndexOutOfBoundsException from TextView's setText and retries. On the retry it copies
 * Spanned text and inserts a space on each side of every metric-affecting span where no space is
 * there yet, then sets the copy. Only Spanned text is set again on that path.
 */
package com.qq.e.a.d.f.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.qq.e.a.d.border.DecorPainter;
import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.ComponentView;

/**
 * 文字标签
 */
class TextLabel extends TextView implements ComponentView {

    private Component component;

    public TextLabel(Context context) {
        super(context);
        // Anti-aliasing is turned on for the text paint.
        getPaint().setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DecorPainter decor = component == null ? null : component.getDecor();
        if (decor != null) {
            decor.drawFill(canvas, getWidth(), getHeight());
        }
        super.onDraw(canvas);
        if (decor != null) {
            decor.drawStroke(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            insertSpanSpaces(text, type);
        }
    }

    private void insertSpanSpaces(CharSequence text, BufferType type) {
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            SpannableStringBuilder ssb = new SpannableStringBuilder(sp);
            MetricAffectingSpan[] spans = sp.getSpans(0, sp.length(), MetricAffectingSpan.class);
            if (spans != null && spans.length > 0) {
                for (MetricAffectingSpan span : spans) {
                    // Positions are read from the builder, not the original, because spaces
                    // inserted for earlier spans shift later text.
                    int spanStart = ssb.getSpanStart(span);
                    if (needsSpace(ssb, spanStart - 1)) {
                        ssb.insert(spanStart, " ");
                    }
                    // The end is read after the start insert, since that insert can move it.
                    int spanEnd = ssb.getSpanEnd(span);
                    if (needsSpace(ssb, spanEnd)) {
                        ssb.insert(spanEnd, " ");
                    }
                }
            }
            super.setText(ssb, type);
        }
    }

    private boolean needsSpace(CharSequence text, int index) {
        // An index before the start or past the end counts as needing a space, so a span at either
        // edge of the text always gets one there.
        return index < 0 || index >= text.length() || text.charAt(index) != ' ';
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }
}
