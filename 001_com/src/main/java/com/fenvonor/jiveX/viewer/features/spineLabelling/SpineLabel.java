package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.CenterHandle;
import com.fenvonor.dicomTk.model.internalpstate.CoordinateMapper;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.viewer.features.spineLabelling.AnatomicalPlaneDetector.AnatomicalPlane;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Text label belonging to one SpineLabellingGraphicObject. Index -1 means the label is not tied to
 * an image of the series, and label stays NOT_SET until setLabel is called.
 */
public class SpineLabel extends TextLabel {

	public static final String NOT_SET = "not set";
	private String label = NOT_SET;
	/**
	 * -1 is the "no image" marker; PlaneSpineLabelGenerator treats a label with this index as
	 * infinitely far from every plane.
	 */
	private int index = -1;
	private AnatomicalPlane plane = AnatomicalPlane.UNKNOWN;
	private SpineLabellingGraphicObject graphicObject = null;
	private Color color;
	private CoordinateMapper shape;
	private boolean selected = false;
	private boolean visible = true;
	/** whether the label carries the selected flag of its shared point; nothing sets it */
	private boolean selectedFlag = false;
	/** whether the label is shown on the current series, as the graphic object last painted it */
	private boolean visibleOnSeries = true;
	/** whether the label belongs to the SOP instance shown, as the graphic object last painted it */
	private boolean sameSop = false;

	/**
	 * Create a text label for spine labelling. If the graphic object belonging to the label has a coordinates shared id,
	 * it will be set.
	 * @param graphicObject Graphic object the label belongs to
	 * @param color Initial color.
	 */
	public SpineLabel(SpineLabellingGraphicObject graphicObject, Color color) {
		this.graphicObject = graphicObject;
		this.color = color;
		// graphicObject is dereferenced here, so a null graphic object fails with a
		// NullPointerException.
		String sharedId = graphicObject.getSharedCoordinatesId();
		if (sharedId != null && !sharedId.isEmpty()) {
			super.setJoinedAnnotationId(sharedId);
		}
		applyDefaults();
		// The shape must exist before initialize runs, because initialize hands it to setShape.
		shape = new CenterHandle();
	}
	
	/**
	 * Create a properly initialized label.
	 * @param text Label text
	 * @param x Position
	 * @param y Position
	 * @param graphicObject Graphic object the label belongs to.
	 * @param color Color
	 */
	SpineLabel(String text, double x, double y, SpineLabellingGraphicObject graphicObject, Color color) {
		this(graphicObject, color);
		initialize(text, x, y);
	}
	
	/**
	 * Initialized spine labelling's text label.
	 * @param text Label text
	 * @param x Position
	 * @param y Position
	 */
	void initialize(String text, double x, double y) {
		super.setOffsetX(SpineLabellingConfiguration.getOffsetX());
		super.setOffsetY(SpineLabellingConfiguration.getOffsetY());
		super.setMovable(true);
		super.setEditable(false);
		super.setEnabled(true);
		super.setFrameVisible(true);
		// super.setText is used rather than the override, so building a label does not trigger
		// graphicObject.updateAll.
		super.setText(text);
		super.setPosX(x);
		super.setPosY(y);
		super.setShape(shape);
		// A NaN coordinate still gets stored, but the label is marked as not drawable.
		if (Double.isNaN(x) || Double.isNaN(y)) {
			super.setDrawable(false);
		}
	}

	/**
	 * Get label index, usually this is the index of the label in the label text list.
	 * @return Label index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set label index, usually this is the index of the label in the label text list.
	 * @param labelIndex Label index
	 */
	public void setIndex(int labelIndex) {
		this.index = labelIndex;
	}

	/**
	 * A label is attached while it is tied to an image of the series, i.e. its index is not the
	 * -1 "no image" marker.
	 * @return true if the label is tied to an image
	 */
	public boolean isAttached() {
		return index != -1;
	}

	/**
	 * Get the anatomical plane this label is in.
	 * @return Anatomical plane
	 */
	public AnatomicalPlane getPlane() {
		return plane;
	}

	/**
	 * Set the anatomical plane this label is in.
	 * @param plane Anatomical plane
	 */
	public void setPlane(AnatomicalPlane plane) {
		this.plane = plane;
	}

