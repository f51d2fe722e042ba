/*
 * Selector for a viewer that shows one viewing section. It returns the matrix from the settings,
 * or MatrixDim(1, columns) when none is set, using the column count given at construction; e.g.
 * columns 3 gives MatrixDim(1, 3).
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class OneSectionMatrixSelector implements MatrixSelector {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

	private int columns;
	private ViewerSettings settings;

	public OneSectionMatrixSelector(int columns, ViewerSettings settings) {
		this.columns = columns;
		this.settings = settings;
		logger.debug("Using FullscreenImageMatrixSelectorOneViewingSection");
	}

	@Override
	public MatrixDim selectMatrix() {
		MatrixDim result = settings.getMatrixDim();	
		if (result == null) {
			result = new MatrixDim(1, columns);
		}
		logger.debug("Image matrix " +result);		
		return result;
	}

}
