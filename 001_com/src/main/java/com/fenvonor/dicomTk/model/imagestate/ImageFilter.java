/*
 * Holds the interpolation settings of one image state: a numeric mode that chooses between the
 * linear and cubic parameter sets, and an active and a selected InterpolationMode. Each setter
 * compares the new value with the current one and calls listener.setFilterState only on a change,
 * so setting the same value twice notifies once. getActiveFilter returns the parameters the mode
 * picks, and clone copies the values but not the listener.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.InterpolationParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Holds the parameters of the interpolation filtering process to be applied to
 * the image data.
 * 
 */
public class ImageFilter {

	private int interpolationMode = 0;
	private PixelSpacing linearProcessor = null;
	private ChromaParameters cubicProcessor = null;
	/**
	 * Receives setFilterState after each real change; while null, nothing is notified.
	 */
	private ImageState listener = null;
	/**
	 * getActive backs the primary processing and getSelected the secondary one.
	 */
	private InterpolationParameters processing = new InterpolationParameters();

	public void setListener(ImageState listener) {
		this.listener = listener;
	}

	public int getInterpolationMode() {
		return interpolationMode;
	}

	public void setInterpolationMode(int interpolationMode) {

		if (this.interpolationMode != interpolationMode) {
			this.interpolationMode = interpolationMode;
			if (listener != null)
				listener.setFilterState(this);
		}

	}

	public PixelSpacing getLinearProcessor() {
		return linearProcessor;
	}

	/**
	 * Two spacings count as equal when both deltaX and deltaY are equal, while a change to or from
	 * null always notifies.
	 */
	public void setLinearProcessor(PixelSpacing param) {

		if (this.linearProcessor == null && param == null)
			return;

		if (this.linearProcessor != null && param != null) {

			if (this.linearProcessor.getDeltaY() == param.getDeltaY() && this.linearProcessor.getDeltaX() == param.getDeltaX())
				return;
		}

		this.linearProcessor = param;
		if (listener != null)
			listener.setFilterState(this);

	}

	public ChromaParameters getCubicProcessor() {
		return cubicProcessor;
	}

	/**
	 * Scale and both centers decide whether the parameters count as changed.
	 */
	public void setCubicProcessor(ChromaParameters param) {

		if (cubicProcessor == null && param == null) {
			return;
		}

		if (cubicProcessor != null && cubicProcessor.equals(param)) {

			return;
		}
		cubicProcessor = param;

		if (listener != null) {
			listener.setFilterState(this);
		}
	}

	public InterpolationMode getProcessing() {
		return this.processing.getActive();
	}

	public void setProcessing(InterpolationMode newProcessing) {
		if (this.processing.getActive() == newProcessing) {
			return;
		}
		this.processing.setActive(newProcessing);
		if (listener != null) {
			listener.setFilterState(this);
		}
	}

	public InterpolationMode getSecondaryProcessing() {
		return this.processing.getSelected();
	}

	public void setSecondaryProcessing(InterpolationMode newProcessing) {
		if (this.processing.getSelected() == newProcessing) {
			return;
		}
		this.processing.setSelected(newProcessing);
		if (listener != null) {
			listener.setFilterState(this);
		}
	}

	/**
	 * Sets both modes and notifies once; nothing happens when both already equal the new mode.
	 */
	public void setAllProcessing(InterpolationMode newProcessing) {
		if (this.processing.getSelected() == newProcessing && this.processing.getActive() == newProcessing) {
			return;
		}
		this.processing.setSelected(newProcessing);
		this.processing.setActive(newProcessing);

		if (listener != null) {
			listener.setFilterState(this);
		}
	}

	/**
	 * The copy gets new parameter objects built from the current values. It has no listener, so
	 * its setters notify no one until setListener is called.
	 */
	@Override
	public Object clone() {

		ImageFilter imageFilter = new ImageFilter();

		imageFilter.processing = new InterpolationParameters(this.processing);
		imageFilter.interpolationMode = this.interpolationMode;

		if (this.cubicProcessor != null) {
			imageFilter.cubicProcessor = new ChromaParameters(this.cubicProcessor.getScale(), this.cubicProcessor.getCenterU(),
					this.cubicProcessor.getCenterV());
		}

		if (linearProcessor != null) {
			imageFilter.linearProcessor = new PixelSpacing(this.linearProcessor.getDeltaX(), this.linearProcessor.getDeltaY());
		}

		return imageFilter;
	}

	/**
	 * Prints the processing parameters, not the numeric interpolationMode.
	 */
	@Override
	public String toString() {
		return "ImageFilter interpolationMode=" + processing;
	}

	public Calibration getActiveFilter() {

		// mode 2 selects the cubic parameters, mode 1 the linear ones
		if (this.interpolationMode == 2) {
			return cubicProcessor;
		} else if (this.interpolationMode == 1) {
			return linearProcessor;
		} else {
			return null;
		}
	}
}
