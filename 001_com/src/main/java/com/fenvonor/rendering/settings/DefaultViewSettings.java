/*
 * Holds view flags as private fields behind plain getters and setters. Most flags start off, and
 * fontSize and lineHeight start at 0. applyPreset overwrites them at once from another
 * ViewSettings, including curveEnabled, which has no setter. Unlike DefaultRenderSettings,
 * putValue discards its arguments and getPattern always returns "*", while isCopyable again
 * follows mirrored.
 */
package com.fenvonor.rendering.settings;

public class DefaultViewSettings implements ViewSettings {

    /**
     * Both sizes start at 0, unlike the 14 of DefaultRenderSettings; taking a preset from such
     * settings brings them to 14.
     */
    private int fontSize = 0;
    private int lineHeight = 0;

    private boolean inverted = false;
    private boolean visible = false;
    private boolean flipped = false;
    private boolean showBorder = false;
    private boolean locked = false;
    private boolean cropped = false;
    private boolean scaled = false;
    private boolean rotated = false;
    private boolean mirrored = false;
    private boolean smooth = false;
    /**
     * interpolated, autoScale, enabled, graphicsEnabled, annotationsAllowed and curveEnabled start
     * true; every other flag starts false.
     */
    private boolean interpolated = true;
    private boolean transparent = false;
    /**
     * highlighted, visibleOverlay and animating have no initialiser, so Java starts them at false.
     */
    private boolean highlighted;
    private boolean visibleOverlay;
    private boolean autoScale = true;
    private boolean loop = false;
    private boolean paused = false;
    private boolean syncEnabled = false;
    private boolean reversed = false;
    private boolean animating;
    private boolean dirty = false;
    private boolean enabled = true;
    private boolean graphicsEnabled = true;
    private boolean annotationsAllowed = true;
    /** Starts on, as the other painting switches; only applyPreset changes it. */
    private boolean curveEnabled = true;

    /**
     * Takes over every flag of the given settings (for example an image viewer's), so a view
     * rendered with these settings looks like one rendered with the preset.
     */
    public void applyPreset(ViewSettings preset) {
        // Each value is read through the preset's own getters, so any override in the preset's
        // class is what gets copied. A null preset throws here, before any field changes. If a
        // later getter throws, the fields already copied keep their new values. For example, a
        // fresh DefaultRenderSettings as preset gives fontSize 14, lineHeight 14, inverted true,
        // loop false and syncEnabled true.
        fontSize = preset.getFontSize();
        lineHeight = preset.getLineHeight();
        inverted = preset.isInverted();
        visible = preset.isVisible();
        flipped = preset.isFlipped();
        showBorder = preset.isShowBorder();
        locked = preset.isLocked();
        cropped = preset.isCropped();
        scaled = preset.isScaled();
        rotated = preset.isRotated();
        mirrored = preset.isMirrored();
        smooth = preset.isSmooth();
        interpolated = preset.isInterpolated();
        transparent = preset.isTransparent();
        highlighted = preset.isHighlighted();
        visibleOverlay = preset.isVisibleOverlay();
        autoScale = preset.isAutoScale();
        loop = preset.isLoop();
        paused = preset.isPaused();
        syncEnabled = preset.isSyncEnabled();
        reversed = preset.isReversed();
        animating = preset.isAnimating();
        // dirty is copied too, so applying a dirty preset marks these settings dirty.
        dirty = preset.isDirty();
        enabled = preset.isEnabled();
        graphicsEnabled = preset.isGraphicsEnabled();
        annotationsAllowed = preset.isAnnotationsAllowed();
        curveEnabled = preset.isCurveEnabled();
    }


