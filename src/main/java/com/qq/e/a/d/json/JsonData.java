/*
 * Plain holder for one parsed element: name, JSON properties, type, text and sizing numbers.
 */
package com.qq.e.a.d.json;

import org.json.JSONObject;

public class JsonData {
    public String name;
    public JSONObject props;
    public int type;
    public String text;
    public float weight;
    public float ratio;
}
