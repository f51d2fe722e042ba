package com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Class to paint the tooltip / watermark to the page background.
 */
public class TooltipLayerPainter implements LayerPainter {
	/**
	 * Sized in page points, because it is drawn after scaling to the imageable area.
	 */
	private static final Font font = FontUtil.createFont("SansSerif",
			Font.BOLD, 10);
	private static Logger logger = LoggerFactory
			.getInstance("Print.Renderer.Layer");

	private PageModel printJob;

	/**
	 * Creates a new TooltipLayerPainter with the specified print job.
	 * 
	 * @param printJob
	 *            the print job.
	 */
	public TooltipLayerPainter(PageModel printJob) {
		this.printJob = printJob;
	}

	/**
	 * Paints the watermarks.
	 * 
	 * @param g2d
	 *            the graphics.
	 * @param component
	 *            the component to paint.
	 */
	@Override
	public void paint(Graphics2D g2d, JComponent component) {
		// Works on a copy so the translate and scale below do not leak into the page number
		// painting.
		Graphics2D g2d2 = (Graphics2D) g2d.create();
		try {
			paintTooltip(g2d2, component);
		} finally {
			g2d2.dispose();
		}
	}

	/**
	 * Paints the watermarks.
	 * 
	 * @param g2d
	 *            the graphics.
	 * @param component
	 *            the component to paint.
	 */
	private void paintTooltip(Graphics2D g2d, JComponent component) {
		PageModel job = printJob;
		Insets insets = component.getInsets();

		Dimension size = component.getSize();

		// Inner pixel size. The scale maps imageable points onto it: 400 px over 468 pt gives
		// about 0.855.
		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;

		double width = job.getPageFormat().getImageableWidth();
		double height = job.getPageFormat().getImageableHeight();

		double scalex = size.width / width;
		double scaley = size.height / height;

		g2d.translate(insets.left, insets.top);
		g2d.scale(scalex, scaley);

		g2d.setFont(font);

		String tooltip = job.getName();

		// A blank name draws no watermark.
		if (tooltip != null && tooltip.trim().length() > 0) {
			int x = 0, y = 10;

			g2d.setColor(Color.orange);
			g2d.setFont(font);

			FontMetrics fm = g2d.getFontMetrics(font);
			Rectangle2D r = fm.getStringBounds(tooltip, g2d);

			double ins = fm.getStringBounds(tooltip, g2d).getWidth() * 0.5;
			
			int stringWidth = (int) r.getWidth();
			// Steps are 1.5 string widths across and 5 line heights down. A 60 by 12 string gives
			// steps of 90 and 60.
			int stepperx = stringWidth + (int) ins;
			int steppery = 5 * (int) r.getHeight();

			if (width < 1 || height < 1) {
				return;
			}

			// A zero step would never advance x or y, so 78 across and 5 font sizes down are used
			// instead.
			if (stepperx <= 0 || steppery <= 0) {
				logger.warn("PagePainter erzeugte einen Fehler (Tooltip-Grafikkontext), stepperx = "
						+ stepperx + ", steppery = " + steppery);
				logger.warn("Methode wird mit künstlich erzeugten Werten fortgesetzt");
				if (stepperx <= 0) {
					stepperx = 78;
				}
				if (steppery <= 0) {
					steppery = 5 * font.getSize();
				}
			}

			while (y < height) {
				while (x < width) {
					// Only copies that fit wholly inside the width are drawn.
					if (x + stringWidth < width) {
						g2d.drawString(tooltip, x, y);
					}
					x += stepperx;
				}

				// The overshoot carries into the next row, so rows are staggered. With width 468
				// and step 90, x reaches 540 and the next row starts at 72.
				x -= width;
				y += steppery;
			}
		}
	}
}
