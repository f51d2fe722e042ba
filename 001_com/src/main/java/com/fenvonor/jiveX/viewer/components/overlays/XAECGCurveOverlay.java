/*
 * Shows a curve overlay through a LoggedPainterUI delegate and sizes itself from the curve's
 * viewport, so layout needs a non-null curve.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.waveform.LoggedPainterUI;
import com.fenvonor.rendering.overlays.annotation.SliceNumberOverlay;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Overlay component for the XA ECG curve.
 */
@SuppressWarnings("serial")
public class XAECGCurveOverlay extends JComponent {

	private SliceNumberOverlay curve;

	public XAECGCurveOverlay(SliceNumberOverlay curve) {
		super();
		this.curve = curve;

		this.ui = new LoggedPainterUI();

		ComponentNames.nameComponent(this, "XAECGCurve");
	}

	public SliceNumberOverlay getCurve() {
		return curve;
	}

	@Override
	public Dimension getMinimumSize() {
		// The width is 70% of the viewport width and the height 10% of its shorter side, so a 1000
		// by 800 viewport gives 700 by 80.
		int w = (int) (0.7 * curve.getViewportSize().width);
		int h = (int) (0.1 * Math.min(curve.getViewportSize().height, curve.getViewportSize().width));

		return new Dimension(w, h);

	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

}
