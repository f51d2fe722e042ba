/*
 * Minimal ViewSettings kept in private fields, mostly starting false, with plain getters and
 * setters. Marks are not stored: markOf answers the wildcard, and setMarkOf discards its
 * arguments. Because the fields are private, even a subclass changes them only through the
 * setters.
 */
package com.fenvonor.rendering.settings;

public class DefaultViewSettings implements ViewSettings {

	/**
	 * Slice index and count start at 0, so a new instance reports zero slices; the setters accept
	 * any int unchecked.
	 */
	private int sliceIndex = 0;
	private int sliceCount = 0;
	private boolean flipped = false;
	/**
	 * Starts hidden and non-interactive; a caller must enable these flags explicitly.
	 */
	private boolean visible = false;
	private boolean locked = false;
	private boolean interactive = false;
	private boolean inverted = false;
	private boolean cropped = false;
	private boolean annotated = false;
	private boolean measuring = false;
	private boolean scrolling = false;
	private boolean ghosted = false;
	/**
	 * Of the flags declared here, only smoothed and synced start true.
	 */
	private boolean smoothed = true;
	private boolean reversed = false;
	/**
	 * Neither tracked, labeled nor filled has an initializer, so each takes Java's default of
	 * false.
	 */
	private boolean tracked;
	private boolean labeled;
	private boolean synced = true;
	private boolean overlayed = false;
	private boolean highlighted = false;
	private boolean flagged = false;
	/**
	 * hovered starts false here but true in DefaultRendererSettings, so the two implementations
	 * differ on this default.
	 */
	private boolean hovered = false;
	private boolean filled;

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
	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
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
	public boolean isInteractive() {
		return interactive;
	}

	@Override
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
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
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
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
	public boolean isGhosted() {
		return ghosted;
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

	@Override
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public String markOf(String id) {
		// Returns the wildcard for every id, including null, since the argument is not read.
		return WILDCARD_MARK;
	}

	/**
	 * The empty body ignores both id and mark, so markOf keeps returning the wildcard.
	 */
	@Override
	public void setMarkOf(String id, String mark) {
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
		// Alias for isScrolling, so scrollable stays false until setScrolling(true) is called.
		return isScrolling();
	}
}
