/*
 * Turns the grid's page scroll model into a page index by dividing value by extent, so value 12
 * with extent 4 is page 3, and then refreshes navigation. An extent of 0 is skipped, which avoids
 * dividing by zero.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PageScrollListener implements ChangeListener {
	final PrintPreviewDialog owner;

	PageScrollListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void stateChanged(ChangeEvent changeevent) {
		BoundedRangeModel brm = (BoundedRangeModel) changeevent.getSource();

		if (brm.getExtent() > 0) {
			owner.currentPage = brm.getValue() / brm.getExtent();
			owner.updatePageNavigation();
		}

	}
}
