/*
 * Builds an overlay panel whose four text components (top, right, bottom and left) come from one
 * of three factories. The factory is chosen from the context's DICOM-info flags and the license.
 * The constructor stores the context first, then adds the bottom-left and bottom-right panels to a
 * non-opaque border layout. The text components are made once and kept in textComponents.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.overlays.factories.AlignedSeriesOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.SeriesOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.StackedSeriesOverlayFactory;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class FourPartOverlayPanel extends OverlayComponent {

	public FourPartOverlayPanel(OverlayBase context) {
		super();
		this.context = context;

		// createTextComponents() dependent on context. Set before calling createTextComponents().
		JComponent bl = createBottomLeftPanel();
		JComponent br = createBottomRightPanel();

		setLayout(new CezanneBorderLayout());
		setOpaque(false);

		add(bl);
		add(br);
	}

	/**
	 * Creates top, right, bottom, and left components for overlay.
	 * 
	 * @return JComponent[] including top, right, bottom, and left overlay components.
	 */
	@Override
	protected JComponent[] createTextComponents() {

		// The components are built only on the first call and later calls return the cached array,
		// so changing the context flags afterwards does not switch the factory.
		if (textComponents == null) {
			textComponents = new JComponent[4];

			// Creates component
			OverlayComponentFactory factory = null;

			// The stacked factory wins whenever DICOM info is enabled or visible. The aligned
			// factory needs both the overlaid flag and a tomo license, and every other case falls
			// back to the plain series factory.
			if (getContext().isDicomInfoEnabled() || getContext().isDicomInfoVisible()) {
				factory = new StackedSeriesOverlayFactory();
			} else if (getContext().isDicomInfoOverlaid() && LicenseManager.getInstance().isTomo()) {
				factory = new AlignedSeriesOverlayFactory();
			} else {
				factory = new SeriesOverlayFactory();
			}

			// Fill result
			textComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
			textComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
			textComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
			textComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());
		}

		return textComponents;
	}

}
