/*
 * Narrows ColumnLayout's auto-fit to even column counts, so 2 or 4 columns fit and 3 do not.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.tools.util.set.MatrixDim;

public class EvenColumnLayout extends ColumnLayout {

	public EvenColumnLayout(MatrixDim matrix) {
		super(matrix);
	}
	
	@Override
	public boolean isAutoFitMonitor() {
		return matrix != null && (matrix.getCols() % 2 == 0);
	}

}
