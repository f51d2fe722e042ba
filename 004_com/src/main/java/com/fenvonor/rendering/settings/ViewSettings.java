/*
 * Contract for per-view display state: boolean flags with getter and setter pairs, slice position
 * and count, and a per-id mark drawn from three string constants. RendererSettings extends it with
 * renderer-specific values.
 */
package com.fenvonor.rendering.settings;

public interface ViewSettings {

	/**
	 * Mark values; the shown implementations start with the wildcard, and none of them check that
	 * a stored mark is one of these three.
	 */
	final static String WILDCARD_MARK = "*";
	final static String PLUS_MARK = "+";
	final static String MINUS_MARK = "-";

	boolean isVisible();

	void setVisible(boolean visible);

	boolean isLocked();

	void setLocked(boolean locked);

	boolean isFlipped();

	void setFlipped(boolean flipped);

	boolean isInverted();

	void setInverted(boolean inverted);

	boolean isInteractive();

	void setInteractive(boolean interactive);

	int getSliceIndex();

	void setSliceIndex(int sliceIndex);

	int getSliceCount();

	void setSliceCount(int sliceCount);

	boolean isCropped();

	void setCropped(boolean cropped);

	boolean isAnnotated();

	void setAnnotated(boolean annotated);

	boolean isMeasuring();

	void setMeasuring(boolean measuring);

	boolean isScrolling();

	void setScrolling(boolean scrolling);

	boolean isFilled();

	void setFilled(boolean filled);

	boolean isGhosted();

	void setGhosted(boolean ghosted);

	boolean isSmoothed();

	void setSmoothed(boolean smoothed);

	boolean isReversed();

	void setReversed(boolean reversed);

	boolean isTracked();

	void setTracked(boolean tracked);

	boolean isSynced();

	void setSynced(boolean synced);

	boolean isOverlayed();

	void setOverlayed(boolean overlayed);

	boolean isLabeled();

	void setLabeled(boolean labeled);

	void setHighlighted(boolean highlighted);

	boolean isHighlighted();

	void setFlagged(boolean flagged);

	boolean isFlagged();

	/**
	 * Takes an id, but DefaultViewSettings and DefaultRendererSettings both ignore it and return
	 * one value for all ids.
	 */
	String markOf(String id);

	void setMarkOf(String id, String mark);

	boolean isHovered();

	void setHovered(boolean hovered);

	/**
	 * Both shown implementations return isScrolling here.
	 */
	boolean isScrollable();

}
