/*
 * Extends the corner factory so that the top and right corners also follow the "OVERLAY ALIGNMENT"
 * property, and wraps the corner model in a DisplayOverlay. createRightComponent and
 * createTopComponent make the parent's text boxes transparent and place them in a
 * CornerGridBagPanel beside an icon panel from createPlainOverlay, with a glue filler in the next
 * row. Under LEFT_ALIGNED, the top corner also takes the right corner's text and the right corner
 * returns an empty panel. Under RIGHT_ALIGNED the reverse holds. hasItems decides whether the top
 * corner shows the icon panel at all.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.DisplayOverlay;
import com.fenvonor.jiveX.viewer.components.overlays.CompressionIconPanel;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerGridBagPanel;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JComponent;

public class SimpleCornerOverlayFactory extends CornerOverlayFactory
{
    @Override
    protected JComponent createComponent(OverlayProperties aProperties, int aNumber)
    {
    	// Keeps the model in overlayModel as the parent does, but wraps it in a DisplayOverlay.
    	this.overlayModel = new OverlayText(aProperties, aNumber);
        return new DisplayOverlay((OverlayText) this.overlayModel, aNumber);
    }

    @Override
    public JComponent createRightComponent(OverlayProperties aProperties)
    {
        JComponent rightComponent = super.createRightComponent(aProperties);
        rightComponent.setOpaque(false);

        final OverlayAlignment overlayAlignment = (OverlayAlignment) aProperties.getProperty("OVERLAY ALIGNMENT");

        // A one-cell grid that holds the icon panel; it is later placed in column 1, beside the
        // text.
        final OverlayPanel bottomRightContainer = new OverlayPanel();
        bottomRightContainer.setLayout(new CezanneGridLayout(1, 1));
        bottomRightContainer.add(bottomRightContainer.add(createPlainOverlay(aProperties)));

        final CornerGridBagPanel cornerBorderPanel = new CornerGridBagPanel();
        GridBagConstraints c = OverlayComponent.createConstraints(0, 0,  0, 18 );

        // Under LEFT_ALIGNED, createTopComponent shows this corner's text, so an empty panel is
        // returned here and the components built above are dropped.
        if (overlayAlignment.equals(OverlayAlignment.LEFT_ALIGNED))
        {
            return new OverlayPanel();
        }
        else if (overlayAlignment.equals(OverlayAlignment.DEFAULT))
        {
            // Under DEFAULT, only this corner's own text goes in the cell given by
            // createConstraints(0, 0, 0, 18).
            cornerBorderPanel.add(rightComponent, c);
        }
        else if (overlayAlignment.equals(OverlayAlignment.RIGHT_ALIGNED))
        {
            // Under RIGHT_ALIGNED, the parent's top text is stacked above this corner's text. In
            // the same case createTopComponent returns an empty component.
            JComponent topComponent = super.createTopComponent(aProperties);
            CornerBorderPanel rightBottomAnotationPanel = new CornerBorderPanel();
            rightBottomAnotationPanel.add(topComponent, BorderLayout.NORTH);
            rightBottomAnotationPanel.add(rightComponent, BorderLayout.CENTER);
            c =  OverlayComponent.createConstraints(0, 0, 0, 18 );
            cornerBorderPanel.add(rightBottomAnotationPanel, c);
        }
        // The same constraints object is reused. gridx 1 puts the icon container beside column 0;
        // gridy 1 with fill BOTH then puts the glue in the cell below it. For an alignment outside
        // the three cases, column 0 stays empty.
        c.gridx = 1;
        cornerBorderPanel.add(bottomRightContainer,
                              c);
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;

        cornerBorderPanel.add(Box.createGlue(),
                              c);

        return cornerBorderPanel;
    }

    @Override
    public JComponent createTopComponent(OverlayProperties aProperties)
    {
        JComponent textBox = super.createTopComponent(aProperties);
        final OverlayAlignment overlayAlignment = (OverlayAlignment) aProperties.getProperty("OVERLAY ALIGNMENT");

        textBox.setOpaque(false);

        // Under LEFT_ALIGNED, this corner gathers the top text and the right text, with the top
        // text above the right text in a border panel.
        if (overlayAlignment.equals(OverlayAlignment.LEFT_ALIGNED))
        {
            CornerBorderPanel leftTopAnotationPanel = new CornerBorderPanel();
            JComponent rightComponent = super.createRightComponent(aProperties);
            rightComponent.setOpaque(false);

            final OverlayPanel topLeftContainer = new OverlayPanel();
            topLeftContainer.setLayout(new CezanneGridLayout(1, 1));
            
            // The icon panel is always created and added to its container. The container only
            // reaches the grid when hasItems finds visible icons.
            Component plainOverlay = topLeftContainer.add(createPlainOverlay(aProperties));

            leftTopAnotationPanel.add(textBox, BorderLayout.NORTH);
            leftTopAnotationPanel.add(rightComponent, BorderLayout.CENTER);

            CornerGridBagPanel cornerBorderPanel = new CornerGridBagPanel();
            final GridBagConstraints c = OverlayComponent.createConstraints(0, 0, 0, 18);

            // With icons, the container takes the createConstraints cell and the glue goes to
            // column 1, row 1. The constraints are then reset to column 1, row 0, so the
            // annotation panel sits to the right of the icons. Without icons, the annotation panel
            // takes the original cell.
            if (hasItems(plainOverlay))
            {
                cornerBorderPanel.add(topLeftContainer, c);
                c.gridy = 1;
                c.gridx = 1;
                c.fill = GridBagConstraints.BOTH;
                cornerBorderPanel.add(Box.createGlue(), c);
                c.gridx = 1; c.gridy=0;
               
            }
            cornerBorderPanel.add(leftTopAnotationPanel, c);
            return cornerBorderPanel;
        }
        else if (overlayAlignment.equals(OverlayAlignment.RIGHT_ALIGNED))
        {
            // Under RIGHT_ALIGNED, this text moves to the right corner, so an empty component is
            // returned. JComponent is abstract, which is why an anonymous subclass is needed.
            return new JComponent(){};
        }

        // DEFAULT and any other alignment return the transparent text box.
        return textBox;
    }

    /**
     * Returns true only for a CompressionIconPanel whose model has a non-null, non-empty list of
     * visible icons; any other component gives false. createPlainOverlay as defined in
     * CornerOverlayFactory returns a CompressionIconPanel through PlainOverlayFactory, so for that
     * panel only the icon count matters.
     */
    private boolean hasItems(Component aContainer)
    {
        if (aContainer instanceof CompressionIconPanel)
        {
            CompressionIconPanel iconPanel = (CompressionIconPanel) aContainer;
			return iconPanel.getModel().getVisibleIcons() != null && iconPanel.getModel().getVisibleIcons().size() > 0;
        }
        return false;
    }
}
