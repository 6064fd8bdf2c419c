/*
 * Base class for text components that turns text attribute ids into six abstract setters for
 * subclasses. parseAttr first offers each id to the superclass and returns at once if it was
 * consumed. Otherwise it handles the text ids here and returns false for any other id, so the
 * caller can see it went unused.
 */
package com.qq.e.a.d.f.text;

import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrParser;
import com.qq.e.layout.attr.AttrSource;
import com.qq.e.layout.view.Component;

/**
 * 文字组件基类
 */

abstract class BaseTextComponent extends Component {

    public BaseTextComponent(AdContext context) {
        super(context);
    }

    @Override
    protected boolean parseAttr(String propertyId, AttrSource source) {
        boolean ret = super.parseAttr(propertyId, source);
        if (ret) {
            return ret;
        }

        // Assumed handled; only the default branch sets it back to false.
        ret = true;
        switch (propertyId) {
            // Ids 71 to 75 set text, size, color, style and max lines. Id 14 sets gravity. Color
            // and gravity are parsed by AttrParser; the other numeric values are read as ints.
            case "71":
                setText(source.toString());
                break;
            case "72":
                setTextSize(source.getInt());
                break;
            case "74":
                setTextStyle(source.getInt());
                break;
            case "73":
                setTextColor(AttrParser.parseColor(source));
                break;
            case "14":
                setGravity(AttrParser.parseGravity(source));
                break;
            case "75":
                setMaxLines(source.getInt());
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    protected abstract void setText(CharSequence text);

    protected abstract void setTextSize(int size);

    protected abstract void setTextStyle(int style);

    protected abstract void setTextColor(int color);

    protected abstract void setGravity(int gravity);

    protected abstract void setMaxLines(int maxLines);
}
