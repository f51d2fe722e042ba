/*
 * A topogram preview holder that OverlayUI paints from an EmptyOverlay model. Its minimum and
 * preferred sizes are both a square whose side ScoutView.computeSize derives from the model's
 * viewport size, so it rescales as the viewport changes.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.rendering.overlays.annotation.EmptyOverlay;
import com.fenvonor.rendering.overlays.ui.OverlayUI;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

public class TopogramPreviewComponent extends JComponent
{
    private EmptyOverlay model;

    public TopogramPreviewComponent(EmptyOverlay init)
    {
        this.model = init;
        this.ui = new OverlayUI();
        ComponentNames.nameComponent((Component)this, "TopogramComponent");
    }

    public EmptyOverlay getModel()
    {
        return this.model;
    }

    @Override
    public Dimension getMinimumSize()
    {
        // A single side length is used for both dimensions, keeping the preview square.
        int preferredSide = ScoutView.computeSize(this.model.getViewportSize());
        return new Dimension(preferredSide, preferredSide);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

}
