/*
 * Binds CMD_VIEW_PRINT to mode 3, the only combination for which restorePage resets the page.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class ViewPrintAction extends PrintAction {

	public ViewPrintAction(final Component owner, final ViewerBean viewerBean) {
		super("CMD_VIEW_PRINT", owner, viewerBean, 3);
	}

}
