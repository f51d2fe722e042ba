/*
 * Builds a row-first grid, the transpose of ColumnLayout: rows are the outer cells and columns the
 * inner ones, and size queries come from the counts alone.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Arranges the cells in rows of equal height, each row divided into
 * columns of equal width.
 */
public class RowLayout extends MatrixLayout {
	
	private static final String ROW_SUFFIX = "_R";

	public RowLayout(int rows, int cols, boolean highlighted) {
		super(rows, cols, highlighted);
	}

	public RowLayout(int rows, int cols) {
		super(rows, cols);
	}
	
	@Override
	public List<LayoutCell> getCells() {
		// Built once and cached; for 3 rows and 2 columns it gives three ROW cells of 33.33, each
		// holding two COLUMN cells of 50.
		if (this.matrix != null && this.cells.isEmpty()) {
			List<LayoutCell> cellList = new ArrayList<>();
			int cols = matrix.getCols();
			int rows = matrix.getRows();
			for (int i = 0; i < rows; i++) {
				LayoutCell cellC = new LayoutCell(LayoutDirection.ROW, 100f / rows);
				for (int j = 0; j < cols; j++) {
					cellC.addChild(new LayoutCell(LayoutDirection.COLUMN, 100f / cols));
				}
				cellList.add(cellC);
			}
			this.cells = cellList;
		}
		return this.cells;
	}
	
	@Override
	public String getName() {
		// The suffix keeps these names apart from ColumnLayout's: 2 rows and 3 columns give 3x2_R
		// instead of 3x2.
		String rowLayoutSuffix = ROW_SUFFIX;
		String matrixName = super.getName();
		if (matrixName != null) {
			StringBuilder nameBuilder = new StringBuilder();
			nameBuilder.append(matrixName).append(rowLayoutSuffix);
			return nameBuilder.toString();
		}
		return null;
	}

	@Override
	public boolean isAutoFitMonitor() {	
		// Auto-fit is off whatever the grid shape.
		return false;
	}
	
	@Override
	public int getCellCount() {
		return matrix.getRows() * matrix.getCols();
	}

	@Override
	public float getCellRatio(int ignored) {
		// A 0-1 fraction that is the same for every row, e.g. 0.5 for two rows.
		return (1.0f / matrix.getRows());
	}

	@Override
	public float getCellRatio(int ignored1, int ignored2) {
		return (1.0f / matrix.getCols());
	}

	@Override
	public int getMajorCount() {
		return matrix.getRows();
	}

	@Override
	public int getMinorCount(int ignored) {
		return matrix.getCols();
	}

	@Override
	public LayoutDirection getDirection() {
		return LayoutDirection.ROW;
	}

}
