package com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * The LayerPainter interface.
 */
public interface LayerPainter {
	/**
	 * Paints the given component.
	 * 
	 * @param g2d
	 *            the graphics.
	 * @param component
	 *            the component to paint.
	 */
	void paint(Graphics2D g2d, JComponent component);
}
