/*
 * Stores the full render state as mutable fields behind plain getters and setters, with starting
 * values set up for the DICOM renderer. Subclasses change the starting state by calling super()
 * and then overwriting protected fields, so a value set in their constructor wins over the field
 * initialiser. The copy constructor starts from these defaults and takes only retained and dirty
 * from another RenderSettings. A few accessors do more than return a field: supportsRenderer scans
 * its arguments, getMaxSlices shares sliceIndex, getPattern and putValue share one pattern, and
 * isCopyable follows mirrored.
 */
package com.fenvonor.rendering.settings;

import javax.vecmath.Matrix4d;
import com.fenvonor.rendering.RendererType;

/**
 * Default render settings, set up for the DICOM renderer.
 */

public class DefaultRenderSettings implements RenderSettings
{

	/**
	 * Starting values. A subclass constructor runs after these initialisers and may overwrite any
	 * of them, as MprRenderSettings does for scaled, transparent, reversed and highlighted.
	 */
	protected boolean visible = true;
	protected boolean flipped = true;
	protected boolean inverted = true;
    protected boolean locked = true;
    protected boolean showBorder = true;
    protected boolean cropped = true;
    /**
     * MprRenderSettings, CmprRenderSettings and VtkRenderSettings leave animating as set here, so
     * it stays true for them.
     */
    protected boolean animating = true;
    protected boolean scaled = true;
    protected boolean rotated = true;
    protected boolean mirrored = true;
    protected boolean smooth = true;
    protected boolean interpolated = true;
    protected boolean transparent = true;
    protected boolean highlighted = true;
    protected boolean loop = false;
    protected boolean autoScale = true;
    protected boolean visibleOverlay = true;
    protected boolean paused = true;
    /**
     * anonymized starts off here, but the three renderer subclasses switch it on.
     */
    protected boolean anonymized = false;
    protected boolean retained = false;
    protected boolean filtered = false;
    protected boolean decorated = true;
    protected boolean grayscale = true;
    /**
     * dirty starts clear. The copy constructor is the only constructor here that takes it from
     * another object.
     */
    protected boolean dirty = false;
    protected boolean syncEnabled = true;
    protected boolean clipped = false;
    protected boolean shadowed = false;
    protected boolean enabled = true;
    protected boolean graphicsEnabled = true;
    protected boolean annotationsAllowed = true;
    protected boolean mammoPainted = false;
    protected boolean topogramPreviewVisible = false;
    protected boolean tomosynthesisPositionVisible = false;
    protected boolean imageLocatorVisible = false;
    protected boolean scoutLineVisible = false;
	protected boolean reversed = true;
    /** Starts on, as the other painting switches; nothing turns it off. */
    protected boolean curveEnabled = true;
    /**
     * Read by the overlays. OverlayStateCache sets the key-image ones (from the viewer's
     * showKeyImages and the shown image's mark); no part sets the others, so they keep their
     * starting value.
     */
    protected boolean fusionEnabled = false;
    protected boolean keyImage = false;
    protected boolean keyImageShown = false;
    /**
     * These two have only getters in this class. The fields are protected, so only this class or a
     * subclass can change them from false.
     */
    protected boolean linkedShown = false;
    protected boolean linkedActive = false;
    protected boolean asynchronous = true;
    protected boolean bordered = false;
    protected boolean interpolationEnabled = true;
    protected int offsetX = 0;
    protected int offsetY = 0;
    protected boolean printVisible = true;
    protected boolean showLabels = true;
    protected boolean showOverlays = true;
    protected boolean tracking = false;
    protected boolean useRequestedSize = false;

	/**
	 * One pattern shared by every key: putValue overwrites it and getPattern returns it whatever
	 * key is passed. It starts as WILDCARD.
	 */
	protected String pattern = WILDCARD;

    protected boolean snapshot = false;

	/**
	 * sliceIndex is also the value behind getMaxSlices and setMaxSlices.
	 */
	protected int sliceIndex = 0;
	protected int frameIndex = 0;
	protected int quality = 0;
	/**
	 * fontSize and lineHeight start equal at 14 but are stored apart, so changing one leaves the
	 * other as it was.
	 */
	protected int fontSize = 14;
	protected int lineHeight = 14;

	/**
	 * transform stays null until setTransform is called, so readers of getTransform must handle
	 * null.
	 */
	protected Matrix4d transform = null;

	/**
	 * renderer and rendererName are separate fields, and setRenderer does not update the name,
	 * which is why the subclasses set both.
	 */
	protected RendererType renderer = RendererType.DICOM_RENDERER;
	protected String rendererName = "VisusDicomRenderer";

