/*
 * Swing UI delegate that draws a scout view's reference line onto a ReferenceLineCornerComponent.
 * paint stores the component, and paintReferenceLine then fetches the overlay and scout view again
 * on each call. It draws only when a scout view exists and the series paint properties enable
 * reference lines.
 */
package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.rendering.overlays.annotations.TomosynthesisFrameOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.ReferenceLineCornerComponent;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ReferenceLineUI extends ComponentUI
{
    private ReferenceLineCornerComponent component;
    private ScoutView scoutView;
    private TomosynthesisFrameOverlay overlay;
    
    @Override
    public void paint(Graphics g, JComponent c)
    {
        component = (ReferenceLineCornerComponent) c;
        paintReferenceLine(g);
    }
    
    /**
     * Must come after paint, because the component field is only set there.
     */
    public void paintReferenceLine(Graphics g)
    {
        overlay = component.getOverlay();
        scoutView = overlay.getScoutView();
        if ((scoutView != null) && (overlay.getSeriesPaintProperties().isShowReferenceLine()))
        {
            scoutView.paint(g, overlay.getDicomInformation(), overlay.getViewportSize(), overlay.getImageStateModel()
                                                                                                    .getDicomImage(),
                            true);
        }
    }
}
