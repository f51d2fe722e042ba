/*
 * Paints a pseudocolor LUT as a row of one-pixel vertical lines, one per step, with the palette's
 * localized name in white on top. Its preferred size is copied from a reference component. lut and
 * reference must be set before layout and painting; steps and height set the gradient's width and
 * line length.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * Label painting a pseudocolor lookup table as a color gradient together with its name.
 */
class PseudocolorLegend extends JLabel {
	private transient PseudoColorLUT lut;
	private Component reference;

	private int steps;
	private int height;

	public PseudocolorLegend() {}

	public void setLut(PseudoColorLUT lut) {
		this.lut = lut;
	}

	public void setReference(Component reference) {
		this.reference = reference;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	// use the preferred size of the reference component
	@Override
	public Dimension getPreferredSize() {
		// Null until setReference is called, so the reference must be set before layout asks for a
		// size.
		return reference.getPreferredSize();
	}

	@Override
	public void paint(Graphics g) {
		// Color, font and rendering hints are saved so the shared Graphics is returned unchanged.
		Color color = g.getColor();
		Font font = g.getFont();
		Graphics2D g2 = null;
		if (g instanceof Graphics2D) {
			g2 = (Graphics2D) g;
		}
		RenderingHints rh = null;
		if (g2 != null) {
			// save hints for later resetting
			rh = g2.getRenderingHints();
		}

		// font (note: may be null)
		Font fb = getFont();
		if (fb != null && fb != g.getFont()) {
			g.setFont(fb);	// use bound label font as default
		}

		int lutSize = 256;
		for (int i=0; i<steps; i++) {
			// Spreads the steps evenly over 256 LUT entries: with 100 steps, step 50 reads entry
			// 50 * 256 / 100 = 128; since i < steps, idx stays below 256.
			int idx = i * lutSize / steps;
			g.setColor(Palette.applyBrightness(new Color(lut.getCurrentLut()[idx])));
			// Each line leaves one pixel at the top and stops at height-1.
			g.drawLine(i, 1, i, height-1);
		}

		Color fg = Palette.applyBrightness(Color.WHITE);
		// The label text comes from the key "pseudocolor" followed by the LUT type.
		String text = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV).getText("pseudocolor"+lut.getLutType());

		int tx = 5;
		// Places the baseline roughly centred: height 20 and ascent 12 give (20 + 12) / 2 = 16.
		int ty = (height + g.getFontMetrics().getAscent()) / 2;
		if (g2 != null) {
			g2.setRenderingHints(TextRenderer.qualityHints);
		}
		g.setColor(fg);
		g.drawString(text, tx, ty);

		// reset
		g.setColor(color);
		g.setFont(font);
		if (g2 != null) {
			g2.setRenderingHints(rh);
		}
	}
}
