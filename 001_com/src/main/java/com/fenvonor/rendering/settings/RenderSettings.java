package com.fenvonor.rendering.settings;

import javax.vecmath.Matrix4d;
import com.fenvonor.rendering.RendererType;

/**
 * A RenderSettings describes the current render mode.
 */

public interface RenderSettings extends ViewSettings
{

	/**
	 * DefaultRenderSettings starts this at DICOM_RENDERER. Subclasses replace it in their
	 * constructors.
	 */
	public RendererType getRenderer();

	/**
	 * Checks if these settings use at least one of the given types.
	 */

	public boolean supportsRenderer(RendererType... types);

	/**
	 * Sets the current renderer type.
	 */

	public void setRenderer(RendererType rendererType);

    /**
     * Kept separately from the renderer type. Setting one does not update the other.
     */
    public String getRendererName();

    public void setRendererName(String rendererName);

    public String[] getLabels();


    public boolean isRetained();

    public void setRetained(boolean retained);

    public boolean isFiltered();

    public void setFiltered(boolean filtered);

	/**
	 * In DefaultRenderSettings this value lives in the sliceIndex field.
	 */
	public int getMaxSlices();

	public void setMaxSlices(int maxSlices);

	public int getFrameIndex();

	public void setFrameIndex(int frameIndex);

	public void setAnonymized(boolean anonymized);

	public boolean isAnonymized();

	public void setDecorated(boolean decorated);

	public boolean isDecorated();

	public boolean isGrayscale();

	public void setGrayscale(boolean grayscale);

	public int getQuality();

	public void setQuality(int quality);

	/**
	 * May return null. DefaultRenderSettings holds no transform until one is set.
	 */
	public Matrix4d getTransform();

	public void setTransform(Matrix4d transform);

    public void setClipped(boolean clipped);

    public boolean isClipped();

    public boolean isShadowed();

    public void setShadowed(boolean shadowed);

	/**
	 * Redeclared from ViewSettings. The behaviour is the same as the inherited method.
	 */
	@Override
	public boolean isReversed();

	@Override
	public void setReversed(boolean reversed);


    public boolean isSnapshot();

    public void setSnapshot(boolean snapshot);

    /**
     * Whether the orientation letters of mammography images are painted.
     */
    public boolean isMammoPainted();

    public void setMammoPainted(boolean mammoPainted);

    public boolean isTopogramPreviewVisible();

    public void setTopogramPreviewVisible(boolean topogramPreviewVisible);

    public boolean isTomosynthesisPositionVisible();

    public void setTomosynthesisPositionVisible(boolean tomosynthesisPositionVisible);

    public boolean isImageLocatorVisible();

    public void setImageLocatorVisible(boolean imageLocatorVisible);

    public boolean isScoutLineVisible();

    public void setScoutLineVisible(boolean scoutLineVisible);

    /**
     * Whether the fusion alignment of the section is shown.
     */
    public boolean isFusionEnabled();

    /**
     * Whether the series shown with these settings is marked as key image.
     */
    public boolean isKeyImage();

    public void setKeyImage(boolean keyImage);

    /**
     * Whether the key image box of the status corner is shown.
     */
    public boolean isKeyImageShown();

    public void setKeyImageShown(boolean keyImageShown);

    /**
     * Whether the linked box of the status corner is shown; it is added only while the link is
     * also active.
     */
    public boolean isLinkedShown();

    public boolean isLinkedActive();

    /**
     * Whether rendering may run in the background; switched off while a finished image is needed
     * at once (series generation).
     */
    public void setAsynchronous(boolean asynchronous);

    /**
     * Whether a border is drawn (multi-frame images in a cine loop).
     */
    public void setBordered(boolean bordered);

    public void setInterpolationEnabled(boolean interpolationEnabled);

    /**
     * Offset of the image in the viewport, in screen pixels (scout views).
     */
    public void setOffsetX(int offsetX);

    public void setOffsetY(int offsetY);

    /**
     * Whether the section is shown in print (follows the print preview's visibility).
     */
    public void setPrintVisible(boolean printVisible);

    public void setShowLabels(boolean showLabels);

    public void setShowOverlays(boolean showOverlays);

    /**
     * Whether the section follows the tracking of the other sections.
     */
    public void setTracking(boolean tracking);

    /**
     * Whether the images are rendered at the size the printer requested.
     */
    public void setUseRequestedSize(boolean useRequestedSize);
}
