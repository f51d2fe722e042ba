package com.fenvonor.jiveX.viewer.components.util;

import java.awt.FlowLayout;

/**
 * A flow layout with the given alignment and the given horizontal and vertical space between its
 * components, as the viewer's option panels lay out their rows of fields.
 */
public class SpacedFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public SpacedFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}
}
