/*
 * Overlay panel whose four corner text components come from FrameOverlayFactory, whatever the
 * context flags that OverlayPanel consults.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.factories.FrameOverlayFactory;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import javax.swing.JComponent;

/**
 * OverlayPanel whose corner text always comes from FrameOverlayFactory.
 */
public class LegacyOverlayPanel extends OverlayPanel
{
	/**
	 * Creates a new <code>LegacyOverlayPanel</code> instance.
	 * 
	 * @param context
	 *            The <code>OverlayBase</code> of that <code>OverlayPanel</code>.
	 */
	public LegacyOverlayPanel(OverlayBase context)
	{
		super(context);
	}

	@Override
	protected JComponent[] createTextComponents()
	{
		// A new factory is made on each call, but it is used only while textComponents is still
		// null.
		OverlayComponentFactory factory = new FrameOverlayFactory();
		
		if (textComponents == null)
		{
			// Slots 0 to 3 hold top, right, bottom and left; the refresh methods of OverlayPanel
			// look up these slots by index.
			textComponents = new JComponent[4];
			
			textComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
			textComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
			textComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
			textComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());
		}
		
		return textComponents;
	}
}
