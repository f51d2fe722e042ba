/*
 * A tomosynthesis position indicator painted by CornerOverlayUI from a TomosynthesisSliderOverlay.
 * Its minimum and preferred sizes are both built from the model's slider height and selected
 * index, so they follow the model at each layout.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.TomosynthesisSliderOverlay;
import com.fenvonor.rendering.overlays.ui.CornerOverlayUI;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

public class TomosynthesisPositionComponent extends JComponent
{
    private TomosynthesisSliderOverlay model;

    public TomosynthesisPositionComponent(TomosynthesisSliderOverlay init)
    {
        this.model = init;
        this.ui = new CornerOverlayUI();
        ComponentNames.nameComponent((Component)this, "TomosynthesisPositionIndicator");
    }

    public TomosynthesisSliderOverlay getModel()
    {
        return this.model;
    }

    @Override
    public Dimension getMinimumSize()
    {
        int selectedIndex = this.model.getSelectedIndex();
        int sliderHeight = this.model.getSliderHeight();
        // Width is taken from the slider height and height from the selected index, e.g. slider
        // height 8 and index 12 give 8 by 12.
        return new Dimension(sliderHeight, selectedIndex);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

}
