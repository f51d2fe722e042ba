package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.CutlineZone;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A GUI component for a cutline viewport.
 */
public class CutlineComponent extends JComponent {

	private ReferenceLine geometry = null;
	private boolean highlighted = false;
	
	/**
	 * Creates a cutline component between the source and destination
	 * viewport. The name of the component is derived from the source viewport's
	 * label, plus the tag "Cutline" and the index of this component.
	 */
	public CutlineComponent(ImageViewportModel src, ImageViewportModel dest) {
		geometry = new ReferenceLine(src, dest);
		setSize(geometry.getSize());
		setLocation(geometry.getPosition());
		ComponentNames.nameWithSuffix(this, src.getLabel(), "Cutline"+geometry.getIndex());
	}
	
	/**
	 * Paints the components content.
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (!geometry.refresh()) 
			return;

		// From here on the component covers the whole source viewport from its origin, replacing
		// the size and position set in the constructor.
		setLocation(0,0);
		setSize(geometry.getSourceViewer().getViewportSize());

		// Updated before any drawing reads the angle.
		geometry.updateAngle();
		CutlineViewportManager man = CutlineViewportManager.getInstance(); 
		// Each of these early returns also skips the handle layout below.
		if (geometry.getSourceViewer().isFocused() && !man.getShowCutlines())
			return;
		if (man.hasVisibleCutline(geometry.getSourceViewer()))
			return;
		// The clip is restored right after the zones, so only zone lines are confined to the
		// geometry bounds.
		Shape shape = g.getClip();
		g.setClip(geometry.getBounds());

		paintZones(g);
		g.setClip(shape);
		if (man.isEnabled())
			paintLengthMarks(g);
		// Must layout the handles before doing any picking operations 
		geometry.getStartHandle().layoutHorizontal();
		geometry.getEndHandle().layoutVertical();
		
		if (highlighted)
			paintDebugOverlay(g);
	}
	
	/**
	 * Paints range markings along the line geometry,
	 * the endpoints, the arrow heads and the labels of the cutline.
	 * Only painted for a focused source viewer with a locked render state.
	 * @param g
	 */
	private void paintLengthMarks(Graphics g) {
		if (!getGeometry().getSourceViewer().isFocused())
			return;
		if (!getGeometry().getRenderState().isLocked())
			return;
		paintTickMarks(g);
		paintEndpoints(g);
		paintArrowHeads(g, true);
		paintArrowHeads(g, false);
		paintLabels(g);
	}

	/**
	 * Paints tiny line segments parallel to the cutline
	 * on both of its sides, up to each extent. The last tick
	 * of each side is painted as an end mark.
	 * @param g
	 */
	private void paintTickMarks(Graphics g) {
		boolean aligned = getGeometry().getRenderState().isVisible();
		float extent1 = getGeometry().getRenderState().getFirstExtentPixels();
		float extent2 = getGeometry().getRenderState().getSecondExtentPixels();
		float unit = getGeometry().getRenderState().getLengthPixels();

		// In aligned mode each side starts at the largest whole multiple of the unit within its
		// extent. Otherwise it starts at one unit. Extent 47 and unit 10 give a start of 40, or
		// ticks at 10, 20, 30 and 40.
		float one = aligned?extent1:unit;
		float two = aligned?extent2:unit;
		float n = one;
		float m = n / unit;
		int k = (int) m;
		float multiplier = aligned?k * unit:k * unit;

		n = two;
		m = n / unit;
		k = (int) m;
		float multiplier2 = aligned?k * unit:k * unit;

		Line2D.Double segment = getGeometry().getLine();

		// Floored and kept at least 1, so a unit below one pixel cannot stall the loops, e.g. 0.4
		// steps by 1.
		double step = Math.floor(unit);
		step = step==0?1:step;
		// Second-side ticks are shifted by +pos and first-side ticks by -pos. The offset is
		// rotated by the line angle, and the whole line is translated by it.
		for (float pos = multiplier2; pos <= extent2; pos += step) {
			Point2D pointOffset = new Point2D.Double();
			double wt = Math.round(pos);
			pointOffset.setLocation(0, wt);
			AffineTransform xform = new AffineTransform();
			xform.setToIdentity();
			xform.setToRotation(getGeometry().getAngle());
			pointOffset = xform.transform(pointOffset, null);
			xform.setToIdentity();
			xform.setToTranslation(pointOffset.getX(), pointOffset.getY());
			Point2D pt0 = xform.transform(segment.getP1(), null);
			Point2D pt1 = xform.transform(segment.getP2(), null);
			int color = 1500;
			// A tick whose next unit would reach the extent is the end mark and gets kind 1400
			// instead of the translucent 1500. Extent 47, unit 10: the tick at 40 qualifies
			// because 50 ≥ 47.
			int i = (wt + unit) >= extent2?1:0;
			boolean p = i!=0;
			color = p?1400:1500;
			Line2D.Double line1 = new Line2D.Double(pt0, pt1);
			paintLine(g, line1, color);
		}
		for (float pos = multiplier; pos <= extent1; pos += step) {
			Point2D pointOffset = new Point2D.Double();
			double wt = Math.round(pos);
			pointOffset.setLocation(0,-wt);
			AffineTransform xform = new AffineTransform();
			xform.setToIdentity();
			xform.setToRotation(getGeometry().getAngle());
			pointOffset = xform.transform(pointOffset, null);
			xform.setToIdentity();
			xform.setToTranslation(pointOffset.getX(), pointOffset.getY());
			Point2D pt0 = xform.transform(segment.getP1(), null);
			Point2D pt1 = xform.transform(segment.getP2(), null);
			int color = 1500;
			int i = (wt + unit) >= extent1?1:0;
			boolean p = i!=0;
			color = p?1400:1500;
			Line2D.Double line1 = new Line2D.Double(pt0, pt1);
			paintLine(g, line1, color);
		}
	}
	
