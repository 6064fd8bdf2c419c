/*
 * Builds a view tree from a JSON template. Each node's type string, under key "1", picks a
 * component factory, and every key of the node is applied to the new component. Child nodes under
 * key "2" are built the same way and added when the component is a Container. The finished root is
 * wrapped in a ContainerView that sends its events to the caller's callback. The factory map is
 * filled once in the constructor and only read afterwards.
 */
package com.qq.e.comm.plugin.dynamic;

import com.qq.e.a.d.f.image.ImageComponent;
import com.qq.e.a.d.f.text.TextComponent;
import com.qq.e.a.d.json.JsonData;
import com.qq.e.a.d.node.Container;
import com.qq.e.a.d.node.frame.FrameRoot;
import com.qq.e.a.d.node.linear.LinearRoot;
import com.qq.e.a.d.solid.SolidView;
import com.qq.e.a.d.view.ContainerView;
import com.qq.e.a.d.view.NodeView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.splash.cover.SplashSkipComponent;
import com.qq.e.dynamic.TemplateLoader;
import com.qq.e.dynamic.render.NodeCallback;
import com.qq.e.layout.AdContext;
import com.qq.e.layout.view.Component;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads templates and turns them into views through the factory of each template type.
 */
public class PluginServiceLocator {
    private static final PluginServiceLocator INSTANCE = new PluginServiceLocator();

    /**
     * Public, and shared by every caller of getInstance.
     */
    public final TemplateLoader templateLoader = new TemplateLoader();

    private final Map<String, Component.ComponentFactory> factories = new HashMap<>();

    private PluginServiceLocator() {
        // The keys are the type strings matched against key "1" of a template node; a type missing
        // here yields no component.
        factories.put("GDTDLFrameLayout", new FrameRoot.FrameFactory());
        factories.put("GDTDLLinearLayout", new LinearRoot.LinearFactory());
        factories.put("GDTDLView", new SolidView.SolidViewFactory());
        factories.put("GDTDLImageView", new ImageComponent.ImageComponentFactory());
        factories.put("GDTDLTextView", new TextComponent.TextComponentFactory());
        factories.put("GDTDLSplashSkipView", new SplashSkipComponent.SkipFactory());
    }

    public static PluginServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Null for no template or an unknown root type; events go to the callback.
     */
    public NodeView createView(JSONObject adInfo, JsonData template, NodeCallback callback) {
        if (template == null) {
            return null;
        }
        // The application context must already be set in GDTADManager.
        AdContext ctx = new AdContext(GDTADManager.getInstance().getAppContext());
        Component root = build(ctx, template.props);
        if (root == null) {
            return null;
        }
        ContainerView view = new ContainerView(ctx.getContext());
        view.setComponent(root);
        view.setDispatcher(callback);
        return view;
    }

    // key 1 is the type, key 2 the children; every key goes through the component's parser
    private Component build(AdContext ctx, JSONObject props) {
        // A missing type reads as the empty string, which matches no factory, so the node yields
        // null.
        Component.ComponentFactory factory = factories.get(props.optString("1"));
        if (factory == null) {
            return null;
        }
        Component component = factory.create(ctx);
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            component.applyAttr(key, props.opt(key));
        }
        JSONArray children = props.optJSONArray("2");
        // Attributes are applied before children are added. For
        // {"1":"GDTDLFrameLayout","2":[{"1":"GDTDLTextView"}]}, the text node is built and added
        // only if the frame's component is a Container; otherwise no child is built.
        if (children != null && component instanceof Container) {
            for (int i = 0; i < children.length(); i++) {
                ((Container) component).addChild(build(ctx, children.optJSONObject(i)));
            }
        }
        return component;
    }
}
