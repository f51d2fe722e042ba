/*
 * Takes the fullscreen image matrix from the viewer settings, falling back to a 1x2 matrix when
 * the settings return null. The fallback is logged and returned the same way as a configured
 * matrix.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class MammoMatrixSelector implements MatrixSelector {

	private static final Logger log = LoggerFactory.getInstance("jx.vb.fullscreen");

	private ViewerSettings config;

	public MammoMatrixSelector(ViewerSettings config) {
		this.config = config;
		log.debug("Using FullsreenMammoImageMatrixSelector");
	}

	@Override
	public MatrixDim selectMatrix() {
		MatrixDim dim = config.getMatrixDim();
		if (dim == null) {
			dim = new MatrixDim(1, 2);
		}
		log.debug("Image matrix " + dim);
		return dim;
	}
}
