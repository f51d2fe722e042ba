package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class StudyBadgeIcon {

	private OverlayProperties overlayContext;
	private int width, height;

	/**
	 * Construct a new Thumbnail Icon.
	 *
	 * @param overlayContext The context this icon is created in.
	 * @param width          The width of the icon, 32 if not positive.
	 * @param height         The height of the icon, 32 if not positive.
	 */
	public StudyBadgeIcon(OverlayProperties overlayContext, int width, int height) {
		this.overlayContext = overlayContext;
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Create the icon showing the one-based study index on the study colour.
	 *
	 * @return the icon
	 */
	public ImageIcon createIcon() {
		final int index = overlayContext.getInt("STUDY_INDEX");
		// Shown one-based: index 0 is drawn as "1".
		final String text = String.valueOf(index + 1);
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = bi.createGraphics();
		g2d.setRenderingHints(TextRenderer.qualityHints);
		Font textFont = new Font("Arial", Font.BOLD, 18);
		textFont = textFont.deriveFont(Font.BOLD);
		g2d.setFont(textFont);
		g2d.setColor(Color.BLACK);
		// The black fill stays visible in the corners cut off by the rounded rectangle with arc
		// 12.
		g2d.fillRect(0, 0, width, height);
		g2d.setColor(colorFor(index));
		g2d.fillRoundRect(0, 0, width, height, 12, 12);
		final Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(text, g2d);
		// Horizontal centre; e.g. width 32 and text width 10 give x = 11.
		final int x = (width - (int) bounds.getWidth()) / 2;
		// Baseline is the top offset plus the font size; e.g. height 32 and bounds height 20 give
		// 6 + 18 = 24.
		final int y = (height - (int) bounds.getHeight()) / 2 + g2d.getFont().getSize();
		TextRenderer.drawTextWithOptions(g2d, Color.BLACK, Color.WHITE, text, x, y, true, true);
		g2d.dispose();
		return new ImageIcon(bi);
	}

	private Color colorFor(final int studyIndex) {
		final ThumbnailColors colors = (ThumbnailColors) overlayContext.getProperty("THUMBNAIL_TREE_COLOR_MODEL");
		// Without a colour model the badge is black, with only the outlined text standing out.
		if (colors == null) {
			return Color.BLACK;
		} else {
			return colors.colorAt(studyIndex);
		}
	}

	private void setHeight(final int height) {
		this.height = height;
		// Non-positive sizes fall back to 32.
		if (this.height <= 0) {
			this.height = 32;
		}
	}

	private void setWidth(final int width) {
		this.width = width;
		if (this.width <= 0) {
			this.width = 32;
		}
	}
}
