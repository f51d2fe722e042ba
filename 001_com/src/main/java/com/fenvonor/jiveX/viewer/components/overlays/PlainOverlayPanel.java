/*
 * Overlay panel whose four corner text components come from SimpleCornerOverlayFactory, ignoring
 * the context flags that OverlayPanel uses to choose a factory.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.factories.SimpleCornerOverlayFactory;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import javax.swing.JComponent;

public class PlainOverlayPanel extends OverlayPanel
{
	/**
	 * Creates a new <code>PlainOverlayPanel</code> instance.
	 * 
	 * @param context
	 *            The <code>OverlayBase</code> of that <code>OverlayPanel</code>.
	 */
	public PlainOverlayPanel(OverlayBase context)
	{
		super(context);
	}

	@Override
	protected JComponent[] createTextComponents()
	{
		// Built once and cached in the inherited textComponents, in the top, right, bottom, left
		// order that the refresh methods of OverlayPanel rely on.
		if (textComponents == null)
		{
			textComponents = new JComponent[4];
			
			OverlayComponentFactory factory = new SimpleCornerOverlayFactory();
			
			textComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
			textComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
			textComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
			textComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());
		}
		
		return textComponents;
	}
}