	/**
	 * Set the label text and update the graphic object.
	 * {@inheritDoc}
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		// Every text change redraws the whole graphic object, so bulk edits cost one updateAll per
		// label.
		graphicObject.updateAll();
	}
	
	@Override
	public void disableMoving() {
		setMovable(false);
	}
	
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	public void setGraphicObject(SpineLabellingGraphicObject graphic) {
		graphicObject = graphic;
	}
	
	/**
	 * Only plane, index and graphicObject are added to the superclass hash; label, color, selected
	 * and visible do not count. Changing index or plane while the label sits in a hash-based
	 * collection loses it there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((plane == null) ? 0 : plane.hashCode());
		result = prime * result + index;
		result = prime * result + ((graphicObject == null) ? 0 : graphicObject.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpineLabel other = (SpineLabel) obj;
		if (plane != other.plane)
			return false;
		if (index != other.index)
			return false;
		if (graphicObject == null) {
			if (other.graphicObject != null)
				return false;
		} else if (!graphicObject.equals(other.graphicObject))
			return false;
		return true;
	}
	
	public SpineLabellingGraphicObject getGraphicObject() {
		return graphicObject;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public Color getColor() {
		return color;
	}

	/**
	 * Spine labelling's hit test. If the label is locked, the superclass hit test is used.
	 * If it is not locked, the label's text rectangle and the line segment between 
	 * label line start and center point is hit-tested.
	 * {@inheritDoc}
	 */
	@Override
	public boolean hitTest(double x, double y) {
		// A modified graphic object counts as locked, and then only the superclass hit test
		// applies.
		if (isLabelLocked()) {
			return super.hitTest(x, y);
		}
		else {
			boolean hit = false;
			// Both hit flags are cleared first, so a miss never leaves a hit from an earlier test
			// behind.
			setHovered(false);
	        setDragging(false);
	        int proximity = getHitTolerance();
	        if (isWithinBounds(x, y, proximity)) {
	        	setHovered(true);
	            hit = true;
	        }
	        else if (isEnabled()) {
	        	double dist = distanceToSegment(anchorX, anchorY, pointX, pointY, x, y);
	        	// distanceToSegment returns -1 for points outside the segment's box, so a negative
	        	// distance counts as a miss.
	        	if (!(dist > proximity) && !(dist < 0)) {
              	  setHovered(true);
              	  setDragging(true);
              	  hit = true;
	        	}
	        }
	        return hit;
		}
	}
	
	/**
	 * The comparisons are strict, so with tolerance 0 a point exactly on the text border is
	 * outside.
	 */
	private boolean isWithinBounds(double x, double y, double tolerance) {
	    return (x > screenLeft-tolerance && x < screenRight+tolerance
	            && y > screenTop-tolerance && y < screenBottom+tolerance);
	}

	private boolean isNearSegment(double x, double y, double tolerance) {
	    double dist;
	    if (isEnabled()) {
	        dist = distanceToSegment(anchorX, anchorY, pointX, pointY, x, y);
	        // The box pre-filter in distanceToSegment always uses the hit tolerance, not the
	        // tolerance passed here.
	        return (dist <= tolerance && dist >= 0);
	    }
	    return false;
	}
	
	/**
	 * Spine labeling specific point in shape test. It checks if the point is in the textbox or on the line
	 * between the label line start and the label line end.
	 */
	public boolean containsPoint(double x, double y) {
		// With tolerance 0, only points strictly inside the text box or at distance exactly 0 from
		// the line match.
		if (isWithinBounds(x, y, 0)) {
			return true;
		}
		else {
			return isNearSegment(x, y, 0);
		}
	}
	
	@Override
	protected void updatePosition(Dimension destinationSize, VisibleImageState visibleImageState, DisplayAreaState destinationArea) {
		super.updatePosition(destinationSize, visibleImageState, destinationArea);
		// The cast truncates, so a line end at 12.9 maps the handle to pixel 12.
		shape.mapCoordinates(new int[]{(int)pointX}, new int[]{(int)pointY});
	}
	
	/**
	 * Checks if the label is locked.
	 * @return if the label is locked
	 */
	private boolean isLabelLocked() {
		return graphicObject.isModified();
	}
	
	private int getHitTolerance() {
        // The tolerance is the base click tolerance, the same for every series.
        return clickTolerance;
	}
	
	/**
	 * Returns -1 when the point lies outside the segment's bounding box widened by the hit
	 * tolerance. Otherwise it returns GeometryUtils.pointLineDistance.
	 */
	private double distanceToSegment(double segX0, double segY0, double segX1, double segY1, double pointX, double pointY) {
    	
    	// check if point is located in the smallest (axis-aligned) rectangle which contains the given line on both ends,
    	// else it is located out of the line segment, which saves some time for performing the real calculation.
    	double minX = Double.min(segX0, segX1);
    	double minY = Double.min(segY0, segY1);
    	double maxX = Double.max(segX0, segX1);
    	double maxY = Double.max(segY0, segY1);
    	double tolerance = getHitTolerance();
    	if (pointX > minX - tolerance && pointX < maxX + tolerance) {
    		if (pointY > minY - tolerance && pointY < maxY + tolerance) {
    			return GeometryUtils.pointLineDistance(segX0, segY0, segX1, segY1, pointX, pointY);
    		}
    	}
    	return -1;
    }

	public void setSelected(boolean selected) {
	    this.selected = selected;
	};

	public boolean isSelected() {
	    return selected;
	}
	
	public boolean isSelectedFlag() {
		return selectedFlag;
	}

	public void setVisibleOnSeries(boolean visibleOnSeries) {
		this.visibleOnSeries = visibleOnSeries;
	}

	public void setSameSop(boolean sameSop) {
		this.sameSop = sameSop;
	}

	/**
	 * Returns true if the node is visible, else false.
	 */

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Set to true if the node should be visible, else false.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
