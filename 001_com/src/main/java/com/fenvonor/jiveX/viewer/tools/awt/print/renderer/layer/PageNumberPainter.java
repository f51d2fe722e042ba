package com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.BookModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Class to paint the page number to the page background.
 */
public class PageNumberPainter extends TooltipLayerPainter {
	private static final Font font2 = FontUtil.createFont("SansSerif",
			Font.BOLD, 10);

	/**
	 * These statics are overwritten by every constructor, so the last one built sets the label for
	 * all instances.
	 */
	private static IconResourceManager resources;
	private static final Color textColor = new Color(42, 42, 42);

	private static String pageLabel = "Page";
	private PageModel printJob2;

	/**
	 * Creates a new PageNumberPainter with the specified print job.
	 * 
	 * @param printJob
	 *            the print job.
	 */
	public PageNumberPainter(PageModel printJob) {
		super(printJob);
		printJob2 = printJob;

		resources = ResourceCache
				.getBundle(ResourcePath.PRINTPREVIEWDIALOG);
		pageLabel = resources.getResourceString("seite");
		pageLabel += " ";
	}

	@Override
	public void paint(Graphics2D g2d, JComponent component) {

		// The watermark is painted first so the page number lies on top of it.
		super.paint(g2d, component);

		Graphics2D g2d2 = (Graphics2D) g2d.create();
		try {
			paintPageNumber(g2d2, component);
		} finally {
			g2d2.dispose();
		}

	}

	/**
	 * Paints the page number.
	 * 
	 * @param g2d
	 *            the graphics.
	 * @param component
	 *            the component to paint.
	 */
	private void paintPageNumber(Graphics2D g2d, JComponent component) {
		int fitsSize = PageModel.FIT_PAGE;
		PageModel job = printJob2;

		// FIT_PAGE mode draws only the right-hand number, without the white copies.
		int pageWidthFlag = job.getMode() == fitsSize ? 1 : 0;

		// Only BookModel jobs carry a page count, so other jobs get no number.
		if (!(job instanceof BookModel)) {
			return;
		}

		Insets insets = component.getInsets();

		Dimension size = component.getSize();

		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;

		double width = job.getPageFormat().getImageableWidth();
		double height = job.getPageFormat().getImageableHeight();

		double scalex = size.width / width;
		double scaley = size.height / height;

		// Measured under the scale, so the bounds are those of the text as drawn.
		g2d.translate(insets.left, insets.top);
		g2d.scale(scalex, scaley);

		FontMetrics fm = g2d.getFontMetrics(font2);
		// The count holds the page index PagePainter set, so index 0 prints as the label followed
		// by 1.
		String number = pageLabel + (((BookModel) job).getPageCount() + 1);
		Rectangle2D r = fm.getStringBounds(number, g2d);
		// Computed in imageable points. With height 720, text height 12 and font
		// size 10, the baseline is 720-12+10-1 = 717; pageXUnsized aligns the text to the right
		// edge.
		int x = 2, y = (int) (height - r.getHeight() + font2.getSize() - 1.0D),
				pageXUnsized = (int) (width - r.getWidth());

		g2d.setFont(font2);
		g2d.setColor(textColor);

		if (pageWidthFlag == 0) {
			g2d.drawString(number, x, y);
		}
		g2d.drawString(number, pageXUnsized, y);

		// In non-fit mode, white copies are drawn one point left over the dark text on both sides.
		g2d.setColor(Color.white);

		if (pageWidthFlag == 0) {
			g2d.drawString(number, x - 1, y);
			g2d.drawString(number, pageXUnsized - 1, y);
		}
	}
}
