/*
 * Draws strings on AWT Graphics as plain, overdrawn, shadowed or outlined text, using two fixed
 * RenderingHints sets built once in the static initialiser. The drawing helpers cast the Graphics
 * to Graphics2D, set a colour and, when FontUtil reports font smoothing, the high-quality hints,
 * and then draw. drawString restores the caller's colour and hints afterwards. drawOutlineString
 * restores only the hints, and only when it changed them.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class TextUtils {

	/**
	 * Shared mutable RenderingHints instances: changing them affects every later draw call that
	 * applies them.
	 */
	public static RenderingHints renderingHintsHQ = null;
	public static RenderingHints renderingHintsLQ = null;

	static {
		renderingHintsHQ = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHintsHQ.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHintsHQ.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		renderingHintsHQ.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderingHintsHQ.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		renderingHintsLQ = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		renderingHintsLQ.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		renderingHintsLQ.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
		renderingHintsLQ.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		renderingHintsLQ.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	private TextUtils() {
		// no instantiation
	}

	public static void drawOutlineString(Graphics g, Color outer,
                                         Color inner, String str, int x, int y, boolean useRenderingHints, boolean useOutlineColor) {
		if (!StringTool.isDefined(str)) {
			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		// Hints are swapped only if the caller asks for it and font smoothing is enabled; the
		// saved hints are taken only in that case, so the restore at the end matches.
		useRenderingHints = useRenderingHints
				&& FontUtil.isFontSmoothingEnabled();
		RenderingHints memoRenderingHints = useRenderingHints ? g2d
				.getRenderingHints() : null;

		g2d.setColor(outer);
		if (useRenderingHints) {
			g2d.setRenderingHints(renderingHintsHQ);
		}

		// Stamps the string in the outer colour at all eight one-pixel neighbours, forming a
		// one-pixel border around the inner text drawn afterwards.
		if (useOutlineColor) {
			g2d.drawString(str, x, y-1);
			g2d.drawString(str, x, y+1);
			g2d.drawString(str, x+1, y);
			g2d.drawString(str, x-1, y);
			g2d.drawString(str, x-1, y-1);
			g2d.drawString(str, x-1, y+1);
			g2d.drawString(str, x+1, y-1);
			g2d.drawString(str, x+1, y+1);
		}
		g2d.setColor(inner);
		if (FontUtil.isFontSmoothingEnabled()) {
			if (useRenderingHints) {
				g2d.setRenderingHints(renderingHintsHQ);
			}
			// The packed ARGB ints are compared directly; when inner's value is larger, the string
			// is drawn one extra time on top.
			int outerLum = outer.getRGB();
			int innerLum = inner.getRGB();
			if (innerLum > outerLum) {
				g2d.drawString(str, x, y);
			}
		}
		// The Graphics keeps the inner colour after this method returns; only the rendering hints
		// are put back.
		g2d.drawString(str, x, y);

		if (useRenderingHints) {
			g2d.setRenderingHints(memoRenderingHints);
		}
	}

	public static void drawSmoothString(Graphics g, Color inner, String str,
                                        int x, int y) {
		drawString(g, inner, str, x, y, 2);
	}

	public static void drawString(Graphics g, Color inner, String str, int x,
                                  int y) {
		drawString(g, inner, str, x, y, 1);
	}

	/**
	 * Negative drawTimes is clamped to 0. With font smoothing, the string is drawn drawTimes extra
	 * times and then once more, e.g. 3 draws for drawSmoothString's 2; without smoothing it is
	 * drawn just once.
	 */
	public static void drawString(Graphics g, Color inner, String str, int x,
                                  int y, int drawTimes) {
		if (str == null) {
			return;
		}

		if (drawTimes < 0) {
			drawTimes = 0;
		}
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints memoRenderingHints = g2d.getRenderingHints();
		Color memoColor = g2d.getColor();
		g2d.setColor(inner);
		if (FontUtil.isFontSmoothingEnabled()) {
			g2d.setRenderingHints(renderingHintsHQ);
			for (int i = 0; i < drawTimes; i++) {
				g2d.drawString(str, x, y);
			}
		}
		g2d.drawString(str, x, y);
		g2d.setColor(memoColor);
		g2d.setRenderingHints(memoRenderingHints);
	}

	public static void drawShadowedString(Graphics g, Color inner,
                                          Color backgr, String str, int x, int y) {
		if (str == null) {
			return;
		}

		// The background-coloured copy is offset by (+1, +1) as a shadow; drawSmoothString then
		// restores the colour to backgr.
		g.setColor(backgr);
		g.drawString(str, x + 1, y + 1);
		drawSmoothString(g, inner, str, x, y);
	}

}
