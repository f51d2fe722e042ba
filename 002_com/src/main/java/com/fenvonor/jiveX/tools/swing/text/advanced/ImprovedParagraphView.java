package com.fenvonor.jiveX.tools.swing.text.advanced;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;

/**
 * Enhanced version of javax.swing.text.ParagraphView with support for paragraph
 * background color.
 */
public class ImprovedParagraphView extends ParagraphView {

	/**
	 * This is static, so it is shared by every instance in every document. It holds the color of
	 * the paragraph that last drew a separator line.
	 */
	private static Color lastBackgroundColor;

	/**
	 * Constructor
	 * 
	 * @param elem the Element for this View
	 */
	public ImprovedParagraphView(Element elem) {
		super(elem);
	}

	/**
	 * Gets the background color of the paragraph.
	 * 
	 * @return the background color
	 */
	public Color getParagraphBackground() {
		AttributeSet attr = getAttributes();
		return StyleConstants.ParagraphConstants.getBackground(attr);
	}

	/**
	 * Paints a background color beneath the paragraph and a border line between
	 * paragraphs.
	 */
	@Override
	public void paint(Graphics g, Shape a) {
		Rectangle r = a.getBounds();
		Color backgroundColor = getParagraphBackground();

		// Paint background if present. The height depends on the number of
		// lines
		if (getAttributes().isDefined(StyleConstants.Background)) {
			g.setColor(backgroundColor);
			// The full allocation is filled before super.paint, so the text is drawn on top of the
			// background.
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		super.paint(g, a);
		Color previousColor = getPreviousParagraphBackground();

		// Paint line at the top of the paragraph, but only when the background
		// color changes
		if (previousColor == null
				|| backgroundColor.getRGB() != previousColor.getRGB()) {
			g.setColor(Color.DARK_GRAY);
			g.drawLine(r.x, r.y, r.x + r.width, r.y);
			lastBackgroundColor = backgroundColor;
		}
	}

	private Color getPreviousParagraphBackground() {
		Element elem = getElement();
		Element parent = elem.getParentElement();
		if (parent == null) {
			return null;
		}
		int index = parent.getElementIndex(elem.getStartOffset());
		if (index <= 0) {
			return null;
		}
		return StyleConstants.getBackground(parent.getElement(index - 1).getAttributes());
	}
}
