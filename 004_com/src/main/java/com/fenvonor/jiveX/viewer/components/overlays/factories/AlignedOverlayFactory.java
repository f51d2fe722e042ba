/*
 * Abstract OverlayComponentFactory that builds text corner components and rearranges the two
 * bottom corners according to the Alignment stored under "OVERLAY ALIGNMENT". createComponent
 * stores the text model it builds in the model field, so the field holds whichever model was built
 * last. For LEFT_ALIGNED, createBottomRight stacks both superclass bottom blocks in its EAST slot
 * and createBottomLeft returns an OverlayPanel with nothing added; for RIGHT_ALIGNED the roles
 * swap. Each filled bottom corner also gets content from one of the corner factories. The two
 * search helpers look up named lines in OverlayTextBlock children.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationCornerComponent;
import com.fenvonor.jiveX.viewer.model.overlay.ImageOverlayText;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.annotations.TextOverlay;
import com.fenvonor.rendering.overlays.components.OverlayLine;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerVisibilityPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerVisibilityPanelAlt;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.rendering.overlays.factories.OverlayCornerComponentEFactory;
import com.fenvonor.rendering.overlays.factories.OverlayCornerComponentFactory;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

public abstract class AlignedOverlayFactory extends OverlayComponentFactory
{
    /**
     * Last text model built by createComponent; each call replaces it, and a subclass that
     * overrides createComponent may store its own TextOverlay type here.
     */
    protected TextOverlay model;

    @Override
    protected JComponent createComponent(PropertyStore model, int orientation)
    {
        this.model = new ImageOverlayText(model, orientation);
        // The cast holds because the field was assigned an ImageOverlayText on the line above.
        AnnotationCornerComponent topComponent = new AnnotationCornerComponent((ImageOverlayText) this.model, orientation);
        topComponent.layoutComponents();
        return topComponent;
    }

    @Override
    public JComponent createBottomRight(PropertyStore model)
    {
        // The superclass bottom-right block: for LEFT_ALIGNED it sits above the bottom-left block,
        // for DEFAULT it goes alone at EAST.
        JComponent topComponent = super.createBottomRight(model);

        JComponent bottomComponents = createCornerComponent(model);

        CornerVisibilityPanel compoundComponent = new CornerVisibilityPanel(bottomComponents);

        // The store must hold an Alignment under this key; any other type fails the cast, and a
        // null value makes the equals calls below throw NullPointerException.
        Alignment alignment = (Alignment) model.getProperty("OVERLAY ALIGNMENT");

        if (alignment.equals(Alignment.LEFT_ALIGNED))
        {
            // super is called so the bottom-left override below, which adds nothing for
            // LEFT_ALIGNED, is bypassed and the plain bottom-left block moves into this corner.
            JComponent topRightComponent = super.createBottomLeft(model);

            BorderLayoutPanel topLine = new BorderLayoutPanel();
            topLine.add(topComponent, BorderLayout.NORTH);
            topLine.add(topRightComponent, BorderLayout.SOUTH);

            JComponent topRight = new OverlayPanel();
            topRight.setLayout(new CezanneBorderLayout());
            topRight.add(topLine, BorderLayout.SOUTH);

            compoundComponent.add(topRight, BorderLayout.EAST);
            compoundComponent.add(bottomComponents, BorderLayout.CENTER);

        }
        else if (alignment.equals(Alignment.DEFAULT))
        {
            // For RIGHT_ALIGNED neither branch runs, so the panel is returned with nothing added
            // to it by this method.
            compoundComponent.add(topComponent, BorderLayout.EAST);
            compoundComponent.add(bottomComponents, BorderLayout.CENTER);
        }

        return compoundComponent;
    }

    @Override
    public JComponent createBottomLeft(PropertyStore model)
    {
        // Fetched before the alignment check but used only by the RIGHT_ALIGNED and DEFAULT
        // branches.
        JComponent r = super.createBottomLeft(model);

        Alignment alignment = (Alignment) model.getProperty("OVERLAY ALIGNMENT");
        // Returned as is for LEFT_ALIGNED, where createBottomRight already shows this corner's
        // block.
        JComponent compoundComponent = new OverlayPanel();
        if (alignment.equals(Alignment.RIGHT_ALIGNED))
        {
            JComponent bottomComponents = createCornerComponent(model);
            compoundComponent = new CornerVisibilityPanel(bottomComponents);

            BorderLayoutPanel bottomLine = new BorderLayoutPanel();
            // super returns only the plain bottom-right block, not the compound panel from the
            // override; it is placed NORTH of the bottom-left block.
            JComponent t = super.createBottomRight(model);
            bottomLine.add(t, BorderLayout.NORTH);
            bottomLine.add(r, BorderLayout.CENTER);

            JComponent bottomLeft = new OverlayPanel();
            bottomLeft.setLayout(new CezanneBorderLayout());
            bottomLeft.add(bottomLine, BorderLayout.SOUTH);

            compoundComponent.add(bottomLeft, BorderLayout.WEST);
            compoundComponent.add(bottomComponents, BorderLayout.CENTER);
        }
        else if (alignment.equals(Alignment.DEFAULT))
        {
            // DEFAULT uses the side-component factory and CornerVisibilityPanelAlt, with that
            // content at EAST rather than CENTER.
            JComponent bottomComponents = createSideComponent(model);
            compoundComponent = new CornerVisibilityPanelAlt(bottomComponents);

            JComponent bottomLeft = new OverlayPanel();
            bottomLeft.setLayout(new CezanneBorderLayout());
            bottomLeft.add(r, BorderLayout.SOUTH);

            compoundComponent.add(bottomLeft, BorderLayout.WEST);
            compoundComponent.add(bottomComponents, BorderLayout.EAST);
        }

        return compoundComponent;
    }

    protected JComponent createTitleComponent(PropertyStore model)
    {
        // A new PlainOverlayFactory is made on every call; ToolbarOverlayFactory places its result
        // next to the text blocks.
        PlainOverlayFactory infoIconFactory = new PlainOverlayFactory();
        return infoIconFactory.create(model);
    }

    protected JComponent createCornerComponent(PropertyStore model)
    {
        OverlayCornerComponentFactory factory = new OverlayCornerComponentFactory();
        return factory.create(model);
    }

    protected JComponent createSideComponent(PropertyStore model)
    {
        OverlayCornerComponentEFactory factory = new OverlayCornerComponentEFactory();
        return factory.create(model);
    }

    /**
     * Searches only direct OverlayTextBlock children. The line from the first such child that has
     * one with that name is returned, or null if there is none.
     */
    protected JComponent findChildByName(final String name, JComponent aParent)
    {
        Component[] children = aParent.getComponents();
        OverlayLine r = null;
        for (Component component : children)
        {
            // Once r is set, later children are skipped, so a match in a later block never
            // replaces the first one found.
            if (r == null && component instanceof OverlayTextBlock)
            {
                OverlayTextBlock subAggregate = (OverlayTextBlock) component;
                r = subAggregate.findLine(name);
            }
        }
        return r;
    }

    /**
     * Uses the same search as findChildByName. It is true when any OverlayTextBlock child has a
     * line with that name.
     */
    protected boolean hasChildNamed(final String pName, JComponent aParent)
    {
        Component[] children = aParent.getComponents();
        OverlayLine result = null;
        for (Component component : children)
        {
            // Same first-match rule as findChildByName, so the result equals
            // findChildByName(pName, aParent) != null.
            if (result == null && component instanceof OverlayTextBlock)
            {
                OverlayTextBlock subAggregate = (OverlayTextBlock) component;
                result = subAggregate.findLine(pName);
            }
        }
        return result != null;
    }

}
