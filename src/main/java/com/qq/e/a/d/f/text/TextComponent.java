/*
 * Text component that renders through a TextLabel it creates, links back to itself for decor
 * drawing and wraps in a ViewNode. Each setter from the base class forwards to the label. Text
 * goes through applyText, which gives the label layout params when it has none before setting the
 * text.
 */
package com.qq.e.a.d.f.text;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.ViewNode;
import com.qq.e.layout.AdContext;
import com.qq.e.layout.view.Component;

/**
 * 文字组件
 *
 */
public class TextComponent extends BaseTextComponent {

    public static class TextComponentFactory implements Component.ComponentFactory {
        @Override
        public Component create(AdContext context) {
            return new TextComponent(context);
        }
    }

    protected TextLabel textView;

    public TextComponent(AdContext context) {
        super(context);
        textView = new TextLabel(context.getContext());
        textView.setComponent(this);
        node = new ViewNode<>(this, textView);
    }

    @Override
    protected void setText(CharSequence text) {
        applyText(text);
    }

    @Override
    protected void setTextSize(int size) {
        // TextView's single-argument setTextSize reads the value in scaled pixels.
        textView.setTextSize(size);
    }

    @Override
    protected void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
        // A line limit always comes with an end ellipsis, so text cut off by the limit ends in an
        // ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    @Override
    protected void setTextStyle(int style) {
        // Codes: 1 is bold, 2 is italic, 3 is bold italic, and any other value resets to normal.
        switch (style) {
            case 1:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case 3:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
            default:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    protected void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public View getView() {
        return textView;
    }

    private void applyText(CharSequence text) {
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // Params are only created when the label has none, sized from the component's layout
        // attrs; existing params are kept as they are.
        if (lp == null) {
            Container.LayoutAttrs attrs = getLayoutAttrs();
            lp = new ViewGroup.LayoutParams(attrs.width, attrs.height);
            textView.setLayoutParams(lp);
        }
        textView.setText(text);
    }
}
