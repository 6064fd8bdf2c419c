/*
 * Base class for image components that gives each instance a RoundDecor as its border and turns
 * image attributes into two abstract setters. Ids the superclass does not consume are tried here:
 * 91 and 92 both set the image URL from the source's string, 93 sets the scale type from its int,
 * and any other id returns false.
 */
package com.qq.e.a.d.f.image;

import com.qq.e.a.d.border.RoundDecor;
import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrSource;
import com.qq.e.layout.view.Component;

/**
 * 图片组件基类
 */

abstract class BaseImageComponent extends Component {

    protected BaseImageComponent(AdContext context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        border = new RoundDecor();
    }

    @Override
    protected boolean parseAttr(String propertyId, AttrSource source) {
        boolean ret = super.parseAttr(propertyId, source);
        if (ret) {
            return ret;
        }

        // Assumed handled; only the default branch turns this back to false, so the caller can
        // pass unknown ids on.
        ret = true;
        switch (propertyId) {
            case "91":
            case "92":
                setImageUrl(source.toString());
                break;
            case "93":
                setScaleType(source.getInt());
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    protected abstract void setImageUrl(String url);

    protected abstract void setScaleType(int scaleType);
}