    /**
     * All state comes from the field initialisers; nothing else runs.
     */
    public DefaultRenderSettings()
    {}

    /**
     * Copies only retained and dirty; every other value keeps the defaults above. A null model
     * throws NullPointerException at the first getter call.
     */
    public DefaultRenderSettings(RenderSettings model)
    {
        this();
        this.retained = model.isRetained();
        this.dirty = model.isDirty();
    }

    @Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public boolean isFlipped()
	{
		return flipped;
	}

	@Override
	public void setFlipped(boolean flipped)
	{
		this.flipped = flipped;
	}

	@Override
	public boolean isInverted()
	{
		return inverted;
	}

	@Override
	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}

	@Override
	public boolean isLocked()
	{
		return locked;
	}

	@Override
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	@Override
	public boolean isShowBorder()
	{
		return showBorder;
	}

	@Override
	public void setShowBorder(boolean showBorder)
	{
		this.showBorder = showBorder;
	}

	@Override
	public int getFontSize()
	{
		return fontSize;
	}

	@Override
	public void setFontSize(int fontSize)
	{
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

	@Override
	public boolean isCropped()
	{
		return cropped;
	}

	@Override
	public void setCropped(boolean cropped)
	{
		this.cropped = cropped;
	}

	@Override
	public boolean isScaled()
	{
		return scaled;
	}

	@Override
	public void setScaled(boolean scaled)
	{
		this.scaled = scaled;
	}

	@Override
	public boolean isRotated()
	{
		return rotated;
	}

	@Override
	public void setRotated(boolean rotated)
	{
		this.rotated = rotated;
	}

	@Override
	public boolean isMirrored()
	{
		return mirrored;
	}

	@Override
	public void setMirrored(boolean mirrored)
	{
		this.mirrored = mirrored;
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
	public boolean isSmooth()
	{
		return smooth;
	}

    @Override
	public void setSmooth(boolean smooth)
	{
		this.smooth = smooth;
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

    /**
     * @return the loop
     */

    @Override
	public boolean isLoop() {
        return loop;
    }

    /**
     * @param loop the loop to set
     */

    @Override
	public void setLoop(
                        boolean loop) {
        this.loop = loop;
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
    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    @Override
    public void setSyncEnabled(
                               boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    /**
     * The copy constructor reads this from its model, so a dirty source yields a dirty copy.
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    // -----------------------------------------------------------------------------------

    @Override
	public RendererType getRenderer()
	{
		return renderer;
	}

    /**
     * Returns true at the first argument identical (==) to the current renderer. With no arguments
     * the loop never runs and the result is false. For example, with renderer DICOM_RENDERER,
     * supportsRenderer(MPR_RENDERER, DICOM_RENDERER) returns true on the second pass.
     */
    @Override
	public boolean supportsRenderer(RendererType... types)
	{
		for (RendererType type : types)
		{
			if( renderer == type )
			{
				return true;
			}
		}
		return false;
	}

    /**
     * Changes only the type. getRendererName keeps returning the old name until setRendererName is
     * called.
     */
    @Override
	public void setRenderer(RendererType renderer)
	{
		this.renderer = renderer;
	}

    @Override
	public String getRendererName()
	{
		return rendererName;
	}

    @Override
	public void setRendererName(
			String rendererName)
	{
		this.rendererName = rendererName;
	}


    /**
     * Builds a new four-element array on every call, with every entry null. Filling the returned
     * array does not change what the next call returns.
     */
    @Override
    public String[] getLabels()
    {
        return new String[4];
    }


    /**
     * Read by the copy constructors of this class, MprRenderSettings and CmprRenderSettings to
     * carry retained over from the source.
     */
    @Override
    public boolean isRetained() {
        return retained;
    }

    @Override
    public void setRetained(
                            boolean retained) {
        this.retained = retained;
    }


    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    public void setFiltered(
                            boolean filtered) {
        this.filtered = filtered;
    }

	/**
	 * Reads sliceIndex, the same field the subclass constructors set to 0. setMaxSlices and any
	 * write to sliceIndex change this one shared value.
	 */
	@Override
	public int getMaxSlices()
	{
		return sliceIndex;
	}

	@Override
	public void setMaxSlices(
			int maxSlices)
	{
		this.sliceIndex = maxSlices;
	}

	@Override
	public int getFrameIndex()
	{
		return frameIndex;
	}

	@Override
	public void setFrameIndex(
			int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

    // --------------------------------------------------------------------

	@Override
	public void setAnonymized(
			boolean anonymized)
	{
		this.anonymized = anonymized;
	}


	@Override
	public boolean isAnonymized()
	{
		return anonymized;
	}

	@Override
	public void setDecorated(
			boolean decorated)
	{
		this.decorated = decorated;
	}


	@Override
	public boolean isDecorated()
	{
		return decorated;
	}

	@Override
	public boolean isGrayscale()
	{
		return grayscale;
	}

	@Override
	public void setGrayscale(
			boolean grayscale)
	{
		this.grayscale = grayscale;
	}

	@Override
	public int getQuality()
	{
		return quality;
	}

	/**
	 * Any int is stored; no range check is made here.
	 */
	@Override
	public void setQuality(
			int quality)
	{
		this.quality = quality;

	}

	/**
	 * Returns the stored Matrix4d itself, so changing the returned matrix changes these settings.
	 */
	@Override
	public Matrix4d getTransform()
	{
		return transform;
	}

	/**
	 * Keeps the caller's matrix by reference. null is accepted and restores the starting state.
	 */
	@Override
	public void setTransform(Matrix4d transform)
	{
		this.transform = transform;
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
    public boolean isShadowed() {
        return shadowed;
    }

    @Override
    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }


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
     * The key is not read: after putValue("a", "x"), getPattern("b") also returns "x".
     */
    @Override
	public String getPattern(String key) {
		return pattern;
	}

    /**
     * Drops the key and replaces the single pattern, so the last call wins for all keys.
     */
    @Override
    public void putValue(
        String key, String value)
    {
        this.pattern = value;
    }

    /**
     * Follows the mirrored flag, so setMirrored also changes this result.
     */
    @Override
    public boolean isCopyable() {
        return isMirrored();
    }

    @Override
    public boolean isSnapshot() {
        return snapshot;
    }

    @Override
    public void setSnapshot(
                            boolean flag) {
        snapshot = flag;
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
    public boolean isMammoPainted() {
        return mammoPainted;
    }

    @Override
    public void setMammoPainted(boolean mammoPainted) {
        this.mammoPainted = mammoPainted;
    }

    @Override
    public boolean isTopogramPreviewVisible() {
        return topogramPreviewVisible;
    }

    @Override
    public void setTopogramPreviewVisible(boolean topogramPreviewVisible) {
        this.topogramPreviewVisible = topogramPreviewVisible;
    }

    @Override
    public boolean isTomosynthesisPositionVisible() {
        return tomosynthesisPositionVisible;
    }

    @Override
    public void setTomosynthesisPositionVisible(boolean tomosynthesisPositionVisible) {
        this.tomosynthesisPositionVisible = tomosynthesisPositionVisible;
    }

    @Override
    public boolean isImageLocatorVisible() {
        return imageLocatorVisible;
    }

    @Override
    public void setImageLocatorVisible(boolean imageLocatorVisible) {
        this.imageLocatorVisible = imageLocatorVisible;
    }

    @Override
    public boolean isScoutLineVisible() {
        return scoutLineVisible;
    }

    @Override
    public void setScoutLineVisible(boolean scoutLineVisible) {
        this.scoutLineVisible = scoutLineVisible;
    }

    @Override
    public boolean isCurveEnabled() {
        return curveEnabled;
    }

    @Override
    public boolean isFusionEnabled() {
        return fusionEnabled;
    }

    @Override
    public boolean isKeyImage() {
        return keyImage;
    }

    @Override
    public void setKeyImage(boolean keyImage) {
        this.keyImage = keyImage;
    }

    @Override
    public boolean isKeyImageShown() {
        return keyImageShown;
    }

    @Override
    public void setKeyImageShown(boolean keyImageShown) {
        this.keyImageShown = keyImageShown;
    }

    @Override
    public boolean isLinkedShown() {
        return linkedShown;
    }

    @Override
    public boolean isLinkedActive() {
        return linkedActive;
    }

    @Override
    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    @Override
    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    @Override
    public void setInterpolationEnabled(boolean interpolationEnabled) {
        this.interpolationEnabled = interpolationEnabled;
    }

    /**
     * Stores any int, negative included; no clamping to the viewport is done here.
     */
    @Override
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setPrintVisible(boolean printVisible) {
        this.printVisible = printVisible;
    }

    @Override
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    @Override
    public void setShowOverlays(boolean showOverlays) {
        this.showOverlays = showOverlays;
    }

    @Override
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public void setUseRequestedSize(boolean useRequestedSize) {
        this.useRequestedSize = useRequestedSize;
    }
}
