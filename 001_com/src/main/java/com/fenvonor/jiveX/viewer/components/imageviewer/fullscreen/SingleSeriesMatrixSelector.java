/*
 * Selector used when the settings are maximized. Besides a missing matrix, an explicit
 * MatrixDim(1, 1) is also replaced by MatrixDim(1, columns), so settings of 1x1 with columns 2
 * give MatrixDim(1, 2). Any other matrix in the settings is returned unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class SingleSeriesMatrixSelector implements MatrixSelector {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

	private ViewerSettings settings;
	private int columns;

	public SingleSeriesMatrixSelector(ViewerSettings settings, int columns) {
		this.settings = settings;
		this.columns = columns;

		logger.debug("Showing one series in fullscreen due to HP config");
	}

	@Override
	public MatrixDim selectMatrix() {
		MatrixDim result = settings.getMatrixDim();
		if (result == null || result.equals(new MatrixDim(1, 1))) {
			result = new MatrixDim(1, columns);
		}
		logger.debug("Using ImageMatrix " + result);
		return result;
	}

}
