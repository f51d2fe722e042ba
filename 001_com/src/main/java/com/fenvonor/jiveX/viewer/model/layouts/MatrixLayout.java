/*
 * Supplies the fixed behavior of grid layouts described only by a MatrixDim: a generated name, ALL
 * as the view target, no shortcut, always valid, read-only and not custom, with refresh and
 * locking doing nothing. Subclasses choose the direction and build the cells. Equality and hashing
 * rest on the grid shape.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.util.set.MatrixDim;

/**
 * Implements matrix based layout functionality.
 * Subclasses have to implement direction and count variants.
 */
public abstract class MatrixLayout extends AbstractLayout {
	
	protected MatrixDim matrix;
	protected static final String SEPARATOR = "x";
	
	public MatrixLayout(MatrixDim matrix){
		this.matrix = matrix;
	}
	
	public MatrixLayout(int rows, int cols){
		this.matrix = new MatrixDim(rows, cols);
	}
	
	public MatrixLayout(int rows, int cols, boolean highlighted) {
		this(rows, cols);
		this.highlighted = highlighted;
	}
	
	@Override
	public String getName() {
		// The name is the column count, then x, then the row count, so 2 rows and 3 columns give
		// 3x2; without a matrix it is null.
		if (matrix != null) {
			int rows = matrix.getRows();
			int cols = matrix.getCols();
			StringBuilder name = new StringBuilder();
			name.append(String.valueOf(cols))
				.append(SEPARATOR)
				.append(String.valueOf(rows));
			return name.toString();
		}
		return null;
	}

	@Override
	public ViewTarget getViewTarget() {
		return ViewTarget.ALL;
	}

	@Override
	public String getShortcut() {
		return LayoutConstants.SHORTCUT_NONE;
	}

	/**
	 * A null matrix makes this throw NullPointerException.
	 */
	@Override
	public int getCellCount() {
		return matrix.getRows() * matrix.getCols();
	}

	@Override
	public void refresh() {
		// cannot be refreshed
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}
	
	@Override
	public boolean isCustom() {
		return false;
	}
	
	@Override
	public void setLocked(boolean locked) {
		// cannot be locked
	}
	
	@Override
	public Layout getUnderlying() {
		return this;
	}
	
	@Override
	public String toString() {
		// createXML calls getCells, so printing a layout also builds and caches its cell tree.
		return RootElement.getXMLString(createXML(), true);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((matrix == null) ? 0 : matrix.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigurationLayout) && !(obj instanceof MatrixLayout)) {
			return false;
		}
		Layout other = (Layout) obj;
		// Row and column counts are compared before AbstractLayout's field-by-field check.
		if (this.getRowCount() != other.getRowCount() 
				|| this.getColumnCount() != other.getColumnCount()) {
			return false;
		}
		return super.equals(obj);
	}
}
