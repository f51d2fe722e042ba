/*
 * Builds the Swing components for annotation overlay corners on top of OverlayComponentFactory,
 * and rearranges the bottom and left corners according to the "OVERLAY ALIGNMENT" property.
 * createComponent makes the text model for each number, keeps it in overlayModel and wraps it in
 * an AnnotationOverlay that is built before it is returned. createBottomComponent and
 * createLeftComponent take the parent's corner text boxes and nest them in border-layout panels,
 * together with a label or note overlay from the helper factories. Under LEFT_ALIGNED the left
 * text moves into the bottom corner, and under RIGHT_ALIGNED the bottom text moves into the left
 * corner. Each of the two corner builders pushes a NameStack name before its work and pops it
 * afterwards. The two search helpers look for a named line among a panel's direct OverlayTextBlock
 * children.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.OverlayLine;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.AlignedOverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.OverlayVisibilityPanel;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.rendering.overlays.factories.OverlayFactory;
import com.fenvonor.rendering.overlays.factories.CornerSwitchFactory;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

public abstract class CornerOverlayFactory extends OverlayComponentFactory
{
    /**
     * Holds the text model from the latest createComponent call. Each call replaces it, and the
     * subclass's createComponent writes it too.
     */
    protected AbstractTextOverlay overlayModel;

    @Override
    protected JComponent createComponent(OverlayProperties aProperties, int aNumber)
    {
    	this.overlayModel = new OverlayText(aProperties, aNumber);
        // The cast holds because the field was assigned an OverlayText on the line above.
        AnnotationOverlay overlay = new AnnotationOverlay((OverlayText) this.overlayModel, aNumber);
        overlay.build();
        return overlay;
    }

    @Override
    public JComponent createBottomComponent(OverlayProperties aProperties)
    {
    	NameStack.push("BLHC");
        // The parent's bottom text box. Under LEFT_ALIGNED it goes above the left box; under
        // DEFAULT it goes on the east side.
        final JComponent dateAndTimeTextBox = super.createBottomComponent(aProperties);

        final JComponent overlayLabel = createLabelOverlay(aProperties);
        final OverlayVisibilityPanel holderPanel = new OverlayVisibilityPanel(overlayLabel);

        // The property must hold a non-null OverlayAlignment, because the equals call on a null
        // value throws NullPointerException. For RIGHT_ALIGNED or any value other than
        // LEFT_ALIGNED or DEFAULT, nothing is added, so the panel is returned with only what its
        // constructor put in it.
        final OverlayAlignment overlayAlignment = (OverlayAlignment) aProperties.getProperty("OVERLAY ALIGNMENT");
        if (overlayAlignment.equals(OverlayAlignment.LEFT_ALIGNED))
        {
            JComponent textBox = super.createLeftComponent(aProperties);
            CornerBorderPanel cornerBorderPanel = new CornerBorderPanel();
            cornerBorderPanel.add(dateAndTimeTextBox, BorderLayout.NORTH);
            cornerBorderPanel.add(textBox, BorderLayout.SOUTH);

            // The stacked corner pair goes at SOUTH of this outer container, which is then added
            // EAST of the label.
            final JComponent leftContainer = new OverlayPanel();
            leftContainer.setLayout(new CezanneBorderLayout());
            leftContainer.add(cornerBorderPanel, BorderLayout.SOUTH);

            holderPanel.add(leftContainer, BorderLayout.EAST);
            holderPanel.add(overlayLabel, BorderLayout.CENTER);
        }
        else if (overlayAlignment.equals(OverlayAlignment.DEFAULT))
        {
            holderPanel.add(dateAndTimeTextBox, BorderLayout.EAST);
            holderPanel.add(overlayLabel, BorderLayout.CENTER);
        }
        // Pops the name pushed at the start, so the push and pop stay paired on every normal
        // return.
        NameStack.popName();
        return holderPanel;
    }

    @Override
    public JComponent createLeftComponent(OverlayProperties aProperties)
    {
    	NameStack.push("BRHC");
        final JComponent textBox = super.createLeftComponent(aProperties);
        final OverlayAlignment overlayAlignment = (OverlayAlignment) aProperties.getProperty("OVERLAY ALIGNMENT");
        // This empty panel is returned only when the alignment is neither RIGHT_ALIGNED nor
        // DEFAULT; both of those branches replace it.
        JComponent overlaysPanel = new OverlayPanel();

        if (overlayAlignment.equals(OverlayAlignment.RIGHT_ALIGNED))
        {
            JComponent label = createLabelOverlay(aProperties);
            overlaysPanel = new OverlayVisibilityPanel(label);

            CornerBorderPanel cornerBorderPanel = new CornerBorderPanel();
            // Calls the parent's bottom-corner builder a second time and places its result above
            // this corner's own text box.
            cornerBorderPanel.add(super.createBottomComponent(aProperties),
                                  BorderLayout.NORTH);
            cornerBorderPanel.add(textBox,
                                  BorderLayout.CENTER);

            final JComponent rightContainer = new OverlayPanel();
            rightContainer.setLayout(new CezanneBorderLayout());
            rightContainer.add(cornerBorderPanel, BorderLayout.SOUTH);
            overlaysPanel.add(rightContainer, BorderLayout.WEST);
            overlaysPanel.add(label, BorderLayout.CENTER);
        }
        else if (overlayAlignment.equals(OverlayAlignment.DEFAULT))
        {
        	// Under DEFAULT, the note overlay goes EAST and the text box, wrapped at SOUTH, goes
        	// WEST. Both sit in an AlignedOverlayPanel built around that same note overlay.
        	final JComponent notesOverlay = createNoteOverlay(aProperties);
            overlaysPanel = new AlignedOverlayPanel(notesOverlay);
            
            final JComponent rightContainer = new OverlayPanel();
            rightContainer.setLayout(new CezanneBorderLayout());
            rightContainer.add(textBox, BorderLayout.SOUTH);            

            overlaysPanel.add(rightContainer, BorderLayout.WEST);
            overlaysPanel.add(notesOverlay, BorderLayout.EAST);
        }
        NameStack.popName();
        return overlaysPanel;
    }

    protected JComponent createPlainOverlay(OverlayProperties aProperties)
	{
    	return new PlainOverlayFactory().create(aProperties);
	}

    protected JComponent createLabelOverlay(OverlayProperties aProperties)
    {
    	return new OverlayFactory().createOverlay(aProperties);
    }
	
    protected JComponent createNoteOverlay(OverlayProperties aProperties)
    {
    	return new CornerSwitchFactory().createOverlay(aProperties);
    }

    /**
     * Searches only direct children. The line from the first OverlayTextBlock child that has one
     * with that name is returned, or null when there is none.
     */
    protected JComponent findOverlayItem(String aName, JComponent aTextBox)
    {
        final Component[] components = aTextBox.getComponents();
        OverlayLine definedLabel = null;
        for (Component component : components)
        {
            // The null check keeps the first match. Later children are still visited but are no
            // longer searched.
            if (definedLabel == null && component instanceof OverlayTextBlock textBox)
            {
            	definedLabel = textBox.findLine(aName);
            }
        }
        return definedLabel;
    }

    /**
     * Same search as findOverlayItem. The result is true when any OverlayTextBlock child has the
     * line.
     */
    protected boolean hasOverlayItem(String aKey, JComponent aComponent)
    {
        final Component[] components = aComponent.getComponents();
        OverlayLine definedKey = null;
        for (Component component : components)
        {
            if (definedKey == null && component instanceof OverlayTextBlock textBox)
            {
            	definedKey = textBox.findLine(aKey);
            }
        }
        // Children that are not an OverlayTextBlock are skipped. A non-null line from any block
        // makes the result true.
        return definedKey != null;
    }
}
