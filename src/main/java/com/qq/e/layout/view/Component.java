package com.qq.e.layout.view;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import com.qq.e.a.d.border.BorderDecor;
import com.qq.e.a.d.border.DecorPainter;
import com.qq.e.a.d.json.JsonData;
import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.Node;
import com.qq.e.layout.AdContext;
import com.qq.e.layout.attr.AttrParser;
import com.qq.e.layout.attr.AttrSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of a template: parses its properties, holds its decoration, events and data
 * bindings, and measures and lays out through its node.
 */
public abstract class Component<T extends Node> {

    protected final AdContext env;
    /**
     * Measuring, layout and the measured sizes all read this, so it must be set before they are
     * used.
     */
    protected T node;
    public Component parent;
    protected BorderDecor border;

    private Container.LayoutAttrs layoutAttrs;
    // property name to the data path of a "${a.b}" value
    private final Map<String, String> bindings = new LinkedHashMap<>();
    // events by type: 1 action, 2 condition, 3 to 5 exposure
    private final SparseArray<JsonData> events = new SparseArray<>();
    private ActionListener actionListener;
    private ConditionListener conditionListener;
    private ExposureListener exposureListener;
    private boolean exposed;

    public Component(AdContext env) {
        this.env = env;
        // Runs from the constructor, so an override runs before the subclass's own field
        // initialisers.
        initProperties();
    }

    protected void initProperties() {
        border = new BorderDecor();
    }

    /**
     * Null for a viewless component, whose children attach to its parent's view.
     */
    public View getView() {
        return null;
    }

    public DecorPainter getDecor() {
        return border;
    }

    public Container.LayoutAttrs newAttrs() {
        return new Container.LayoutAttrs();
    }

    public Container.LayoutAttrs getLayoutAttrs() {
        // Made lazily, so an overridden newAttrs decides the type even for attributes parsed
        // during construction.
        if (layoutAttrs == null) {
            layoutAttrs = newAttrs();
        }
        return layoutAttrs;
    }

    /**
     * A "${a.b}" value waits for bindData; any other is parsed now.
     */
    public void applyAttr(String name, Object value) {
        String text = String.valueOf(value);
        // Only strings that both start with "${" and end with "}" bind. For example,
        // "${dlInfo.videoWidgetVisibility}" stores "dlInfo.videoWidgetVisibility".
        if (value instanceof String && text.startsWith("${") && text.endsWith("}")) {
            bindings.put(name, text.substring(2, text.length() - 1));
        } else {
            parseAttr(name, new AttrSource(value));
        }
    }

    /**
     * Layout keys first, then visibility, background, border and events; false for a key that is
     * left to subclasses.
     */
    protected boolean parseAttr(String name, AttrSource source) {
        // Layout attributes see the key first; a key they claim never reaches the cases below.
        if (getLayoutAttrs().parseAttr(name, source)) {
            return true;
        }
        switch (name) {
            case "15":
                int code = source.getInt();
                // Code 2 means gone, 1 invisible, and any other code visible.
                setVisibility(code == 2 ? View.GONE : code == 1 ? View.INVISIBLE : View.VISIBLE);
                return true;
            case "16":
                setBackgroundColor(AttrParser.parseColor(source));
                return true;
            case "17":
                border.setSpacing(AttrParser.parseDimension(source));
                // The border cases break instead of returning, so the drawing flag is updated
                // after the change.
                break;
            case "18":
                border.setStrokeWidth(AttrParser.parseDimension(source));
                break;
            case "19":
                border.setStrokeColor(AttrParser.parseColor(source));
                break;
            case "21":
                // The value must be a JSON array whose entries are objects. An entry without "22"
                // gets type 0, and a later event of the same type replaces an earlier one.
                JSONArray list = (JSONArray) source.getValue();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    JsonData event = new JsonData();
                    event.type = item.optInt("22");
                    event.text = item.optString("24");
                    events.put(event.type, event);
                }
                return true;
            default:
                return false;
        }
        updateWillNotDraw();
        return true;
    }

    /**
     * Gives every bound property its value from the data; a path the data lacks leaves it as it
     * was.
     */
    public void bindData(JSONObject data) {
        // Bindings apply in the order they were declared, since the map is linked.
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            Object value = data;
            for (String key : binding.getValue().split("\\.")) {
                // A missing key, or a non-object part-way along the path, gives null; for example,
                // "a.b" on {"a":1} gives null.
                value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
            }
            if (value != null) {
                // Parsed again on every bind, so changed data takes effect each time.
                parseAttr(binding.getKey(), new AttrSource(value));
            }
        }
    }

    public void setVisibility(int visibility) {
        // Needs a component with a view; getView is null for a viewless one.
        getView().setVisibility(visibility);
    }

    public void setBackgroundColor(int color) {
        border.setFillColor(color);
        // A fill gives the decoration something to paint, so the drawing flag may change.
        updateWillNotDraw();
    }

    /**
     * Called when the decoration changes; views draw by default, containers turn drawing on.
     */
    protected void updateWillNotDraw() {
        // no-op
    }

    /**
     * A component with a view is drawn by its view; only a viewless one draws here.
     */
    public void draw(Canvas c) {
        if (getView() == null) {
            onDraw(c);
        }
    }

    public void onDraw(Canvas c) {
        // no-op: a viewless component has no area of its own to decorate
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        node.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMeasuredWidth() {
        return node.getWidth();
    }

    public int getMeasuredHeight() {
        return node.getHeight();
    }

    public void layout(boolean changed, int l, int t, int r, int b) {
        node.layout(l, t, r, b);
    }

    public SparseArray<JsonData> getEvents() {
        return events;
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * A tap raises the action event; a condition event, if there is one, must answer true first.
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
        // Replaces any click listener already on the view.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonData condition = events.get(2);
                // Type 2 gates type 1: if there is a condition event but no condition listener,
                // taps do nothing.
                if (condition == null
                        || (conditionListener != null && conditionListener.onCondition(Component.this, condition))) {
                    // Gets null when the template gave no type-1 event.
                    actionListener.onAction(Component.this, events.get(1));
                }
            }
        });
    }

    public void setConditionListener(ConditionListener listener) {
        conditionListener = listener;
    }

    /**
     * The exposure events are raised once, when the view is first attached.
     */
    public void setExposureListener(ExposureListener listener) {
        // The attach listener is added only once; later calls only swap the listener it calls,
        // which is read at attach time.
        if (exposureListener == null) {
            getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed) {
                        // Set before calling out, so a later reattach raises nothing more.
                        exposed = true;
                        // Types 3, 4 and 5 in that order, each only if present.
                        for (int type = 3; type <= 5; type++) {
                            JsonData event = events.get(type);
                            if (event != null) {
                                exposureListener.onExposure(Component.this, event);
                            }
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // no-op
                }
            });
        }
        // Assigned after the check above, so the null test reflects whether a listener had been
        // set earlier.
        exposureListener = listener;
    }

    public interface ComponentFactory {
        Component create(AdContext adc);
    }

    public interface ActionListener {
        void onAction(Component component, JsonData event);
    }

    public interface ConditionListener {
        boolean onCondition(Component component, JsonData event);
    }

    public interface ExposureListener {
        /**
         * The caller above ignores the returned value.
         */
        boolean onExposure(Component component, JsonData event);
    }
}
