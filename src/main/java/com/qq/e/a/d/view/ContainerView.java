/*
 * ViewGroup that hosts a component tree: measure, layout and draw go to the bound component, and
 * data binding and event wiring walk the tree recursively through Container children. Each of
 * those calls is skipped while no component is set. setComponent picks the root view, sizes it
 * from the component's layout attrs and wires events for the whole tree. Events go back through
 * the NodeCallback given to setDispatcher. The listeners read that field only when they fire, so
 * it can be set after binding.
 */
package com.qq.e.a.d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.a.d.json.JsonData;
import com.qq.e.a.d.node.Container;
import com.qq.e.dynamic.render.NodeCallback;
import com.qq.e.dynamic.stat.PerfStats;
import com.qq.e.layout.view.Component;
import com.qq.e.layout.view.SizeLayoutParams;

import org.json.JSONObject;

/**
 * 视图树节点
 * 绑定到组件
 *
 */
public class ContainerView extends ViewGroup implements NodeView {

    private View rootView;

    protected Component component;

    private NodeCallback dispatcher;

    public ContainerView(Context context) {
        super(context);
    }

    public void setComponent(Component component) {
        if (component != null) {
            this.component = component;
            View view = component.getView();
            if (view != null) {
                // The component's own view becomes the root, with SizeLayoutParams built from its
                // layout attrs.
                rootView = view;
                rootView.setLayoutParams(new SizeLayoutParams(component.getLayoutAttrs()));
            } else if (component instanceof Container) {
                rootView = this;
            }
            bindEvents(this.component);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void bindData(JSONObject data) {
        bindDataTree(component, data);
    }

    private void bindDataTree(Component component, JSONObject data) {
        if (component != null) {
            // The timing wraps the recursive calls, so each node's recorded bind time includes the
            // time of all its descendants.
            long ts = System.currentTimeMillis();
            component.bindData(data);
            if (component instanceof Container) {
                Container containerComponent = (Container) component;
                int count = containerComponent.getChildCount();
                for (int i = 0; i < count; i++) {
                    bindDataTree(containerComponent.getChild(i), data);
                }
            }
            PerfStats.recordBindTime(System.currentTimeMillis() - ts);
        }
    }


    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (component != null) {
            component.draw(c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (component != null) {
            component.measure(widthMeasureSpec, heightMeasureSpec);
            // The size measured by super.onMeasure is replaced by the component's own measurement.
            setMeasuredDimension(component.getMeasuredWidth(), component.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (component != null) {
            component.layout(changed, l, t, r, b);
        }
    }

    @Override
    public void setDispatcher(NodeCallback dispatcher) {
        this.dispatcher = dispatcher;
    }

    private boolean dispatchEvent(JsonData event) {
        boolean ret = false;
        // With no dispatcher or no event, the result is false, which condition and exposure
        // listeners return as their answer.
        if (dispatcher != null && event != null) {
            ret = dispatcher.onNodeEvent(event);
        }
        return ret;
    }

    private void bindEvent(Component component, JsonData event) {
        // Type 1 registers an action listener whose dispatch result is ignored. Type 2 registers a
        // condition listener and type 3 to 5 an exposure listener, both returning the dispatch
        // result. Any other type is ignored. Each listener dispatches the event it is handed, not
        // the one bound here.
        switch (event.type) {
            case 1: {
                component.setActionListener(new Component.ActionListener() {
                    @Override
                    public void onAction(Component component, JsonData event) {
                        dispatchEvent(event);
                    }
                });
            } break;
            case 2: {
                component.setConditionListener(new Component.ConditionListener() {
                    @Override
                    public boolean onCondition(Component component, JsonData event) {
                        return dispatchEvent(event);
                    }
                });
            } break;
            case 3:
            case 4:
            case 5: {
                // An exposure listener is only registered while the component is not yet exposed.
                if (!component.isExposed()) {
                    component.setExposureListener(new Component.ExposureListener() {
                        @Override
                        public boolean onExposure(Component component, JsonData event) {
                            return dispatchEvent(event);
                        }
                    });
                }
            } break;
            default:
                break;
        }
    }

    private void bindEvents(Component component) {
        if (component != null) {
            SparseArray<JsonData> events = component.getEvents();
            // Events are walked by index, in the SparseArray's ascending key order.
            for (int i = 0; i < events.size(); i++) {
                bindEvent(component, events.valueAt(i));
            }
            if (component instanceof Container) {
                Container containerComponent = (Container) component;
                int count = containerComponent.getChildCount();
                for (int i = 0; i < count; i++) {
                    bindEvents(containerComponent.getChild(i));
                }
            }
        }
    }
}
