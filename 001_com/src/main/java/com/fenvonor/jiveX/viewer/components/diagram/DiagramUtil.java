package com.fenvonor.jiveX.viewer.components.diagram;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Utility methods for {@link DiagramPanel} and classes using one.
 */
public class DiagramUtil {

	private DiagramUtil () {
		// Do not instantiate util
	}

	/**
	 * Determine the pixel size of {@code txt} with using components {@link Graphics}.
	 *
	 * @param g The {@link Graphics} of current caller component.
	 * @param txt The text to measure.
	 *
	 * @return A {@link Dimension} giving the pixel size of the text.
	 */
	public static Dimension measureText (Graphics g, String txt, JComponent c) {
		// Bounds are measured with the font currently set on g.
		Rectangle2D strBounds = g.getFontMetrics ().getStringBounds (txt, g);
		double width = strBounds.getWidth ();
		double height = strBounds.getHeight ();

		if (c != null) {
			// Scaling applies only when a component is given and its scale is positive. For
			// example, width 40.6 at scale 1.5 becomes 60.9, which the cast below truncates to 60.
			float gfxScale = VisusLafControl.get ().getLocalScale (c, 0, true);
			if (gfxScale > 0) {
				width *= gfxScale;
				height *= gfxScale;
			}
		}

		return new Dimension ((int) width, (int) height);
	}


	/**
	 * Transforms a normalized point in diagram space to the corresponding point in pixel space of the chart (painted on a given {@link DiagramPanel}).
	 *
	 * @param x horizontal parameter from 0.0 to 1.0 along diagram x axis
	 * @param y vertical parameter from 0.0 to 1.0 along diagram y axis
	 * @param model diagram model containing the margins
	 * @param panel the panel on which the diagram is drawn
	 *
	 * @return point in absolute pixel coordinates in {@link DiagramPanel} coordinate system.
	 */
	public static Point2D toPixelPoint(double x, double y, DiagramModel model, DiagramPanel panel) {
		// Apply diagram margins
		int top = model.getMargins().getTop();
		int right = model.getMargins().getRight();
		int bottom = model.getMargins().getBottom();
		int left = model.getMargins().getLeft();

		// Drawable area excludes the margins. For example, panel width 200 with left 10 and right
		// 10 gives width 180, so x 0.5 maps to rint(90) + 10 = 100.
		int width = panel.getWidth() - left - right;
		int height = panel.getHeight() - top - bottom;

		// Rounded to whole pixels before the margin is added, even though a Point2D.Double is
		// returned.
		x = ((int) Math.rint(x * width)) + left;
		y = ((int) Math.rint(y * height)) + top;

		return new Point2D.Double(x, y);
	}

	
	/**
	 * Transforms a pixel point of the chart (painted on a given {@link DiagramPanel}) to the corresponding normalized point in diagram space.
	 *
	 * @param x horizontal coordinate in pixel relative to {@link DiagramPanel} origin.
	 * @param y vertical coordinate in pixel relative to {@link DiagramPanel} origin.
	 * @param model diagram model containing the margins of the diagram
	 * @param panel the panel on which the diagram is drawn
	 *
	 * @return point in normalized coordinates relative to diagram
	 */
	public static Point2D toNormalizedPoint(int x, int y, DiagramModel model, DiagramPanel panel) {
		// Apply diagram margins
		int top = model.getMargins().getTop();
		int right = model.getMargins().getRight();
		int bottom = model.getMargins().getBottom();
		int left = model.getMargins().getLeft();

		int width = panel.getWidth() - left - right;
		int height = panel.getHeight() - top - bottom;
		// Inverse of toPixelPoint, without rounding: pixel 100 gives (100 - 10) / 180 = 0.5.
		// Points inside the margins give values below 0 or above 1, and a width or height of zero
		// yields infinite or NaN values.
		return new Point2D.Double((double)(x - left) / width, (double)(y - top) / height);
	}

	
	/**
	 * Transforms possibly out-of-bounds pixel coordinates to new pixel coordinates inside of given bounds.
	 * @param location The pointer location indicating the bottom left corner of whatever needs to stay inside {@code bounds}.
	 * @param bounds The bounds within which the {@code location} needs to entirely fit.
	 * @param size The size of the object for which we want to keep {@code location} inside {@code bounds}.
	 * @return a corrected pixel coordinates pair for {@code location}.
	 */
	public static Point keepInside(Point location, Rectangle bounds, Dimension size) {
		Point result = new Point(location);

		int left = location.x;
		// location is the bottom-left corner, so the object extends upward by its height.
		int top = location.y - size.height;
		int right = location.x + size.width;
		int bottom = location.y;

		int leftBound = bounds.x;
		int topBound = bounds.y;
		int rightBound = bounds.x + bounds.width;
		int bottomBound = bounds.y + bounds.height;

		// Vertical and horizontal positions are corrected independently. Example: bounds
		// 0,0,100,100, size 30x20 and location 90,10 give top -10 and right 120, so the result is
		// 70,20.
		if (top < topBound)  {
			result.y = topBound + size.height; // move down
		} else if (bottom > bottomBound) {
			result.y = bottomBound; // move up
		}

		if (left < leftBound) {
			result.x = leftBound; // move right
		} else if (right > rightBound) {
			result.x = rightBound - size.width; // move left
		}

		return result;
	}
	
	
	/**
	 * Creates a buffered image of the given component with its current size.
	 * 
	 * @param component the component to paint
	 * @return the image the component was painted into
	 */
	public static BufferedImage createImage(Component component) {
		// TYPE_INT_RGB has no alpha, so transparent areas come out opaque. A zero width or height
		// makes the BufferedImage constructor throw.
		BufferedImage img = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			component.paint(g);
		} finally {
			g.dispose();
		}
		return img;
	}
	
	/**
	 * Draws outlined text of the given font with the given settings.
	 * 
	 * @param g2 the graphics to draw on
	 * @param text the text to draw
	 * @param font the font of the text
	 * @param outlineColor the color of the outline
	 * @param fillColor the color of the glyph interior
	 */
	public static void drawOutlinedText(Graphics2D g2, String text, Font font, Color outlineColor, Color fillColor) {
		
		// save graphics properties for later reset
		Color color = g2.getColor();
		Stroke strokeBefore = g2.getStroke();
		RenderingHints renderingHints = g2.getRenderingHints();
		
		// These hints are undone when the saved set is restored below.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// set outline and fill styles
		Stroke outlineStroke = new BasicStroke(2.0f);
		GlyphVector gv = font.createGlyphVector(g2.getFontRenderContext(), text);
		// The outline is placed at the glyph vector origin, so the baseline starts at 0,0 of g2's
		// current transform. Callers translate beforehand.
		Shape textOutline = gv.getOutline();
		g2.setColor(outlineColor);
		g2.setStroke(outlineStroke);
		g2.draw(textOutline);
		g2.setColor(fillColor);
		// Filling after the 2 px stroke covers the stroke's inner half, leaving about 1 px of
		// outline outside the glyphs.
		g2.fill(textOutline);
		
		// restore graphics properties
		g2.setColor(color);
		g2.setStroke(strokeBefore);
		g2.setRenderingHints(renderingHints);	}
	
}
