package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.CutlineZone;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Specifies the position of the cutline zones inside
 * a rectangle.
 */
public class CutlineZoneLayout {

	// Size of the rectangle
	//
	private Dimension bounds;
	
	/** Origin of the rectangle to render. */
	private Point2D.Double origin = new Point2D.Double();
	
	/**
	 * 200 is the width when no zone is hit. clearZoneHits restores it and updateHandleWidth
	 * overrides it.
	 */
	private int handleWidth = 200;

	/** List of zones
	  * @see CutlineHandle */
	private Vector<CutlineHandle> zones = new Vector<CutlineHandle>();

	/** The model to layout. */
	private CutlineModel cutline = null;
	
	/** The section doing the actual rendering. */
	private ReferenceLine section = null;

	/** The width passed into section (in pixels). */
	private double width;
	
	/** The flag to switch between section and cutline mode. */
	private boolean sectionMode = false;
		
	/**
	 * Constructor for a cutline wrapper, used by someone outside of the refernence line.
	 * @param cutline The cutline.
	 * @param section The reference line.
	 */
	public CutlineZoneLayout(CutlineModel cutline, ReferenceLine section) {
		// Cutline mode: one handle per extent zone, in enum order. Initial widths are 100 times
		// the zone weight, truncated, and placed end to end; for example weight 0.25 gives 25, and
		// the next handle starts at offset 25.
		this.cutline = cutline;
		this.section = section;
		this.sectionMode = false;
		this.bounds = cutline.getSize();
		if (cutline.getLocation() != null) {
			this.origin.x = (double)cutline.getLocation().x;
			this.origin.y = (double)cutline.getLocation().y;
		}
		int offset = 0;
		for (CutlineZone zone: CutlineZone.values()) {
			if (zone.isExtentZone()) {
				int width = (int)(100*zone.getWeight());
				zones.add(new CutlineHandle(width, offset));
				offset += width;	
			}
		}			
	}
	
	/**
	 * Constructor for a cutline wrapper, used by a reference line to adjust the handles.
	 * @param section The reference line.
	 */
	public CutlineZoneLayout(ReferenceLine section) {
		// Section mode: one handle per cutline zone, in enum order. hitTestPoint relies on this
		// order to match zones to handles.
		this.section = section;
		this.sectionMode = true;
		this.bounds = this.section.getSize();
		if (this.section.getPosition() != null) {
			this.origin.x = (double)this.section.getPosition().x;
			this.origin.y = (double)this.section.getPosition().y;
		}
		int offset = 0;
		for (CutlineZone zone: CutlineZone.values()) {
			if (zone.isCutlineZone()) {
				int width = (int)(100*zone.getWeight());
				zones.add(new CutlineHandle(width, offset));
				offset += width;	
			}
		}
	}
	
	/**
	 * Layout the handle vertically. This is relative to the layoutHorizontal method which
	 * does the layout horizontally.
	 */
	public void layoutVertical() {
		// Uses the cutline model, so this is only valid for layouts made with the cutline
		// constructor.
		int slack = 0;
		float length = cutline.getTotalLengthPixels();
		bounds.height = (int)length;

		float left = cutline.getFirstExtentPixels();
		float right = cutline.getSecondExtentPixels();

		int offset = 0;

		Point2D.Double p = section.getCenter();
		origin.x = p.x;
		origin.y = p.y;

		double y = origin.y - length/2.0F;
		int index = 0;

		for (CutlineZone zone: CutlineZone.values()) {
			if (!zone.isCutlineZone()) {
				// Each extent ball is 12 px tall and centred on its extent distance from the line
				// centre. The other zone spans the length minus 24; for example length 200 gives
				// 176.
				if (zone.isExtentLeft()) {
					slack = 12;
					y = origin.y - left - slack/2.0;
				} else if (zone.isExtentRight()) {
					slack = 12;
					y = origin.y + right - slack/2.0;
				} else {
					slack = (int)length - 24;
				}
				zones.get(index).placeVertical(slack, y, origin.x);
				// increment the y-position
				y += slack;
				index++;
			}
		}			
	} // layoutVertical

	/**
	 * Layout the zones horizontally. This is relative to the layoutVertical method which
	 * does the layout vertically.
	 */
	public void layoutHorizontal() {

		// Uses section geometry only, so it works in both modes.
		width = section.getOffset();
			
		bounds.width = (int)width;

		Point2D.Double p = section.getCenter();
		origin.x = p.x-width/2.0;
		origin.y = p.y;
			
		// Calculate the positions of the cutline zones.
		//
		int index = 0;
		double x = origin.x;
			
		// Weights must be recomputed before they are read.
		section.computeWeights();
		double[] weights = section.getWeights();
			
		double partialWidth;
		for (CutlineZone zone: CutlineZone.values()) {
			if (zone.isCutlineZone()) {
				// Left zones are scaled by weights[0] and right zones by weights[1]. For example,
				// width 400, zone weight 0.1 and weights[0] 0.5 give 20 px. Truncation can leave
				// the row a few pixels short of the full width.
				partialWidth = width*zone.getWeight();
				if (zone.isLeft()) {
					partialWidth *= weights[0];
				} else if (zone.isRight()) {
					partialWidth *= weights[1];
				}
				int slack = (int) partialWidth;
				zones.get(index).placeHorizontal(slack, x, origin.y);
				
				// increment the x-position
				x += slack;
				index++;
			}
		}			
	} // layoutHorizontal


