/*
 * Contract for views bound to a component tree: event dispatcher, root view and data binding.
 */
package com.qq.e.a.d.view;

import android.view.View;

import com.qq.e.dynamic.render.NodeCallback;

import org.json.JSONObject;

/**
 * 与组件树绑定的视图树上节点都须实现此接口
 */
public interface NodeView {
    void setDispatcher(NodeCallback dispatcher);
    View getRootView();
    void bindData(JSONObject data);
}
