/*
 * A 2D image view that uses its view name as its settings base path, selects the 2D renderer and
 * returns fixed values for view type, visibility and scale.
 */
package com.fenvonor.integration;

import pureweb.client.Framework;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.rendering.RendererType;

/**
 * Represents an 2D Image display.
 */
public class Image2dView extends AbstractImageView {

    Image2dView(Framework framework, String viewName, PresetList window) {
        // Because the view name is also the base path, it must contain a '/' for the superclass to
        // derive a group path.
        super(framework, viewName, viewName, window);
        defaultCursor = CursorFactory.getDefaultCursor();
        hoverCursor = CursorFactory.getSelectionCursor();
    }

    @Override
    public ViewType getViewType() {
        // No view type is reported, and setScale and getScale keep no state.
        return null;
    }

    @Override
    public boolean isVisible2() {
        return false;
    }

    @Override
    public void setScale(double scale) {

    }

    @Override
    public double getScale() {
        return 0;
    }

    @Override
    public RendererType getRenderingContext() {
        return RendererType.CSI_2D_RENDERER;
    }

}
