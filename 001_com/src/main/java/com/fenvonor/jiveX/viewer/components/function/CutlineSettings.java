package com.fenvonor.jiveX.viewer.components.function;

/**
 * The cutline setting of one viewer: whether the viewports paint the cutlines of the other
 * viewing sections. The "show cutlines" check action and the hanging protocols set it; the image
 * buffers read it when they paint their layers.
 */
public class CutlineSettings {

	/** cutlines are shown until switched off, as the cutlines on the focused viewport are */
	private boolean showCutlines = true;

	public boolean isShowCutlines() {
		return showCutlines;
	}

	public void setShowCutlines(boolean showCutlines) {
		this.showCutlines = showCutlines;
	}
}
