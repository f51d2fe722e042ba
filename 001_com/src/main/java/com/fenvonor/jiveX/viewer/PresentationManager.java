package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomParser;

/**
 * Applies the presentation states the viewer's image list stores to an image before it is shown.
 */
public class PresentationManager {

	private final MainAccessor viewer;

	public PresentationManager(MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Applies the stored presentation states to the image and image state; a null image is the
	 * parser's image, a null state that image's state.
	 */
	public void applyPresentation(DicomParser parser, DicomImage image, ImageState state) {
		DicomImage target = image != null ? image : parser.getDicomImage();
		if (target == null) {
			return;
		}
		ImageState targetState = state != null ? state : target.getImageState();
		viewer.getImageList().getStateManager().applyToView(target, targetState);
	}
}
