package com.fenvonor.jiveX.viewer.components.tree.model;

import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * The selection in a viewer's study tree, as a viewing section asks it when a new image
 * collection arrives.
 */
public class StudyTreeSelection {

	/** Whether the selection moved to another study than the one shown. */
	private boolean differentStudy = false;

	public boolean isDifferentStudy() {
		return differentStudy;
	}

	/**
	 * @return true if the image, selected from the given source, is a multi-frame image
	 */
	public boolean isMultiFrame(Object source, DicomImage image) {
		return image != null && image.multiFrame;
	}
}
