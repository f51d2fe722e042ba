/*
 * Sizes a bar from the viewport of its TomosynthesisPageOverlay source and installs a
 * WaveformOverlayUI as its UI delegate. The minimum and preferred sizes are the same value, and it
 * is recomputed on every call.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Dimension;

import javax.swing.JComponent;

import com.fenvonor.jiveX.viewer.components.overlays.waveform.WaveformOverlayUI;
import com.fenvonor.rendering.overlays.annotations.TomosynthesisPageOverlay;

/**
 * This is a horizontal bar whose size is derived from the viewport size of its source.
 *    
 */
public class ProportionalBar extends JComponent {
	
	
	private TomosynthesisPageOverlay source;

	public ProportionalBar(TomosynthesisPageOverlay sourcePanel) {
		source = sourcePanel;
		ui = new WaveformOverlayUI();
	}

	public TomosynthesisPageOverlay getSource()
	{
		return source;
	}

	@Override
	public Dimension getMinimumSize()
	{
		// Example: a 1000x600 viewport gives a width of 700 and a height of min(600, 1000) * 0.1 =
		// 60. The int casts truncate any fraction.
		int width = (int)(source.getViewportSize().width * 0.7);
		int height = (int)(Math.min(source.getViewportSize().height, source.getViewportSize().width) * 0.1);
		return new Dimension(width, height);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// Layouts therefore get no extra size beyond the viewport-derived minimum.
		return getMinimumSize();
	}

}