	@Override
	public int getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontSize(
			int fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public int getLineHeight() {
		return lineHeight;
	}

	@Override
	public void setLineHeight(
			int lineHeight) {
		this.lineHeight = lineHeight;
	}

    /**
     * This flag also decides isCopyable.
     */
    @Override
	public boolean isMirrored() {
        return mirrored;
    }

	@Override
    public void setInverted(
			boolean inverted) {
		this.inverted = inverted;
	}

	@Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(
                           boolean visible) {
        this.visible = visible;
    }

	@Override
    public boolean isShowBorder() {
        return showBorder;
    }

	@Override
    public void setShowBorder(
                              boolean showBorder) {
        this.showBorder = showBorder;
    }



	@Override
    public boolean isLocked() {
        return locked;
    }

	@Override
    public void setFlipped(
			boolean flipped) {
		this.flipped = flipped;
	}

	@Override
    public boolean isInverted() {
        return inverted;
    }

	@Override
    public void setLocked(
                          boolean locked) {
        this.locked = locked;
    }

	@Override
    public boolean isCropped() {
        return cropped;
    }

	@Override
    public void setCropped(
                           boolean cropped) {
        this.cropped = cropped;
    }

	@Override
    public boolean isScaled() {
        return scaled;
    }

	@Override
    public void setScaled(
                          boolean scaled) {
        this.scaled = scaled;
    }

    @Override
    public boolean isRotated() {
        return rotated;
    }

    @Override
    public void setRotated(
                          boolean rotate) {
        this.rotated = rotate;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void setMirrored(
                          boolean mirrored) {
        this.mirrored = mirrored;
    }

	@Override
    public boolean isSmooth() {
        return smooth;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void setSmooth(
                          boolean switched) {
        this.smooth = switched;
    }

	@Override
	public boolean isInterpolated() {
		return interpolated;
	}

	@Override
	public void setInterpolated(
			boolean interpolated) {
		this.interpolated = interpolated;
	}

	@Override
    public boolean isTransparent() {
        return transparent;
    }

	@Override
    public void setTransparent(
                              boolean transparent) {
        this.transparent = transparent;
    }

	/**
     * @return the highlighted
     */

    @Override
	public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @param highlighted the highlighted to set
     */

    @Override
	public void setHighlighted(
                               boolean highlighted) {
        this.highlighted = highlighted;
    }

	@Override
    public boolean isAutoScale() {
        return autoScale;
    }

    @Override
    public void setAutoScale(
                             boolean autoScale) {
        this.autoScale = autoScale;
    }


	/**
	 * @return the loop
	 */

	@Override
	public boolean isLoop() {
		return loop;
	}
	/**
	 * @param loop
	 *            the loop to set
	 */
	@Override
	public void setLoop(
						boolean loop) {
		this.loop = loop;
	}

	@Override
    public boolean isVisibleOverlay() {
        return visibleOverlay;
    }

    @Override
    public void setVisibleOverlay(
                                  boolean visibleOverlay) {
        this.visibleOverlay = visibleOverlay;
    }

	@Override
    public boolean isPaused() {
        return paused;
    }

    @Override
	public void setPaused(
                               boolean paused) {
        this.paused = paused;
    }


    @Override
    public void setSyncEnabled(
                                boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    @Override
    public boolean isSyncEnabled() {
        return syncEnabled;
    }

	/**
	 * Ignores the key and any earlier putValue and always returns "*", the same text as
	 * ViewSettings.WILDCARD.
	 */
	@Override
    public String getPattern(String key) {
		return "*";
	}

    /**
     * Discards both key and value, so nothing put here changes getPattern.
     */
    @Override
    public void putValue(String key,
          String value)
    {}

	@Override
	public boolean isReversed() {
		return reversed;
	}

	@Override
	public void setReversed(
			boolean reversed) {
		this.reversed = reversed;
	}

    /**
     * Reads through isMirrored, so a subclass that overrides isMirrored also changes this result.
     */
    @Override
    public boolean isCopyable() {
        return isMirrored();
    }

    /**
     * Only setDirty and applyPreset change this value.
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isGraphicsEnabled() {
        return graphicsEnabled;
    }

    @Override
    public void setGraphicsEnabled(boolean graphicsEnabled) {
        this.graphicsEnabled = graphicsEnabled;
    }

    @Override
    public boolean isAnnotationsAllowed() {
        return annotationsAllowed;
    }

    @Override
    public void setAnnotationsAllowed(boolean annotationsAllowed) {
        this.annotationsAllowed = annotationsAllowed;
    }

    @Override
    public boolean isCurveEnabled() {
        return curveEnabled;
    }
}
