package com.fenvonor.jiveX.tools.swing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that can sort its rows by a column.
 */
public class SortableTableModel extends DefaultTableModel 
{
	/**
	 * -1 means no sort column; sortByColumn and resort do nothing while it is -1.
	 */
	protected int sortColumn = -1;
	protected boolean sortAscending;
	/**
	 * Only matters when both compared values are Strings; other types always use their own
	 * compareTo.
	 */
	protected boolean caseSensitive = true;

	/* (non-javadoc)
	 * @see DefaultTableModel#DefaultTableModel(Object[][],Object[])
	 */
	public SortableTableModel(Object rowData[][], Object columnNames[])
	{
		super(rowData, columnNames);
	}

	/* (non-javadoc)
	 * @see DefaultTableModel#DefaultTableModel(Object[],int)
	 */
	public SortableTableModel(Object columnNames[])
	{
		super(columnNames, 0);
	}

	/* (non-javadoc)
	 * @see DefaultTableModel#DefaultTableModel(Object[],int)
	 */
	public SortableTableModel(Vector columnNames)
	{
		super(columnNames, 0);
	}

	/* (non-javadoc)
	 * @see DefaultTableModel()
	 */
	public SortableTableModel()
	{
		super();
	}

	/**
	 * Get Index of a column by name.
	 *
	 * @param name Column name of which to find the index.
	 *
	 * @return Index of the column or -1 if not found.
	 */
	public int getColumnIndex(String name)
	{
		// Matches by equals on the column identifiers, so a name only matches an identifier that
		// equals that String.
		return columnIdentifiers.indexOf(name);
	}
	
	/**
	 * Get the column index of the sort column.
	 *
	 * @return Column index of the sort column.
	 */
	public int getSortColumn()
	{
		return sortColumn;
	}
	
	/**
	 * Set the column index of the sort column.
	 *
	 * @param column Column index of the sort column.
	 */
	public void setSortColumn(int column)
	{
		sortColumn = column;
	}
	
	/**
	 * Get the name of the sort column.
	 *
	 * @return Name of the sort column.
	 */
	public String getSortColumnName()
	{
		return getColumnName(sortColumn);
	}
	
	/**
	 * Is the sort direction ascending?
	 *
	 * @return True if the sort direction is ascending.
	 */
	public boolean isSortAscending()
	{
		return sortAscending;
	}
	
	/**
	 * Set the sort direction.
	 *
	 * @param ascending Should the sort direction be ascending?
	 */
	public void setSortAscending(boolean ascending)
	{
		sortAscending = ascending;
	}
	
	/**
	 * Compare two values in a particular column for sort.
	 *
	 * @param iCol Column index on which to test.
	 * @param iRow1 First row index on which to test.
	 * @param iRow2 Second row index on which to test.
	 *
	 * @return The value (&lt;0, 0, &gt;0) of the comparison of the two values
	 *		at [iCol,iRow1] and [iCol,iRow2].
	 */
	public int compareValues(int iCol, int iRow1, int iRow2)
	{
		// Values in the column must implement Comparable or the cast throws ClassCastException. A
		// null first value sorts before anything, so two nulls compare as -1, not 0.
		Comparable o1 = (Comparable)getValueAt(iRow1, iCol);
		if (o1 == null)
			return -1;
		Object o2 = getValueAt(iRow2, iCol);
		if (o2 == null)
			return 1;
		else if ((!caseSensitive) && (o1 instanceof String) && (o2 instanceof String)) {
			// Both sides are lowercased first, e.g. "apple" vs "Banana" is negative here, while
			// case-sensitive it is positive because 'B' sorts before 'a'.
			return ((String)o1).toLowerCase().compareTo(((String)o2).toLowerCase());
		}
		else {
			return o1.compareTo(o2);
		}
	}
	
	/**
	 * Swap two rows in the data vector.
	 *
	 * @param iRow1 First row index to swap.
	 * @param iRow2 Second row index to swap.
	 */
	public void swapRows(int iRow1, int iRow2)
	{
		// Whole row vectors are swapped, so the cell objects keep their identity and only their
		// row index changes.
		Vector vTemp = dataVector.elementAt(iRow1);
		dataVector.setElementAt(dataVector.elementAt(iRow2), iRow1);
		dataVector.setElementAt(vTemp, iRow2);
	}
	
	/**
	 * Sort by a column, using the current sort direction.
	 *
	 * @param iCol Column index to sort by.
	 */
	public void sortByColumn(int iCol)
	{
		sortByColumn(iCol, sortAscending);
	}
	
	/**
	 * Sort by a column, using a particular sort direction.
	 *
	 * @param iCol Column index to sort by.
	 * @param bAscending Direction of the sort.
	 */
	public void sortByColumn(int iCol, boolean bAscending)
	{
		if (iCol == -1)	// -1 means no column
			return;
		sortAscending = bAscending;
		sortColumn = iCol;
		sortRows(sortColumn);
	}
	
	/**
	 * Sort by the current sort column, using the current sort direction.
	 */
	public void resort()
	{
		sortByColumn(sortColumn);
	}
	
	/**
	 * Exchange sort: for each position i every later row is compared with i and swapped in when it
	 * wins, about n*(n-1)/2 comparisons for n rows. Rows move in place and no table event is fired
	 * here.
	 */
	private void sortRows(int iCol)
	{
		int i, j;
		if (sortAscending)
		{
			for (i = 0; i < getRowCount(); ++i) 
				for (j = i+1; j < getRowCount(); ++j) 
				{
					// With sortAscending true, a row i greater than row j is swapped, so the
					// smallest value ends up first.
					if (compareValues(iCol, i, j) > 0)
						swapRows(i, j);
				}
		}
		else
		{
			for (i = 0; i < getRowCount(); ++i) 
				for (j = i+1; j < getRowCount(); ++j) 
				{
					// With sortAscending false, swapping on a negative result leaves the largest
					// value first.
					if (compareValues(iCol, i, j) < 0)
						swapRows(i, j);
				}
		}
	}

	/**
	 * Decide if text should be sorted case sensitive
	 * @return true for case sensitive sorting<br/>false otherwise
	 */
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	
	/**
	 * Set if text comparing should be case sensitive
	 * @param caseSensitive
	 */
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
}
