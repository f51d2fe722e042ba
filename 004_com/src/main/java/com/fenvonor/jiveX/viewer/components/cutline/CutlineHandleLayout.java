package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.CutlineZone;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * For painting and generating areas in cutlines. Needed for managing the zones
 * in cutlines for action handling.
 */
public class CutlineHandleLayout {

	/** Areas for handling mouse event */
	private Vector<CutlineHandle> zones;

	/** The area */
	private Dimension bounds;

	/** The origin of the layout */
	private Point2D.Double origin;

	/** The current size in pixels of a zone */
	private int zoneSize;
	
	/** Reference to the line model instance */
	private ObliqueReferenceLine cutlineModel;
	
	/** The handle state used for the extent layout */
	private HandleState layoutSource;

	private double width;
	
	/** True if the layout was created from the cutline model */
	private boolean fromModel;

	/**
	 * Constructor that will make the class retrieve all it's data from the
	 * model
	 * 
	 * @param cutlineModel
	 */
	public CutlineHandleLayout(ObliqueReferenceLine cutlineModel) {
		// Zones are sized in percent of 100 and truncated to ints. For example, ratio 0.25 gives
		// 25 and moves the next offset to 25.
		zones = new Vector<CutlineHandle>();
		origin = new Point2D.Double();
		zoneSize = 200;
		this.cutlineModel = cutlineModel;
		fromModel = true;
		bounds = this.cutlineModel.getSize();
		if (this.cutlineModel.getPosition() != null) {
			origin.x = this.cutlineModel.getPosition().x;
			origin.y = this.cutlineModel.getPosition().y;
		}
		int currentOffset = 0;
		// Only cutline zones are created, in enum declaration order. checkPoint and layoutWidth
		// rely on this same filtered order to index the list.
		for (CutlineZone zone : CutlineZone.values()) {
			if (zone.isCutlineZone()) {
				int currentDimension = (int) (100 * zone.getRatio());
				CutlineHandle cutlineArea = new CutlineHandle(currentDimension,
						currentOffset);
				zones.add(cutlineArea);
				currentOffset += currentDimension;
			}
		}
	}

	/**
	 * Constructor that will make the class retrieve all it's data from it's
	 * HandleState
	 * 
	 * @param cms
	 * @param cutlineModel
	 */
	public CutlineHandleLayout(HandleState cms, ObliqueReferenceLine cutlineModel) {
		zones = new Vector<CutlineHandle>();
		origin = new Point2D.Double();
		zoneSize = 200;
		layoutSource = cms;
		this.cutlineModel = cutlineModel;
		fromModel = false;
		bounds = cms.getSize();
		if (cms.getLocation() != null) {
			origin.x = cms.getLocation().x;
			origin.y = cms.getLocation().y;
		}
		int currentOffset = 0;
		// Only extent zones are created, in enum declaration order. layoutZones and checkPoint
		// index the list in that order.
		for (CutlineZone zone : CutlineZone.values()) {
			if (zone.isExtentZone()) {
				int currentDimension = (int) (100 * zone.getRatio());
				CutlineHandle cutlineArea = new CutlineHandle(currentDimension,
						currentOffset);
				zones.add(cutlineArea);
				currentOffset += currentDimension;
			}
		}
	}

	/**
	 * Layout for Width
	 */
	public void layoutWidth() {
		
		// Requires the layout to be built from the model, since the list must hold the cutline
		// zones. The line spans width centered on the midpoint.
		width = cutlineModel.getScale();
		bounds.width = (int) width;
		Point2D.Double midpoint = cutlineModel.getMidpoint();
		origin.x = midpoint.x - width / 2;
		origin.y = midpoint.y;
		
		int index = 0;
		double currentX = origin.x;
		
		cutlineModel.computeEndpointRatios();
		double[] ratios = cutlineModel.getEndpointRatios();
		for (CutlineZone zone : CutlineZone.values()) {
			if (zone.isCutlineZone()) {
				double zoneSize = width * zone.getRatio();
				if (zone.isLeft()) {
					// End zones shrink by the endpoint ratios. For example, width 200 and ratio
					// 0.2 give 40, and endpoint ratio 0.5 gives 20 (truncated).
					zoneSize *= ratios[0]; 
				} else if (zone.isRight()) {
					zoneSize *= ratios[1]; 
				}			
				int currentSize = (int) zoneSize;
				zones.get(index).setHorizontalBounds(
						currentSize,
						currentX, origin.y);
				currentX += currentSize;
				index++;
			}
		}
	}

