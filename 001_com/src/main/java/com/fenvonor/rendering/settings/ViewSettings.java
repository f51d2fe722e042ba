package com.fenvonor.rendering.settings;

/**
 * Per-view display flags plus a key-to-pattern lookup.
 */
public interface ViewSettings {

	/**
	 * Wildcard pattern.
	 */
	public static final String WILDCARD = "*";

	/**
	 * Sign tokens kept next to WILDCARD.
	 */
	public static final String PLUS = "+";
	public static final String MINUS = "-";


    public boolean isVisible();

    public void setVisible(boolean visible);

    public boolean isFlipped();

    public void setFlipped(boolean flipped);

    public boolean isInverted();

    public void setInverted(boolean inverted);

    public boolean isLocked();

    public void setLocked(boolean locked);

	public boolean isShowBorder();

	public void setShowBorder(boolean showBorder);

	/**
	 * @return the fontSize
	 */

	public int getFontSize();

	/**
	 * @param fontSize the fontSize to set
	 */

	public void setFontSize(int fontSize);

    public int getLineHeight();

    public void setLineHeight(int lineHeight);

    public boolean isCropped();

    public void setCropped(boolean cropped);

    public boolean isScaled();

    public void setScaled(boolean scaled);

    public boolean isRotated();

    public void setRotated(boolean rotated);

    public boolean isMirrored();

    public void setMirrored(boolean mirrored);

    public boolean isAnimating();

    public void setAnimating(boolean animating);

    public boolean isSmooth();

    public void setSmooth(boolean smooth);

	/**
	 * @return the interpolated
	 */

	public boolean isInterpolated();

	/**
	 * @param interpolated the interpolated to set
	 */

	public void setInterpolated(boolean interpolated);

    public boolean isTransparent();

    public void setTransparent(boolean transparent);

    public boolean isHighlighted();

    public void setHighlighted(boolean highlighted);

    public boolean isAutoScale();

    public void setAutoScale(boolean autoScale);

	public boolean isLoop();

	public void setLoop(boolean loop);

    public boolean isVisibleOverlay();

    public void setVisibleOverlay(boolean visibleOverlay);

    public void setPaused(boolean paused);

    public boolean isPaused();

    public void setSyncEnabled(boolean syncEnabled);

    public boolean isSyncEnabled();

	/**
	 * Returns the pattern for the given key.
	 */

	public String getPattern(String key);

	/**
	 * Puts a key/value in the state.
	 */
	public void putValue(String key, String value);

	/**
	 * Redeclared in RenderSettings without changing its contract.
	 */
	public boolean isReversed();

	public void setReversed(boolean reversed);

    /**
     * Read-only. Both shown implementations derive it from isMirrored.
     */
    public boolean isCopyable();

    /**
     * Both shown implementations just store this flag without acting on it.
     */
    public boolean isDirty();

    public void setDirty(boolean dirty);

    /**
     * Whether the overlay painting of these settings is switched on at all.
     */
    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    /**
     * Whether the graphics of a presentation state (annotations, shutter outlines) are painted.
     */
    public boolean isGraphicsEnabled();

    public void setGraphicsEnabled(boolean graphicsEnabled);

    /**
     * Whether annotations may be shown; without it only the ECG layer of ECG series is drawn.
     */
    public boolean isAnnotationsAllowed();

    public void setAnnotationsAllowed(boolean annotationsAllowed);

    /**
     * Whether the curve (the ECG trace of XA images) is painted over the image.
     */
    public boolean isCurveEnabled();
}
