package com.qq.e.dynamic;

import com.qq.e.a.d.json.JsonData;
import com.qq.e.comm.plugin.util.GDTLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a template, a JSON object holding one named element, into that element.
 */
public class TemplateLoader {

    /**
     * Returns null for JSON that holds no element.
     */
    public JsonData load(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JsonData template = new JsonData();
            // Only the first key is taken; an empty object throws NoSuchElementException, which is
            // caught below.
            template.name = root.keys().next();
            // The element's value must itself be an object, or getJSONObject throws.
            template.props = root.getJSONObject(template.name);
            return template;
        } catch (JSONException | java.util.NoSuchElementException e) {
            GDTLogger.e("bad template", e);
            return null;
        }
    }
}
