/*
 * Restricts a RangeSelectedSet to MatrixDim values describing rows-by-columns display formats.
 * Lookups by rows and columns scan the inherited values linearly, and the row and column setters
 * change one dimension of the current selection while keeping the other, moving the selection only
 * to a matrix that is in the set.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.RangeSelectedSet;

import java.util.Iterator;
import java.util.Set;

public class DisplayFormatRangeSelectedSet
	extends RangeSelectedSet
{
	static final long serialVersionUID = -5399392163214073905L;

	public DisplayFormatRangeSelectedSet() {
	}
	
	public DisplayFormatRangeSelectedSet(Set values, Object selectedValue) {
		super(values, selectedValue);
	}

	/**
	 * No Order of Values in Set is expected
	 * @param values
	 */
	public DisplayFormatRangeSelectedSet(Set values) {
		setValues(values);
	}

	public boolean isDisplayFormatAllowed(int rows, int columns) {
		return findValue(rows, columns) != null;
	}
	
	/**
	 * Resets found to null after each mismatch, so null comes back when nothing matches; every
	 * element must be a MatrixDim or the cast fails.
	 */
	private MatrixDim findValue(int rows, int columns) {
		Object found = null;
		Iterator it;
		if (values.size() != 0) {
			for (it = values.iterator(); it.hasNext();) {
				found = it.next();
				if (    ((MatrixDim)found).getCols() == columns
					 && ((MatrixDim)found).getRows() == rows) {
					break;
				}
				found = null;
			}
		}
		return (MatrixDim)found;		
	}

	
	/**
	 * Uses the inherited maximum when one exists. Otherwise it takes the first matrix with the
	 * strictly largest cols + rows: for 2x3, 4x1 and 3x3 the sums are 5, 5 and 6, giving 3x3, and
	 * between 2x3 and 4x1 alone the earlier one in iteration order wins; an empty set gives null.
	 */
	public MatrixDim getMaxMatrixValue() {
		MatrixDim max = (MatrixDim)super.getMaxValue();
		if (max != null) {
			return max;
		}
		
		// no explicit maximum: take the matrix with the largest cols + rows
		int tMax = 0;
		Object o = null;
		Iterator it;
		if (values.size() != 0) {
			for (it = values.iterator(); it.hasNext();) {
				o = it.next();
				if (((MatrixDim)o).getCols() + ((MatrixDim)o).getRows() > tMax) {
					max = (MatrixDim)o;
					tMax = max.getCols() + max.getRows();
				}
			}
		}
		return max;		
	}

	/**
	 * Returns false and leaves the current selection unchanged when no matching matrix is present.
	 */
	public boolean setSelectedValue(int rows, int columns) {
		MatrixDim found = findValue(rows, columns);
		if (found != null) {
			setSelectedValue(found);
		}
		return found != null;
	}

	public int getColumns() {
		return ((MatrixDim)getSelectedValue()).getCols(); 
	}
	
	public int getRows() {
		return ((MatrixDim)getSelectedValue()).getRows(); 
	}
	
	/**
	 * Needs a selected value already set and keeps its columns, so setRows(3) on a 2x4 selection
	 * succeeds only if 3x4 is in the set.
	 */
	public boolean setRows(int rows) {
		return setSelectedValue(rows, getColumns());
	}
	
	public boolean setColumns(int columns) {
		return setSelectedValue(getRows(), columns);
	}
}
