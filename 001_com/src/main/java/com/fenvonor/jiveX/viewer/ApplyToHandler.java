package com.fenvonor.jiveX.viewer;

/**
 * Sets the apply-to mode of a viewer (ImageCollection.APPLYTO_SERIES or APPLYTO_SELECTED) on every
 * series of its image list.
 */
public class ApplyToHandler {

	private final MainAccessor mainAccessor;

	public ApplyToHandler(MainAccessor mainAccessor) {
		this.mainAccessor = mainAccessor;
	}

	public void setApplyToMode(int mode) {
		if (mainAccessor.getImageList() != null) {
			mainAccessor.getImageList().applyFunctions(mode);
		}
	}
}
