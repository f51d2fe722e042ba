/*
 * Builds a column-first grid from a MatrixDim. The cell tree is created on first request, and
 * every size query is answered from the column and row counts alone.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.List;

/**
 * Arranges the cells in columns of equal width, each column divided into
 * rows of equal height.
 */
public class ColumnLayout extends MatrixLayout {
	
	public ColumnLayout(int rows, int cols, boolean highlighted) {
		super(rows, cols, highlighted);
	}

	public ColumnLayout(int rows, int cols) {
		super(rows, cols);
	}

	public ColumnLayout(MatrixDim matrix) {
		super(matrix);
	}
	
	@Override
	public List<LayoutCell> getCells() {
		// Built once and cached in cells; a later change to matrix does not rebuild it. For 2 rows
		// and 3 columns this gives three COLUMN cells of 33.33, each holding two ROW cells of 50.
		if (this.matrix != null && this.cells.isEmpty()) {
			List<LayoutCell> cellList = new ArrayList<>();
			int cols = matrix.getCols();
			int rows = matrix.getRows();
			for (int i = 0; i < cols; i++) {
				LayoutCell cellC = new LayoutCell(LayoutDirection.COLUMN, 100f / cols);
				for (int j = 0; j < rows; j++) {
					cellC.addChild(new LayoutCell(LayoutDirection.ROW, 100f / rows));
				}
				cellList.add(cellC);
			}
			this.cells = cellList;
		}
		return this.cells;
	}
	
	@Override
	public boolean isAutoFitMonitor() {	
		// A single column or a missing matrix turns auto-fit off.
		return matrix != null && matrix.getCols() != 1;
	}

	@Override
	public int getCellCount() {
		return matrix.getRows() * matrix.getCols();
	}

	@Override
	public float getCellRatio(int ignored) {
		// Returns a 0-1 fraction that is the same for every column, e.g. 0.25 for four columns.
		return (1.0f / matrix.getCols());
	}

	@Override
	public float getCellRatio(int ignored1, int ignored2) {
		return (1.0f / matrix.getRows());
	}

	@Override
	public int getMajorCount() {
		return matrix.getCols();
	}

	@Override
	public int getMinorCount(int ignored) {
		return matrix.getRows();
	}

	@Override
	public LayoutDirection getDirection() {
		return LayoutDirection.COLUMN;
	}

}
