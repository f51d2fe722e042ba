/*
 * Holds a ScoutOverlay model for ScoutLineUI to paint, and starts hidden until something else
 * makes it visible. Its minimum and preferred sizes are both the model's scout dimension, so
 * layouts always give it exactly that size.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.ScoutOverlay;
import com.fenvonor.rendering.overlays.ui.ScoutLineUI;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

public class ImageLocatorComponent extends JComponent
{
    private ScoutOverlay model;

    public ImageLocatorComponent(ScoutOverlay initModel)
    {
        this.model = initModel;
        this.ui = new ScoutLineUI();

        // Hidden by default; construction alone never shows the locator.
        setVisible(false);
        ComponentNames.nameComponent((Component)this, "ImageLocator");
    }

    public ScoutOverlay getModel()
    {
        return this.model;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return this.model.getScoutDimension();
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

}
