/*
 * Builds a transparent panel in a CezanneBorderLayout that holds a third and a fourth sub-panel.
 * createComponents picks one of three factories from the context state and caches four components
 * from it, all made from the context's overlay model. StackedItemOverlayFactory is used whenever
 * the context is DICOM tagged, flipped horizontally or a 3D renderer. Otherwise
 * BorderedOverlayFactory is used when the view is inverted and LicenseManager reports tomo, and
 * ItemOverlayFactory is used in every other case.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.overlays.factories.BorderedOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ItemOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.StackedItemOverlayFactory;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

/**
 * Overlay panel made out of four factory-created components; the factory is
 * chosen from the state of the context.
 *         
 */
public class OverlayButtonPanel2 extends AbstractOverlayPanel
{

	public OverlayButtonPanel2(OverlayBase context)
	{
		// Set before anything else, because createComponents reads the context through getContext.
		this.context = context;
		JComponent thirdPanel = createThirdPanel();
		JComponent fourthPanel = createFourthPanel();
		setLayout(new CezanneBorderLayout());
		setOpaque(false);
		add(thirdPanel);
		add(fourthPanel);
	}

	@Override
	protected JComponent[] createComponents()
	{
		if(this.componentList == null){
			this.componentList = new JComponent[4];
			OverlayComponentFactory factory = null;
			// Example: an inverted, untagged, unflipped 2D view gets BorderedOverlayFactory with a
			// tomo licence and ItemOverlayFactory without one. A tagged view gets
			// StackedItemOverlayFactory whether or not it is inverted.
			if(!getContext().isDicomTagged() && !getContext().isFlippedHorizontal() && !getContext().is3DRenderer()){
				if(getContext().isInverted() && LicenseManager.getInstance().isTomo()){
					factory = new BorderedOverlayFactory();
				} else {
					factory = new ItemOverlayFactory();
				}
			} else {
				factory = new StackedItemOverlayFactory();
			}
			// Slot order follows the factory methods: index 0 holds the default component and
			// indices 1 to 3 hold variants 1 to 3.
			this.componentList[0] = factory.createDefault(getContext().getOverlayModel());
			this.componentList[1] = factory.createVariant1(getContext().getOverlayModel());
			this.componentList[2] = factory.createVariant2(getContext().getOverlayModel());
			this.componentList[3] = factory.createVariant3(getContext().getOverlayModel());
		}
		return componentList;
	}
	
}