	/**
	 * Draws the segment count and "1" at the two endpoints
	 * of the cutline
	 * @param g
	 */
	private void paintLabels(Graphics g) {
		int n = getGeometry().getRenderState().getSegmentCount();
		Point2D start = getGeometry().getStartPoint();
		Point2D end = getGeometry().getEndPoint();
		String string = "";
		String string2 = "";
		// Flipping swaps which end shows the segment count and which shows "1".
		if (getGeometry().getRenderState().isFlipped()) {
			string = String.valueOf(n);
			string2 = "1";
		} else {
			string = "1";
			string2 = String.valueOf(n);
		}
		Font f = g.getFont();
		Color color = g.getColor();
		g.setFont(getGeometry().getFont());
		g.setColor(getGeometry().getColor());
		g.drawString(string, (int) end.getX() + 2, (int) end.getY() + 20);
		g.drawString(string2, (int) start.getX() - 2, (int) start.getY() + 20);
		g.setFont(f);
		g.setColor(color);
	}
	
	/**
	 * Draws a solid arrow head at one end of 
	 * the current cutline. Rotates the arrow head to 
	 * match the rotation of the cutline itself.
	 * @param g
	 */
	private void paintArrowHeads(Graphics g, boolean above) {
		// The base geometry
		double[] xpoints = { 1, 3, 3, 4, 3, 3, 1, 1};
		// Closed outline in unit space; the first and last points coincide.
		double[] ypoints = { 1, 1, 0.75, 1.25, 1.75, 1.5, 1.5, 1};
		
		// Interleaved x,y pairs, the layout AffineTransform.transform(double[]...) expects; the
		// count passed is the number of points.
		double[] points = new double[2 * xpoints.length];
		int index = -1;
		for (int i = 0; i < xpoints.length; i++) {
			index++;
			points[index] = xpoints[i];
			index++;
			points[index] = ypoints[i];
		}

		AffineTransform xform = new AffineTransform();
		final double len = 2;
		final double width = 1.35;
		final double scale = 14.0;
		xform.setToIdentity();
		// Each setTo call replaces the transform, so three separate steps are applied in order:
		// scale by 14, shift by -18.9 in x and -168 (above) or +140 (below) in y, then rotate
		// about the endpoint.
		xform.setToScale(scale, scale);
		xform.transform(points, 0, points, 0, xpoints.length);
		Point2D point = null;
		int di = 0;
		if (getGeometry().getRenderState().isFlipped()) {
			point = getGeometry().getStartPoint();
			di = 90;
		} else {
			point = getGeometry().getEndPoint();
			di = 270;
		}
		if (above)
			xform.setToTranslation(point.getX() - scale * width, point.getY() - scale * (len * 6));
		else
			xform.setToTranslation(point.getX() - scale * width, point.getY() + scale * (len * 5));
		xform.transform(points, 0, points, 0, xpoints.length);
		
		// Rotation about the marked endpoint by the line angle plus 90° when flipped (start) or
		// 270° otherwise (end).
		xform.setToRotation((getGeometry().getAngle() + Math.toRadians(di)), point.getX(), point.getY());
		xform.transform(points, 0, points, 0, xpoints.length);

		int[] xarray = new int[xpoints.length];
		int[] yarray = new int[xpoints.length];
		index = -1;
		for (int i = 0; i < xpoints.length; i++) {
			index++;
			xpoints[i] = points[index];
			index++;
			ypoints[i] = points[index];
		}
		for (int i = 0; i < xpoints.length; i++) {
			// Casting truncates toward zero.
			xarray[i] = (int) xpoints[i];
			yarray[i] = (int) ypoints[i];
		}
		
		Polygon polygon= new Polygon(xarray, yarray, xpoints.length);
		Color color = g.getColor();
		Color extColor = getGeometry().getColor();
		g.setColor(new Color(extColor.getRed(), extColor.getGreen(), extColor.getBlue(), 150));
		g.fillPolygon(polygon);
		g.setColor(color);
	}
	
