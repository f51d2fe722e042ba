package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.tools.text.TextPainter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * One keyed text of the overlay, painted with an outline in the overlay colours of the image it
 * lies on. The text is held in its {@link TextEntry}; with x-alignment 1.0 it is right-aligned.
 */
public class OverlayLabel extends JLabel
{
	private static final long serialVersionUID = -2130457719286358874L;

	private final RenderingHintsOverlay context;

	private final TextEntry entry;

	public OverlayLabel(RenderingHintsOverlay context, TextEntry entry)
	{
		this.context = context;
		this.entry = entry;
	}

	/**
	 * Replaces the text and lays the label out anew.
	 */
	public void setValue(String text)
	{
		entry.setText(text);
		revalidate();
		repaint();
	}

	public String getKey()
	{
		return entry.getKey();
	}

	@Override
	public String getText()
	{
		// JLabel's constructor asks for the text before the entry is set.
		return entry != null && entry.getText() != null ? entry.getText() : "";
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		String text = getText();

		int x = 1;
		if (getAlignmentX() == 1.0f)
		{
			x = Math.max(1, getWidth() - g2.getFontMetrics().stringWidth(text));
		}

		TextPainter.drawText(g2,
				OverlayLayout2.getBackgroundColor(context.getDicomInformation(), context.getDicomImage()),
				OverlayLayout2.getForegroundColor(context.getDicomInformation(), context.getDicomImage()),
				text, x, OverlayLayout2.getTextHeight(g2.getFont(), g2.getFontRenderContext()),
				context.usesRenderingHints(), true);
	}

	/**
	 * The size of the text in the current font: its width, and the glyph height plus the descent.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics metrics = getFontMetrics(getFont());
		return new Dimension(metrics.stringWidth(getText()),
				OverlayLayout2.getTextHeight(getFont(), metrics.getFontRenderContext()) + metrics.getDescent());
	}

	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
}
