/*
 * Carries the inputs for one render pass: view state, model, frame, clip, modes, calibration
 * source, and a RectangleClipRegion built from the clip that is passed to the resampler. The full
 * constructor derives the background from the fill color. The short one, used per worker by
 * renderPixels, leaves the modes and source null and the background 0.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;

import java.awt.Rectangle;

public class RenderRequest {
	private VisibleImageState imageState;
	private ImageState model;
	private int frameIndex;
	private Rectangle clip;
	private Interpolation renderMode = null;
	private InterpolationMode processingMode = null;
	private Calibration dataSource = null;
	private RectangleClipRegion interpolator;
	private int backgroundArgb = 0;

	public RenderRequest(VisibleImageState imageState, ImageState model, int frameIndex, Rectangle clip,
			InterpolationMode processingMode, Calibration dataSource, Interpolation renderMode) {
		this.imageState = imageState;
		this.model = model;
		this.frameIndex = frameIndex;
		this.clip = clip;
		this.processingMode = processingMode;
		this.dataSource = dataSource;
		this.renderMode = renderMode;
		this.interpolator = new RectangleClipRegion(clip);
		// The full constructor needs a non-null fill color on the image state.
		this.backgroundArgb = imageState.getFillColor().getRGB();
	}

	public RenderRequest(VisibleImageState imageState, ImageState model, Rectangle clip, int frameIndex) {
		this.imageState = imageState;
		this.model = model;
		this.frameIndex = frameIndex;
		this.clip = clip;
		this.interpolator = new RectangleClipRegion(clip);
	}

	public ImageState getModel() {
		return model;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public Rectangle getClip() {
		return clip;
	}

	public InterpolationMode getProcessingMode() {
		return processingMode;
	}

	public Calibration getDataSource() {
		return dataSource;
	}

	public VisibleImageState getImageState() {
		return imageState;
	}

	public Interpolation getRenderMode() {
		return renderMode;
	}

	public RectangleClipRegion getInterpolator() {
		return interpolator;
	}

	/**
	 * Low 8 bits of the ARGB value, e.g. 0xFF336699 gives 0x99.
	 */
	public byte getBackgroundByte() {
		return (byte) (backgroundArgb & 0xFF);
	}

	/**
	 * Low 16 bits, e.g. 0xFF336699 gives 0x6699, the green and blue channels.
	 */
	public short getBackgroundShort() {
		return (short) (backgroundArgb & 0xFFFF);
	}	
}
