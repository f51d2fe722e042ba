package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

/**
 * Change of the image shown in an {@link ImageViewportModel}: the image state and image before
 * and after the change, and the kind of change as index (0 shown, 1 cleared, 3 rebuilt, 4 locked,
 * 5 unlocked).
 */
public class ViewportChange {

	private final ImageState fromView;
	private final DicomImage fromImage;
	private final ImageState toView;
	private final DicomImage toImage;
	private final int index;

	public ViewportChange(ImageState fromView, DicomImage fromImage, ImageState toView, DicomImage toImage, int index) {
		this.fromView = fromView;
		this.fromImage = fromImage;
		this.toView = toView;
		this.toImage = toImage;
		this.index = index;
	}

	public ImageState getFromView() {
		return fromView;
	}

	public DicomImage getFromImage() {
		return fromImage;
	}

	public ImageState getToView() {
		return toView;
	}

	public DicomImage getToImage() {
		return toImage;
	}

	public int getIndex() {
		return index;
	}
}
