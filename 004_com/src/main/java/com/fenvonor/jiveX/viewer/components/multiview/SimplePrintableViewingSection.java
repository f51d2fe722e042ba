/*
 * Printable section that installs no resize listener and ignores display-mode changes, so zoom is
 * never recomputed on resize and the scroll model is not moved to page 0. getDisplayMode stays 0,
 * DISPLAY_MODE_ACTUAL.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

public class SimplePrintableViewingSection extends PrintableViewingSection {

	public SimplePrintableViewingSection(MainAccessor viewer, ViewingSectionModel displaySet, int displayMode, PageModel print_settings) {
		super(viewer, displaySet, displayMode, print_settings);
	}

	@Override
	protected void installResizeListener() {
	}

	@Override
	protected void setDisplayMode(int mode) {
	}

}