	/**
	 * Paints small circles at the two endpoints of the
	 * cutline, depending on the state of the end handle.
	 * @param g
	 */
	private void paintEndpoints(Graphics g) {
		int m = 12;
		Point2D start = getGeometry().getStartPoint();
		Point2D end = getGeometry().getEndPoint();
		Color color = g.getColor();
		g.setColor(getGeometry().getColor());
		// Half the 12-pixel diameter, which centres each oval on its endpoint.
		int offset = m/2;
		int x = (int) start.getX() - offset;
		int y = (int) start.getY() - offset;
		int x2 = (int) end.getX() - offset;
		int y2 = (int) end.getY() - offset;
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();
		g2d.setRenderingHints(TextRenderer.qualityHints);
		// The end handle width selects the style. 200 fills both dots. 130 draws the end
		// translucent with an outline and the start solid. 120 does the reverse. Other widths draw
		// no dots.
		if (getGeometry().getEndHandle().getHandleWidth() == 200) {
			g.fillOval(x, y, m, m);
			g.fillOval(x2, y2, m, m);
		}
		if (getGeometry().getEndHandle().getHandleWidth() == 130) {
			Color c = getGeometry().getColor();
			Color fill = new Color(c.getRed(), c.getGreen(), c.getBlue(), 100);
			Color g2dColor = g.getColor();
			g.setColor(fill);
			g.fillOval(x2, y2, m, m);
			g.setColor(g2dColor);
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(1.0f));
			// drawOval covers one pixel more than its size, so m-1 keeps the outline within the
			// m-pixel fill.
			g.drawOval(x2, y2, m-1, m-1);
			g2d.setStroke(oldStroke);
			g.fillOval(x, y, m-1, m-1);
			g.drawOval(x, y, m-1, m-1);
		} else if (getGeometry().getEndHandle().getHandleWidth() == 120) {
			Color c = getGeometry().getColor();
			Color fill = new Color(c.getRed(), c.getGreen(), c.getBlue(), 100);
			Color g2dColor = g.getColor();
			g.setColor(fill);
			g.fillOval(x, y, m, m);
			g.setColor(g2dColor);
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(1.0f));
			g.drawOval(x, y, m-1, m-1);
			g2d.setStroke(oldStroke);
			g.fillOval(x2, y2, m-1, m-1);
			g.drawOval(x2, y2, m-1, m-1);
		}
		g.setColor(color);
		g2d.setRenderingHints(hints);
	}
	
	/**
	 * Paints the rotate and translate zone lines and the
	 * line of the active zone.
	 * @param g
	 */
	private void paintZones(Graphics g) {
		Line2D.Double top = getZoneLine(CutlineZone.ROTATE_ZONE_LEFT);
		Line2D.Double bottom = getZoneLine(CutlineZone.ROTATE_ZONE_RIGHT);
		Line2D.Double right = getZoneLine(CutlineZone.TRANSLATE_ZONE_LEFT);
		Line2D.Double left = getZoneLine(CutlineZone.TRANSLATE_ZONE_RIGHT);
		paintLine(g, top, 1000);
		paintLine(g, bottom, 1000);
		paintLine(g, right, 1000);
		paintLine(g, left, 1000);
		
		// The active zone line is drawn, at double width, only when the start handle width is 110
		// or 100.
		switch (geometry.getStartHandle().getHandleWidth()) {
			case 110:
			case 100:
				paintLine(g, getActiveZoneLine(), 1300);
				break;
	
			default:
				break;
		}
	}

	/**
	 * Paints a line
	 * @param g
	 * @param line
	 * @param color int denoting the kind of line. 
	 * 1300 doubles the stroke width, 1500 paints the line translucent.
	 */
	private void paintLine(Graphics g, Line2D.Double line, int color) {
		Graphics2D g2d = ((Graphics2D)g);
		Stroke oldStroke= g2d.getStroke();
		Color col = g.getColor();
		RenderingHints prev = ((Graphics2D)g).getRenderingHints();
		((Graphics2D)g).setRenderingHints(TextRenderer.qualityHints);
		// Width comes from the manager's density, doubled for kind 1300.
		int density = CutlineViewportManager.getInstance().getCutlineDensity();
		if (color == 1300)
			density *= 2; 
		float[] array = getGeometry().getColorComponents();
		int i = BasicStroke.CAP_SQUARE;
		int j = BasicStroke.JOIN_BEVEL;
		// The geometry colour components serve as the dash pattern. BasicStroke rejects an empty
		// dash array, negative entries or all zeros.
		Stroke stroke = new BasicStroke(density, i, j, 1.0f, array, 0.0f);
		Color c = getGeometry().getColor();
		Color c2 = null;
		if (getGeometry().isHighlighted()) {
			c = c.brighter();
		}
		if (color == 1500) {
			Color b = c;
			Color a = new Color(b.getRed(), b.getGreen(), b.getBlue(), 100);
			c2 = a;
		}
		if (c2 != null)
			g.setColor(c2);
		else
			g.setColor(c);
		g2d.setStroke(stroke);
		// Any coordinate beyond ±1,000,000 skips the draw. The previous stroke, colour and
		// hints of g are restored first.
		if (line.x1 > 1000000 ||
				line.y1 > 1000000 ||
				line.x2 > 1000000 ||
				line.y2 > 1000000 ||
				line.x1 < -1000000 ||
				line.y1 < -1000000 ||
				line.x2 < -1000000 ||
				line.y2 < -1000000) {
			g2d.setRenderingHints(prev);
			g2d.setStroke(oldStroke);
			g.setColor(col);
			return;
		}
		g.drawLine((int) line.x1, (int) line.y1, (int) line.x2, (int) line.y2);
		g2d.setRenderingHints(prev);
		g2d.setStroke(oldStroke);
		g.setColor(col);
	}

	/**
	 * Computes the handle points of the zones along the
	 * perpendicular of the cutline, starting at its first point.
	 */
	private void updateZonePoints() {
		Point2D.Double p1 = (Point2D.Double) getGeometry().getLine().getP1();
		Point2D.Double p2 = (Point2D.Double) getGeometry().getLine().getP2();
		double angle0 = Math.atan2(p2.y - p1.y, p2.x - p1.x);
		double angle90 = Math.toRadians(90);
		// dx = sin(90° - a)·c = cos(a)·c and dy = sin(a)·c, so handles advance along the direction
		// from p1 to p2. At angle 0, dx equals the cumulative length and dy is 0.
		double radians = angle90 - angle0;
		// cum[0] stays 0, so handle 0 is p1. Handle i sits at the summed length of zones up to
		// ordinal i-1.
		double[] cum = new double[CutlineZone.values().length + 1];
		Point pnt = new Point((int) p1.x, (int) p1.y);
		getGeometry().setHandle(pnt, 0);
		getGeometry().computeWeights();
		for (CutlineZone sec:CutlineZone.values()) {
			int i = sec.ordinal()+1;
			double pos = sec.getWeight() * getGeometry().getOffset() ;
			// Left zones are scaled by weights[0], right zones by weights[1], and centre zones are
			// unscaled. A zone that is none of these adds nothing.
			if (sec.isLeft())
				cum[i] = pos * getGeometry().getWeights()[0];
			else if (sec.isRight())
				cum[i] = pos * getGeometry().getWeights()[1];
			else if (sec.isCenter())
				cum[i] = pos;
			if (i != 0)
				cum[i] += cum[i-1];
			double dx = Math.sin(radians) * cum[i];
			double dy = Math.cos(radians) * cum[i];
			Point newpnt = new Point((int) (pnt.x + dx), (int) (pnt.y + dy));
			getGeometry().setHandle(newpnt, i);
		}
	}
	
	private Line2D.Double getActiveZoneLine() {
		return getZoneLine(geometry.getStartHandle().getHitZone());
	}
	
	private Line2D.Double getZoneLine(CutlineZone sec) {
		// Recomputes all handles on every call. The line runs from handle ordinal to ordinal+1, so
		// the handle array needs one entry more than there are zones.
		updateZonePoints();
		int i = sec.ordinal();
		Point[] array = getGeometry().getHandles(); 
		Line2D.Double line = new Line2D.Double();
		line.x1 = array[i].x;
		line.y1 = array[i].y;
		line.x2 = array[i+1].x;
		line.y2 = array[i+1].y;
		return line;
	}
	
	/**
	 * Helper method for indicating the L and R zones of the end of the segment. Useful for debugging.
	 * @param g
	 */
	private void paintBox(Rectangle r, Graphics g, boolean hi, boolean in, boolean out) {
		g.drawRect(r.x, r.y, r.width, r.height);
		if (hi) {
			g.setColor(new Color(0, 1, 0, 0.4f));
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		if (in)
			g.drawString("L", r.x + 5, r.y + 10);
		if (out)
			g.drawString("R", r.x + 5, r.y + 10);
	}

	public ReferenceLine getGeometry() {
		return geometry;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	private void paintDebugOverlay(Graphics g) {
		boolean dbg = geometry.isMidpointMode();
		if (dbg) {
			if (geometry.getLine().getP2() != null) {
				Point2D.Double pp2 = (Point2D.Double) geometry.getLine().getP2();
				g.setColor(Color.blue);
				g.drawRect((int)pp2.x-5, (int)pp2.y-5, 10, 10);
			}
			if (geometry.getLine().getP1() != null) {
				Point2D.Double pp1 = (Point2D.Double) geometry.getLine().getP1();
				g.setColor(Color.RED);
				g.drawRect((int)pp1.x-5, (int)pp1.y-5, 10, 10);
			}
		}
		//Paint the origin
		g.setColor(Color.magenta);
		g.drawRect(getLocation().x, getLocation().y, getSize().width, getSize().height);

		AffineTransform xform = new AffineTransform();
		xform.setToIdentity();
		Point2D.Double rotCenter = geometry.getCenter();
	
		g.setColor(Color.ORANGE);
		g.drawRect((int)rotCenter.x-3, (int)rotCenter.y-3, 6, 6);

		xform.rotate(geometry.getAngle(), rotCenter.x, rotCenter.y);
		g.setColor(Color.pink);
		Graphics2D g2d = ((Graphics2D)g);
		AffineTransform saved = g2d.getTransform();
		// Appends the rotation to the transform of g, so the boxes below are drawn rotated about the
		// centre. The original transform is restored afterwards.
		g2d.transform(xform);
		
		g.setColor(Color.CYAN);
		CutlineZoneLayout left2 = geometry.getStartHandle();
		for (int i = 0; i < left2.getZones().size(); i++) {
			// Assumes every zone entry is both a CutlineHandle and a Rectangle.
			CutlineHandle r = left2.getZones().get(i);
			paintBox((Rectangle)r, g2d, r.isHighlighted(), false, false);
		}
		g.setColor(Color.YELLOW);
		CutlineZoneLayout right2 = geometry.getEndHandle();
		for (int i = 0; i < right2.getZones().size(); i++) {
			CutlineHandle r = right2.getZones().get(i);
			boolean hi = r.isHighlighted();
			boolean in = false;
			boolean out = false;
			CutlineZone z = r.getZone();
			if (z != null) {
				in = z.isExtentLeft();
				out = z.isExtentRight();
			}
			paintBox((Rectangle)r, g2d, hi, in, out);
		}
		
		xform.setToIdentity();
		g2d.setTransform(saved);
		g.setColor(Color.red.brighter());
	}

}
