/*
 * Field-backed implementation of RendererSettings: each getter returns one protected field and
 * each setter overwrites it, with no validation or change notification. Subclasses preset a
 * renderer by assigning these fields in their constructors after super(). Derived behavior is
 * limited to isRendererOneOf, isScrollable, the shared mark and the fixed slot-name array.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

public class DefaultRendererSettings implements RendererSettings {

	/**
	 * Protected so subclass constructors can overwrite defaults directly; hovered and tracked
	 * start true here, while the shown subclasses set them false.
	 */
	protected boolean visible = true;
	protected boolean locked = true;
	protected boolean flipped = true;
	protected boolean inverted = true;
	protected boolean interactive = true;
	protected boolean cropped = true;
	protected boolean filled = true;
	protected boolean annotated = true;
	protected boolean measuring = true;
	protected boolean scrolling = true;
	protected boolean ghosted = true;
	protected boolean smoothed = true;
	protected boolean reversed = true;
	protected boolean tracked = true;
	protected boolean overlayed = false;
	protected boolean synced = true;
	protected boolean labeled = true;
	protected boolean highlighted = true;
	protected boolean maximized = false;
	protected boolean fitted = false;
	protected boolean pinned = false;
	protected boolean mirrored = true;
	/**
	 * Neither centered, flagged, clipped and bordered nor filled above is touched by the shown
	 * subclasses, so they keep these values.
	 */
	protected boolean centered = true;
	protected boolean flagged = true;
	protected boolean clipped = false;
	protected boolean bordered = false;
	protected boolean hovered = true;

	/**
	 * One mark for all slots, starting as the wildcard; see markOf.
	 */
	protected String mark = WILDCARD_MARK;
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int columnIndex = 0;
	/**
	 * Slice index and count both start at 14; the setters store any int without checking one
	 * against the other.
	 */
	protected int sliceIndex = 14;
	protected int sliceCount = 14;

	/**
	 * Renderer type and name default to the DICOM renderer; the name is a free string, not derived
	 * from the type.
	 */
	protected RendererType renderer = RendererType.DICOM_RENDERER;
	protected String rendererName = "VisusDicomRenderer";
	/**
	 * A fresh zero-size Dimension for each instance, held by reference.
	 */
	protected Dimension size = new Dimension();

	public DefaultRendererSettings() {
	}

	/**
	 * Copies only the fitted flag, and every other field keeps its default. A null settings
	 * argument throws NullPointerException.
	 */
	public DefaultRendererSettings(RendererSettings settings) {
		this();
		this.fitted = settings.isFitted();
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	@Override
	public boolean isInverted() {
		return inverted;
	}

	@Override
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	@Override
	public boolean isInteractive() {
		return interactive;
	}

	@Override
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	@Override
	public int getSliceIndex() {
		return sliceIndex;
	}

	@Override
	public void setSliceIndex(int sliceIndex) {
		this.sliceIndex = sliceIndex;
	}

	@Override
	public int getSliceCount() {
		return sliceCount;
	}

	@Override
	public void setSliceCount(int sliceCount) {
		this.sliceCount = sliceCount;
	}

	@Override
	public boolean isCropped() {
		return cropped;
	}

	@Override
	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}

	@Override
	public boolean isAnnotated() {
		return annotated;
	}

	@Override
	public void setAnnotated(boolean annotated) {
		this.annotated = annotated;
	}

	@Override
	public boolean isMeasuring() {
		return measuring;
	}

	@Override
	public void setMeasuring(boolean measuring) {
		this.measuring = measuring;
	}

	@Override
	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	@Override
	public boolean isFilled() {
		return filled;
	}

	@Override
	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public boolean isGhosted() {
		return ghosted;
	}

	@Override
	public void setGhosted(boolean ghosted) {
		this.ghosted = ghosted;
	}

	@Override
	public boolean isSmoothed() {
		return smoothed;
	}

	@Override
	public void setSmoothed(boolean smoothed) {
		this.smoothed = smoothed;
	}

	@Override
	public boolean isReversed() {
		return reversed;
	}

	@Override
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public boolean isTracked() {
		return tracked;
	}

	@Override
	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	@Override
	public boolean isSynced() {
		return synced;
	}

	@Override
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	@Override
	public boolean isOverlayed() {
		return overlayed;
	}

	@Override
	public void setOverlayed(boolean overlayed) {
		this.overlayed = overlayed;
	}

	@Override
	public boolean isLabeled() {
		return labeled;
	}

	@Override
	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * In this default implementation this just returns the last set
	 * {@link RendererType}.
	 */
	@Override
	public RendererType getRenderer() {
		return this.renderer;
	}

	/**
	 * In this default implementation this just returns true when one of the
	 * parameters is equal to the last set {@link RendererType}.
	 */
	@Override
	public boolean isRendererOneOf(RendererType... rendererType) {
		// Linear scan by reference comparison; an empty argument list returns false, and a null
		// array throws NullPointerException.
		for (RendererType current : rendererType)
			if (renderer == current)
				return true;
		return false;
	}

	/**
	 * In this default implementation this just sets renderer to the parameter
	 * .
	 */
	@Override
	public void setRenderer(RendererType rendererType) {
		this.renderer = rendererType;
	}

	@Override
	public String getRendererName() {
		return rendererName;
	}

	@Override
	public void setRendererName(String rendererName) {
		// Changing the name does not change the renderer type; CurvilinearRendererSettings keys
		// its presets on both, but only when applyRendererDefaults runs.
		this.rendererName = rendererName;
	}

	@Override
	public String[] getSlotNames() {
		// Allocates a new four-element array of nulls on each call, since no slot names are
		// stored.
		String[] slotNames = new String[4];
		return slotNames;
	}

	@Override
	public Dimension getSize() {
		// Returns the held Dimension itself, so a caller that mutates it changes these settings.
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		// Stores the reference given, including null; later calls to getSize return that same
		// object.
		this.size = size;
	}

	@Override
	public boolean isFitted() {
		return fitted;
	}

	@Override
	public void setFitted(boolean fitted) {
		this.fitted = fitted;
	}

	@Override
	public boolean isPinned() {
		return pinned;
	}

	@Override
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Offsets are plain ints with no bounds; the shown subclasses reset offsetX to 0, and offsetY
	 * keeps its default of 0.
	 */
	@Override
	public int getOffsetX() {
		return offsetX;
	}

	@Override
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	@Override
	public boolean isMaximized() {
		return maximized;
	}

	@Override
	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	@Override
	public boolean isMirrored() {
		return mirrored;
	}

	@Override
	public boolean isCentered() {
		return centered;
	}

	@Override
	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	@Override
	public int getColumnIndex() {
		return columnIndex;
	}

	@Override
	public void setColumnIndex(int columnIndex) {
		// Column index defaults to 0, and none of the shown presets set it.
		this.columnIndex = columnIndex;
	}

	@Override
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public int getOffsetY() {
		return offsetY;
	}

	@Override
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public String markOf(String slotName) {
		// Ignores slotName and returns the single shared mark, so every slot reports the same
		// value.
		return mark;
	}

	@Override
	public void setMarkOf(String slot, String plusMinus) {
		// Ignores slot and replaces the shared mark for all slots; the value is not checked
		// against the plus, minus or wildcard constants.
		mark = plusMinus;
	}

	@Override
	public void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	@Override
	public boolean isClipped() {
		return clipped;
	}

	@Override
	public boolean isBordered() {
		return bordered;
	}

	@Override
	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	@Override
	public boolean isHovered() {
		return hovered;
	}

	@Override
	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	@Override
	public boolean isScrollable() {
		// Alias for isScrolling, so both agree and only the scrolling field needs setting.
		return isScrolling();
	}
}
