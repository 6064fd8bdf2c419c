package com.qq.e.layout.view;

/**
 * A view that draws for a component and asks it for its decoration.
 */
public interface ComponentView {
    /**
     * Gives the view the component whose decoration it asks for when drawing.
     */
    void setComponent(Component component);
}
