/*
 * Fixed grid of equal cells, cols by rows, derived entirely from a MatrixDim. The top level is
 * COLUMN-oriented, and each column cell holds one row cell per grid row, built on the first call
 * to getCells. Name, validity, shortcut and monitor fitting are all computed, and the setters that
 * would change them do nothing.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.List;

public class MatrixLayout extends AbstractLayout {

	private MatrixDim matrixDim;
	
	private static final String separator = "x";
	
	
	public MatrixLayout(MatrixDim matrixDim){
		this.matrixDim = matrixDim;
	}
	
	public MatrixLayout(int cols, int rows){
		this.matrixDim = new MatrixDim(cols, rows);
	}
	
	@Override
	public List<LayoutCell> getCells() {
		// The grid is built only while the inherited list is empty, so it is created once and then
		// reused. For 3 columns by 2 rows this gives three columns of 33.33 percent, each with two
		// rows of 50 percent.
		if (matrixDim != null && cells.size() == 0) {
			List<LayoutCell> cellList = new ArrayList<LayoutCell>();
			int cols = matrixDim.getCols();
			int rows = matrixDim.getRows();
			float ratio = 100.0f/cols;
			float ratio2 = 100.0f/rows;
			for (int col = 0; col < cols; col++) {
				LayoutCell parentCell = new LayoutCell(LayoutOrientation.COLUMN, ratio);
				for (int row = 0; row < rows; row++) {
					LayoutCell child = new LayoutCell(LayoutOrientation.ROW, ratio2);
					parentCell.addChild(child);
				}
				cellList.add(parentCell);
			}
			this.cells = cellList;
		}
		return cells;
	}

	@Override
	public String getName() {
		// The name is the columns then the rows, e.g. "3x2", or null when no dimension is set.
		if (matrixDim != null) {
			int rows = matrixDim.getRows();
			int cols = matrixDim.getCols();
			StringBuilder builder = new StringBuilder();
			builder.append(String.valueOf(cols));
			builder.append(separator);
			builder.append(String.valueOf(rows));
			return builder.toString();
		}
		return null;
	}

	@Override
	public LayoutGroup getGroup() {
		return LayoutGroup.ALL;
	}

	@Override
	public boolean isAutoFitMonitor() {
		boolean autoFitMonitor = false;
		if (matrixDim != null){
			// A single-column grid does not fit to the monitor, and any other column count does.
			autoFitMonitor = matrixDim.getCols() != 1;
		}
		return autoFitMonitor;
	}

	@Override
	public String getShortcut() {
		return LayoutConstants.SHORTCUT_NONE;
	}

	@Override
	public int getCellCount() {
		return matrixDim.getRows() * matrixDim.getCols();
	}

	@Override
	public float getColumnRatio(int column) {
		// Returns a fraction, not a percentage: 4 columns give 0.25, while the cells hold 25.
		float ratio = 1.0f/matrixDim.getCols();
		return ratio;
	}

	@Override
	public float getCellRatio(int column, int row) {
		float ratio = 1.0f/matrixDim.getRows();
		return ratio;
	}

	@Override
	public int getColumnCount() {
		return matrixDim.getCols();
	}

	@Override
	public int getRowCount(int parentCell) {
		return matrixDim.getRows();
	}

	@Override
	public void normalize() {
		// Nothing to do
		
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public LayoutOrientation getOrientation() {
		return LayoutOrientation.COLUMN;
	}

	@Override
	public boolean isFixed() {
		return true;
	}

	@Override
	public boolean isCustom() {
		return false;
	}

	@Override
	public void setAutoFitMonitor(boolean autoFitMonitor) {
		//Nothing to do.
	}

	@Override
	public Layout2 unwrap() {
		return this;
	}
	
	@Override
	public String toString() {
		return RootElement.getXMLString(createXML(), true);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((matrixDim == null) ? 0 : matrixDim.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		// Grid shape is compared first: columns as the main count and rows of column 0 as the
		// cross count. The base comparison runs after that.
		if (object instanceof ConfigLayout || object instanceof MatrixLayout) {
			Layout2 layout2 = (Layout2) object;
			if (this.getCrossCount() != layout2.getCrossCount()) {
				return false;
			}
			if (this.getMainCount()	!= layout2.getMainCount()) {
				return false;
			}
			return super.equals(object);
		}
		return false;
	}
	
}// end class MatrixLayout
