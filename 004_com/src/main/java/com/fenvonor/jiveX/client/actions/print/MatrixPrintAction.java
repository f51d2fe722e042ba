/*
 * Binds the CMD_MATRIX_PRINT command to print mode 1, which always yields a plain PageModel.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class MatrixPrintAction extends PrintAction {

	public MatrixPrintAction(final Component owner, final ViewerBean viewerBean) {
		super("CMD_MATRIX_PRINT", owner, viewerBean, 1);

	}

}