	public Vector<CutlineHandle> getZones() {
		return zones;
	}	

	/**
	 * Hittest for rectangle
	 * @param p      The point to test
	 * @param inMove Flag indicating that the cutline is being moved
	 * @return True if a zone was hit
	 */
	public boolean hitTest(Point p, boolean inMove) {
		return hitTestPoint(new Point2D.Double(p.x, p.y), inMove);
	} // hitTest

	/**
	 * Rotates the point to match the angle of the cutline
	 * then compares the point to the various zones
	 * @param p      The point to test
	 * @param inMove Flag indicating that the cutline is being moved
	 * @return True if a zone was hit
	 */
	private boolean hitTestPoint(Point2D.Double p, boolean inMove) {
		// The point is turned back by the line angle around its centre, so axis-aligned handle
		// rectangles can be tested.
		p = rotatePoint(p);
		boolean result = false;
		int index = 0;
		// During a move this returns true before clearing, so the zone highlighted at press time
		// stays reported.
		if (inMove) { return true; }
		clearZoneHits();
		for (CutlineZone zone: CutlineZone.values()) {
			// Zones that belong to the other mode are skipped without advancing index. This keeps
			// index aligned with the handles the constructor added.
			if ((isSectionMode() ? false : zone.isCutlineZone())
				|| (isSectionMode() ? zone.isExtentZone() : false)) {
				continue;
			}
			result = zones.get(index).contains((int)p.x, (int)p.y);
			if (result) {
				if (!inMove) {
					// A hit on the centre extent spacer counts as no hit and highlights nothing.
					if (zone.equals(CutlineZone.EXTENT_SPACER_CENTER) == true) {
						return false;
					}
					zones.get(index).setHighlighted(true);
					zones.get(index).setZone(zone);
					updateHandleWidth(zone.name());
				}
				break;
			}
			index++;
		}
		return result;
	} // hitTestPoint
		
	/**
	 * Rotates the point using current angle.
	 */
	private Point2D.Double rotatePoint(Point2D.Double p) {
		// Transformation
		//
		Point2D.Double offset = section.getCenter();
		AffineTransform xform = new AffineTransform();
		xform.setToIdentity();
		xform.rotate(section.getAngle()*-1, offset.x, offset.y);

		Point2D.Double result = new Point2D.Double();
		xform.transform(p, result);

		return result;
	}

	private void updateHandleWidth(String last) {
		// Zones not listed here leave handleWidth unchanged.
		if (last.equals(CutlineZone.ROTATE_ZONE_LEFT.name())
			|| last.equals(CutlineZone.ROTATE_ZONE_RIGHT.name())) {
			handleWidth = 100;
		}
		else if (last.equals(CutlineZone.TRANSLATE_ZONE_LEFT.name())
			|| last.equals(CutlineZone.TRANSLATE_ZONE_RIGHT.name())) {
			handleWidth = 110;
		}
		else if (last.equals(CutlineZone.ROTATION_CENTER_ZONE.name())) {
			handleWidth = 140;
		}
		else if (last.equals(CutlineZone.EXTENT_BALL_LEFT.name())) {
			handleWidth = 120;
		}
		else if (last.equals(CutlineZone.EXTENT_BALL_RIGHT.name())) {
			handleWidth = 130;
		}
	} // updateHandleWidth
	
	public int getHandleWidth() {
		return handleWidth;
	} // getHandleWidth
	 	
	/**
	 * Returns the cutline zone that was found through the hittest
	 * procedure.
	 * @return The cutline zone from the component
	*/
	public CutlineZone getHitZone() {
		// Returns the first highlighted handle's zone, or null when none is highlighted.
		for (int i=0; i<zones.size(); i++) {
			if (zones.get(i).isHighlighted()) {
				return zones.get(i).getZone();
			}
		}
		return null;
	}
	
	/**
	 * Resets handle highlights.
	 */
	public void clearZoneHits() {
		for (int i=0; i<zones.size(); i++) {
			zones.get(i).setHighlighted(false);
		}
		handleWidth = 200;
	}

	/**
	 * Returns the mode.
	 * @return True if this object is used with a reference line.
	 */
	public boolean isSectionMode() {
		return sectionMode;
	}
	
} // CutlineZoneLayout
