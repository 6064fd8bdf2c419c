/*
 * A text component for the splash cover that turns its timeLeft attribute into a countdown in
 * whole seconds and leaves other attributes to the text parser. PluginServiceLocator creates it
 * through SkipFactory.
 */
package com.qq.e.comm.plugin.splash.cover;

import com.qq.e.a.d.f.text.TextComponent;
import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrSource;
import com.qq.e.layout.view.Component;

/**
 * The cover's skip text: shows the seconds left from its timeLeft property, in milliseconds.
 */
public class SplashSkipComponent extends TextComponent {

    SplashSkipComponent(AdContext context) {
        super(context);
    }

    @Override
    protected boolean parseAttr(String name, AttrSource source) {
        if ("timeLeft".equals(name)) {
            // Rounds up: 4001 ms gives 5, 4000 gives 4, 1 gives 1 and 0 gives 0; non-numeric text
            // throws NumberFormatException.
            long seconds = (Long.parseLong(source.toString()) + 999) / 1000;
            setText("跳过 " + seconds);
            // Returning true marks timeLeft as handled, so the TextComponent parser never sees it.
            return true;
        }
        return super.parseAttr(name, source);
    }

    public static class SkipFactory implements Component.ComponentFactory {
        @Override
        public Component create(AdContext adc) {
            return new SplashSkipComponent(adc);
        }
    }
}
