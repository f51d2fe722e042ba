package com.fenvonor.jiveX.viewer.features.cutlines;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

/**
 * The cutline feature of the image viewers: before the cutline partners of a section are looked
 * up, the viewer is brought up to date, so every section is scanned with its present viewports.
 */
public final class CutlineFeature {

	private CutlineFeature() {
	}

	/**
	 * Refreshes the viewports of every section of the viewer (the 004 viewport model refreshes
	 * its viewer at this point too).
	 */
	public static void prepare(ImageViewerModel viewer) {
		if (viewer != null) {
			viewer.refreshAll();
		}
	}
}
