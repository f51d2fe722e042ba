package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Base of everything drawn over an image by the internal presentation state: the graphic objects
 * ({@link AbstractGraphicObject}) and the text labels ({@link TextLabel}). It holds what all of them
 * share: who created the annotation and when, the layer it belongs to, and its interaction state
 * (selected, selected handle, active, dragged, visible, movable, ...).
 */
public abstract class Annotation implements Cloneable {

	/** the tolerance in screen pixels within which a handle is hit */
	protected int handleTolerance = 4;

	// provenance
	private String name = null;
	private String layerName = null;
	private String creator = null;
	private String creationDate = null;
	private String version = null;
	private String joinedAnnotationId = null;
	/** the UID of the series the annotation was taken from; nothing sets it */
	private String sourceSeries = null;
	protected String label = null;
	private int index = 0;
	private boolean visiblePerDefault = true;

	// interaction state
	protected boolean selected = false;
	private int selectedHandle = -1;
	protected boolean active = false;
	protected boolean dragging = false;
	protected boolean visible = true;
	protected boolean highlighted = false;
	private boolean readOnly = false;
	private boolean deletable = true;
	private boolean confirmed = false;
	private boolean fixed = false;
	protected boolean movable = true;
	private boolean drawable = true;
	protected boolean selectable = true;
	private boolean editable = true;
	private boolean changed = false;

	// painting cache
	private Dimension imageSize = new Dimension(0, 0);
	private int alignFlag = 0;
	private double cachedX = -1.0;

	/**
	 * @return true if the point (in screen coordinates) hits this annotation; the base has no
	 *         shape and is never hit
	 */
	public boolean hitTest(double x, double y) {
		return false;
	}

	/**
	 * @return the index of the handle at the point (in screen coordinates), -1 if none is there
	 */
	public int getHandleAt(double x, double y) {
		return -1;
	}

	/**
	 * Draws the annotation over the image; the base has no shape and draws nothing.
	 */
	public void draw(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, VisibleImageState state,
			boolean drawBoundingRect) {
		// the base has no shape
	}

	/**
	 * Paints the annotation: drawn by {@link #draw}.
	 */
	public void paint(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, VisibleImageState state,
			boolean drawBoundingRect, boolean drawHandles) {
		draw(g, d, p1, p2, state, drawBoundingRect);
	}

	/**
	 * Moves the whole annotation by the mouse movement from p1 to p2; the base holds no points.
	 */
	public void move(Point p1, Point p2, DisplayAreaState area, PixelDataState vs) {
		// the base has no points
	}

	/**
	 * Moves one handle by the mouse movement from p1 to p2; the base has no handles.
	 */
	public void moveHandle(int id, Point p1, Point p2, DisplayAreaState area, PixelDataState vs) {
		// the base has no handles
	}

	/**
	 * @return true if the screen point lies on the annotation (see {@link #hitTest(double, double)})
	 */
	public boolean contains(int x, int y) {
		return hitTest(x, y);
	}

	/**
	 * The handle hit by the point, -1 if none: the handle found by {@link #getHandleAt}.
	 */
	public int getHitHandle(int x, int y) {
		return getHandleAt(x, y);
	}

	/**
	 * Moves the annotation a bit, e.g. so that a pasted copy does not cover the original.
	 */
	public void nudge() {
		shiftPoints();
	}

	/**
	 * Shifts the points of the annotation; the base holds no points, so nothing moves.
	 */
	public void shiftPoints() {
		// the base has no points
	}

	/**
	 * Drops the interaction and painting state, so the next paint starts afresh.
	 */
	protected void reset() {
		selectedHandle = -1;
		dragging = false;
		imageSize = new Dimension(0, 0);
		cachedX = -1.0;
	}

	/**
	 * Releases the state of an annotation that is no longer shown.
	 */
	public void dispose() {
		selected = false;
		active = false;
		dragging = false;
		selectedHandle = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Annotation copy = (Annotation) super.clone();
		copy.copyDeep();
		return copy;
	}

	/**
	 * Called on a fresh copy: duplicates the mutable parts the copy would otherwise share with the
	 * original.
	 */
	protected void copyDeep() {
		imageSize = new Dimension(imageSize);
	}

	/**
	 * Called on a fresh copy after it has copied its own parts: a copy is neither selected nor
	 * dragged.
	 */
	protected void finishClone(Annotation copy) {
		copy.selected = false;
		copy.selectedHandle = -1;
		copy.dragging = false;
	}

	/**
	 * An annotation matches the "*" filter when it is shown by default and not hidden.
	 */
	public boolean isWildcardMatch() {
		return visiblePerDefault && visible;
	}

	/**
	 * @return true if the annotation is painted at all
	 */
	public boolean isDisplayed() {
		return visible && drawable;
	}

	public boolean hasLabel() {
		String text = getLabel();
		return text != null && !text.isEmpty();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnnotationName() {
		return layerName;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the version of the software that created the annotation
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The implementation version the annotation was created with (its {@link #getVersion()}).
	 */
	public String getImplementationVersion() {
		return version;
	}

	public String getJoinedAnnotationId() {
		return joinedAnnotationId;
	}

	public void setJoinedAnnotationId(String joinedAnnotationId) {
		this.joinedAnnotationId = joinedAnnotationId;
	}

	public String getSourceSeries() {
		return sourceSeries;
	}

	public boolean isVisiblePerDefault() {
		return visiblePerDefault;
	}

	public void setVisiblePerDefault(boolean visiblePerDefault) {
		this.visiblePerDefault = visiblePerDefault;
	}

	/**
	 * @return the index of the image (frame) the annotation belongs to
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedHandle() {
		return selectedHandle;
	}

	public void setSelectedHandle(int selectedHandle) {
		this.selectedHandle = selectedHandle;
	}

	/**
	 * @return the index of the selected handle, as getSelectedHandle
	 */
	public int getSelectedIndex() {
		return selectedHandle;
	}

	/**
	 * @return true while the annotation is shown highlighted (e.g. when its entry is checked in a
	 *         list)
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A read-only annotation can neither be edited nor removed.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * An annotation that is not deletable stays when the user removes annotations, e.g. the
	 * outlines of an RT structure set.
	 */
	public boolean isDeletable() {
		return deletable;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public boolean isLocked() {
		return readOnly;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isMovable() {
		return movable;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public boolean isDrawable() {
		return drawable;
	}

	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isModified() {
		return changed;
	}

	public Dimension getImageSize() {
		return imageSize;
	}

	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize == null ? new Dimension(0, 0) : new Dimension(imageSize);
	}

	public int getAlignFlag() {
		return alignFlag;
	}

	public void setAlignFlag(int alignFlag) {
		this.alignFlag = alignFlag;
	}

	public double getCachedX() {
		return cachedX;
	}

	public void setCachedX(double cachedX) {
		this.cachedX = cachedX;
	}
}
