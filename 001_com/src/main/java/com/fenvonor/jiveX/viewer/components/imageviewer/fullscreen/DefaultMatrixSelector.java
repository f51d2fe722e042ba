/*
 * Picks the fullscreen image matrix from the viewer settings, falling back to MatrixDim(1, 1) when
 * no matrix is set; the choice is logged at debug level.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class DefaultMatrixSelector implements MatrixSelector {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");
	private ViewerSettings settings;

	public DefaultMatrixSelector(ViewerSettings settings) {
		this.settings = settings;
		logger.debug("Using DefaulImageMatrixSelector");
	}

	@Override
	public MatrixDim selectMatrix() {
		MatrixDim result = settings.getMatrixDim();
		if (result == null) {
			result = new MatrixDim(1, 1);
		}

		logger.debug("Image matrix " + result);
		return result;
	}

}
