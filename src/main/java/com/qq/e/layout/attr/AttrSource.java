package com.qq.e.layout.attr;

/**
 * One property value as the template or the bound data gives it: a number, a string or a JSON
 * array.
 */
public class AttrSource {
    private final Object value;

    public AttrSource(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getInt() {
        if (value instanceof Number) {
            // Fractions truncate; for example, 2.7 gives 2.
            return ((Number) value).intValue();
        }
        // The string is trimmed first; a non-number throws NumberFormatException, and so does a
        // null value, which becomes "null".
        return Integer.parseInt(toString().trim());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