	/**
	 * When using the handlestate for layout
	 */
	public void layoutZones() {
		// Requires the HandleState constructor, because layoutSource is null otherwise.
		float scaledSpan = layoutSource.getScaledSpan();
		bounds.height = (int) scaledSpan;
		float startLength = layoutSource.getScaledStart();
		float endLength = layoutSource.getScaledEnd();
		
		Point2D.Double location = cutlineModel.getMidpoint();
		origin.x = location.x;
		origin.y = location.y;
		
		// Find starting coordinates depending on origin
		double currentY = origin.y - scaledSpan / 2;
		int index = 0;
		for (CutlineZone zone : CutlineZone.values()) {
			// Assumes every zone that is not a cutline zone is an extent zone, matching the list
			// built from the HandleState.
			if (!zone.isCutlineZone()) {
				int currentSize = 0;
				if (zone.isExtentLeft()) {
					// Extent balls are 12 px, centered (-6) at the start and end lengths from the
					// midpoint.
					currentSize = 12;
					currentY = origin.y - startLength - 6;
				} else if (zone.isExtentRight()) {
					currentSize = 12;
					currentY = origin.y + endLength - 6;
				} else
					currentSize = (int) scaledSpan - 24;
				zones.get(index).setVerticalBounds(currentSize, currentY,
						origin.x);
				currentY += currentSize;
				index++;
			}
		}
	}

	public Vector<CutlineHandle> getZones() {
		return zones;
	}

	public boolean containsPoint(Point eventPoint, boolean busy) {
		return checkPoint(new Point2D.Double(eventPoint.x, eventPoint.y), busy);
	}

	/**
	 * Used for understanding where a mouse event fired
	 * 
	 * Checks if the point is contained by any of the HandleLayout's zones and
	 * performs zone selection
	 * 
	 * @param p
	 *            the Point2D passed
	 * @param busy 
	 * @return true if the point was contained in one of the zones
	 */
	private boolean checkPoint(Point2D.Double p, boolean busy) {
		// Rotate around angle and point in cutline model to find the zone on
		// the zone rectangles
		Point2D.Double pp = rotatePoint(p);
		boolean contained = false;

		// Run through and check
		if (busy) {
			// A busy layout returns before the reset, so the zone selected at press stays selected
			// during the drag.
			return true;
		}
		resetZones();
		int zoneCount = 0;
		for (CutlineZone z : CutlineZone.values()) {
			// Model layouts test only cutline zones and state layouts only extent zones. zoneCount
			// advances only for tested zones, so it matches the list index.
			if (!isFromModel() && z.isCutlineZone() || isFromModel()
					&& z.isExtentZone())
				continue;
			contained = zones.get(zoneCount).contains((int) pp.x,
					(int) pp.y);
			if (contained) {
				if (!busy){ 
					// Hovering the spacer reports no hit and leaves every zone unselected.
					if (z.equals(CutlineZone.EXTENT_SPACER_CENTER)) {
						//avoid any changes if hovering over spacer
						return false;
					}
					
					zones.get(zoneCount).setSelected(true);
					
					// Set it as the active zone
					zones.get(zoneCount).setZone(z);
					updateZoneSize(z.name());
				}
				return contained;
			} else
				zoneCount++;
		}
		return contained;
	}

	/**
	 * Rotates the point back by the cutline angle around the cutline midpoint
	 */
	private Point2D.Double rotatePoint(Point2D.Double pp) {
		Point2D.Double result = new Point2D.Double();
		Point2D.Double midpoint = cutlineModel.getMidpoint();
		double angle = cutlineModel.getAngle();
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();
		// Undoing the cutline rotation lets the hit test use axis-aligned zone rectangles.
		transform.rotate(angle * -1, midpoint.x, midpoint.y);
		transform.transform(pp, result);
		return result;
	}

	/**
	 * Sets the zone size for a mouse hit on the named zone
	 * 
	 * @param name
	 */
	private void updateZoneSize(String name) {
		// Zones not listed here keep the default size of 200 set by resetZones.
		if (name.equals(CutlineZone.ROTATE_ZONE_LEFT.name())
				|| name.equals(CutlineZone.ROTATE_ZONE_RIGHT.name()))
			zoneSize = 100;
		else if (name
				.equals(CutlineZone.TRANSLATE_ZONE_LEFT.name())
				|| name.equals(CutlineZone.TRANSLATE_ZONE_RIGHT
						.name()))
			zoneSize = 110;
		else if (name.equals(CutlineZone.ROTATION_CENTER_ZONE
				.name()))
			zoneSize = 140;
		else if (name.equals(CutlineZone.EXTENT_BALL_LEFT.name()))
			zoneSize = 120;
		else if (name.equals(CutlineZone.EXTENT_BALL_RIGHT.name()))
			zoneSize = 130;
	}

	public int getZoneSize() {
		return zoneSize;
	}

	/**
	 * Get the Area that is currently selected from the zone vector
	 * 
	 * @return the zone
	 */
	public CutlineZone getActiveZone() {
		// Returns null when no zone is selected; otherwise the first selected zone wins.
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).isSelected()) {
				return zones.get(i).getZone();
			}
		}
		return null;
	}

	/**
	 * Reset zone sizes to default and unselect
	 */
	public void resetZones() {
		for (int i = 0; i < zones.size(); i++) {
			zones.get(i).setSelected(false);
		}
		zoneSize = 200;
	}

	public boolean isFromModel() {
		return fromModel;
	}

}
