package com.qq.e.layout.attr;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Turns template values into Android ones: dp into pixels, gravity codes into Gravity flags and
 * colour strings into colours.
 */
public class AttrParser {

    public static int parseDimension(AttrSource source) {
        // Uses the system display metrics; for example, 10 dp at density 2 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, source.getInt(),
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Codes are bits: 1 top, 2 bottom, 4 left, 8 right, 16 centre horizontal, 32 centre vertical.
     */
    public static int parseGravity(AttrSource source) {
        // For example, 48 is 16 | 32 and sets both centre flags, which together equal
        // Gravity.CENTER.
        int code = source.getInt();
        int gravity = 0;
        if ((code & 1) != 0) {
            gravity |= Gravity.TOP;
        }
        if ((code & 2) != 0) {
            gravity |= Gravity.BOTTOM;
        }
        if ((code & 4) != 0) {
            gravity |= Gravity.LEFT;
        }
        if ((code & 8) != 0) {
            gravity |= Gravity.RIGHT;
        }
        if ((code & 16) != 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((code & 32) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }

    /**
     * Takes "#RRGGBB" or "#AARRGGBB" strings, or a colour already given as a number.
     */
    public static int parseColor(AttrSource source) {
        if (source.getValue() instanceof Number) {
            // A number is taken as the ARGB int itself, so alpha must be in its top byte.
            return ((Number) source.getValue()).intValue();
        }
        // Also takes colour names; any other string throws IllegalArgumentException.
        return Color.parseColor(source.toString());
    }
}
