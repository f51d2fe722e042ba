package com.fenvonor.tools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws texts on images so they stay readable on any background: the text in the foreground color
 * with an outline (one pixel in every direction) in the background color, or with a shadow below
 * and to the right for a raised look.
 */
public final class TextPainter {

	/** Quality rendering with antialiased text. */
	public static final RenderingHints RENDERING_HINTS = createHints(true);

	/** The same hints as RENDERING_HINTS. */
	public static final RenderingHints renderingHints = RENDERING_HINTS;

	/** Quality rendering with antialiased text. */
	public static final RenderingHints NICE_HINTS = RENDERING_HINTS;

	/** Fast rendering without antialiasing. */
	public static final RenderingHints FAST_HINTS = createHints(false);

	private TextPainter() {
	}

	private static RenderingHints createHints(final boolean nice) {
		final RenderingHints hints;
		if (nice) {
			hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		} else {
			hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		}
		return hints;
	}

	/**
	 * Draws the text with its baseline at (x, y).
	 *
	 * @param g the graphics to draw on; its color is restored afterwards
	 * @param background the color of the outline
	 * @param foreground the color of the text
	 * @param antialias whether the text is antialiased (only on a Graphics2D)
	 * @param outline whether the outline is drawn around the text
	 */
	public static void drawText(final Graphics g, final Color background, final Color foreground, final String text, final int x,
			final int y, final boolean antialias, final boolean outline) {
		if (g == null || text == null || text.length() == 0) {
			return;
		}
		final Color oldColor = g.getColor();
		final Object oldHint = setAntialias(g, antialias);
		if (outline && background != null) {
			g.setColor(background);
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if (dx != 0 || dy != 0) {
						g.drawString(text, x + dx, y + dy);
					}
				}
			}
		}
		g.setColor(foreground != null ? foreground : oldColor);
		g.drawString(text, x, y);
		restoreAntialias(g, oldHint);
		g.setColor(oldColor);
	}

	public static void drawString(final Graphics g, final Color background, final Color foreground, final String text, final int x,
			final int y, final boolean antialias, final boolean outline) {
		drawText(g, background, foreground, text, x, y, antialias, outline);
	}

	public static void drawOutlinedString(final Graphics g, final Color background, final Color foreground, final String text,
			final int x, final int y, final boolean antialias, final boolean outline) {
		drawText(g, background, foreground, text, x, y, antialias, outline);
	}

	public static void drawOutlinedText(final Graphics g, final Color background, final Color foreground, final String text,
			final int x, final int y, final boolean antialias, final boolean outline) {
		drawText(g, background, foreground, text, x, y, antialias, outline);
	}

	/**
	 * Draws the text raised: a shadow in the background color one pixel below and to the right,
	 * the text in the foreground color on top.
	 *
	 * @param shadow whether the shadow is drawn
	 */
	public static void drawTextat3D(final Graphics g, final Color background, final Color foreground, final String text, final int x,
			final int y, final boolean antialias, final boolean shadow) {
		if (g == null || text == null || text.length() == 0) {
			return;
		}
		final Color oldColor = g.getColor();
		final Object oldHint = setAntialias(g, antialias);
		if (shadow && background != null) {
			g.setColor(background);
			g.drawString(text, x + 1, y + 1);
		}
		g.setColor(foreground != null ? foreground : oldColor);
		g.drawString(text, x, y);
		restoreAntialias(g, oldHint);
		g.setColor(oldColor);
	}

	private static Object setAntialias(final Graphics g, final boolean antialias) {
		if (!(g instanceof Graphics2D)) {
			return null;
		}
		final Graphics2D g2 = (Graphics2D) g;
		final Object old = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		return old;
	}

	private static void restoreAntialias(final Graphics g, final Object oldHint) {
		if (g instanceof Graphics2D && oldHint != null) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
		}
	}
}
