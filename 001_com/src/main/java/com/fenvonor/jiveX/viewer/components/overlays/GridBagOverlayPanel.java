package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ProgressOverlayFactory;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Overlay panel that places a single bottom text component with a grid bag layout.
 */
@SuppressWarnings("serial")
public class GridBagOverlayPanel extends OverlayComponent {

	public GridBagOverlayPanel(OverlayBase context) {
		super();

		this.context = context;

		// createTextComponents() dependent on context. Set before calling createTextComponents().

		setLayout(new CezanneGridBagLayout());

		JComponent[] components = createTextComponents();

		// DEFAULT and RIGHT_ALIGNED place the text in column 2, anchored bottom-left. Every other
		// alignment uses column 0, anchored bottom-right.
		if (OverlayAlignment.DEFAULT.equals(context.getOverlayAlignment()) || OverlayAlignment.RIGHT_ALIGNED.equals(context.getOverlayAlignment())) {
			add(components[0], createWeightedConstraints(2, 2, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LAST_LINE_START));
		} else {
			add(components[0], createWeightedConstraints(0, 2, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LAST_LINE_END));
		}

		// The fully weighted glue absorbs all spare space, so the text component stays at its
		// anchored corner.
		add(Box.createGlue(), createWeightedConstraints(1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER));

	}

	/**
	 * Creates the bottom text component of the overlay.
	 * 
	 * @return JComponent[] holding the bottom overlay component.
	 */
	@Override
	protected JComponent[] createTextComponents() {

		OverlayComponentFactory factory = new ProgressOverlayFactory();

		// The text component is built once and cached. Later calls return the same array, and the
		// new factory goes unused.
		if (textComponents == null) {
			textComponents = new JComponent[1];
			textComponents[0] = factory.createBottomComponent(getContext().getOverlayModel());
		}

		return textComponents;

	}

}
