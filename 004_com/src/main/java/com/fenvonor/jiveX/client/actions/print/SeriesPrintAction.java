/*
 * Binds the CMD_SERIES_PRINT command to print mode 2, which always yields an ImagePrintJob.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class SeriesPrintAction extends PrintAction {

	public SeriesPrintAction(final Component owner, final ViewerBean viewerBean) {
		super("CMD_SERIES_PRINT", owner, viewerBean, 2);

	}

}
