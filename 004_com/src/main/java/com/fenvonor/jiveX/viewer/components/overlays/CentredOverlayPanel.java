/*
 * Builds an overlay panel with one factory-made component and a glue filler in a
 * CezanneGridBagLayout. The constructor stores the context before it calls createComponents, which
 * reads the overlay model through getContext. An alignment of DEFAULT or RIGHT_ALIGNED places the
 * component with a first argument of 2 and anchor LAST_LINE_START. Any other alignment uses 0 and
 * LAST_LINE_END. The component array is cached in componentList, so later calls reuse the same
 * component.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.GridOverlayFactory;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Overlay panel holding a single component whose position depends on the
 * overlay alignment of the context.
 * 
 */
public class CentredOverlayPanel extends AbstractOverlayPanel
{

	public CentredOverlayPanel(OverlayBase context)
	{
		// Must come first, because createComponents below reads the overlay model through
		// getContext.
		this.context = context;
		setLayout(new CezanneGridBagLayout());
		JComponent[] compList = createComponents();
		// equals is called on the constants, so a null alignment does not throw and falls to the
		// else branch.
		if(Alignment.DEFAULT.equals(context.getOverlayAlignment()) || Alignment.RIGHT_ALIGNED.equals(context.getOverlayAlignment())){
			add(compList[0], createConstraints(2, 2, 0.0d, 0.0d, GridBagConstraints.NONE, GridBagConstraints.LAST_LINE_START));
		} else {
			add(compList[0], createConstraints(0, 2, 0.0d, 0.0d, GridBagConstraints.NONE, GridBagConstraints.LAST_LINE_END));
		}
		// The glue is the only element given 1.0 for both numeric arguments and fill BOTH, which
		// lets it take the spare space around the component.
		add(Box.createGlue(), createConstraints(1, 1, 1.0d, 1.0d, GridBagConstraints.BOTH, GridBagConstraints.CENTER));
	}

	@Override
	protected JComponent[] createComponents()
	{
		OverlayComponentFactory factory = new GridOverlayFactory();
		// The component is built once and cached; each later call returns the same one-element
		// array.
		if(componentList == null){
			componentList = new JComponent[1];
			componentList[0] = factory.createVariant2(getContext().getOverlayModel());
		}
		return componentList;
	}
	
}
