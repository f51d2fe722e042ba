/*
 * Builds the standard overlay by creating the four corner panels, the border panel and the wrapped
 * panel in a fixed order and adding all six as children. It differs from the base class only in
 * creating corner components with StandardOverlayComponentFactory.
 */
package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.rendering.overlays.factories.StandardOverlayComponentFactory;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

/**
 * Lays out the overlay panels:
 * four corner panels, a border panel with
 * the side components and a wrapped panel
 * holding the center component.
 */
public abstract class StandardOverlayPanel extends AbstractOverlayPanel
{
    
    public StandardOverlayPanel(OverlayBase aContext)
    {
        // Assigned first because every create method below reads context.
        this.context = aContext;

        // This calls the abstract createComponents from the constructor, so a subclass's
        // implementation runs before that subclass's field initializers and constructor body.
        JComponent lFirstPanel = createFirstPanel();

        JComponent lSecondPanel = createSecondPanel();

        JComponent lThirdPanel = createThirdPanel();

        JComponent lFourthPanel = createFourthPanel();

        JComponent lBorderPanel = createBorderPanel();

        JComponent lWrappedPanel = createWrappedPanel();

        setLayout(new CezanneBorderLayout());
        setOpaque(false);

        add(lFirstPanel);
        add(lSecondPanel);
        add(lThirdPanel);
        add(lFourthPanel);
        add(lBorderPanel);
        add(lWrappedPanel);
    }

    /**
     * Creates four corner components.
     *
     * @return the top, right, bottom and left components
     */
    @Override
    protected JComponent[] createCornerComponents()
    {
        // Produces the same top, right, bottom, left order as the base class, but with the
        // standard factory.
        OverlayComponentFactory lFactory = new StandardOverlayComponentFactory();
        cornerComponents = new JComponent[4];

        cornerComponents[0] = lFactory.createTopComponent(getContext().getOverlayModel());
        
        
        cornerComponents[1] = lFactory.createRightComponent(getContext().getOverlayModel());
        cornerComponents[2] = lFactory.createBottomComponent(getContext().getOverlayModel());
        
        
        cornerComponents[3] = lFactory.createLeftComponent(getContext().getOverlayModel());

        return cornerComponents;
    }

}
