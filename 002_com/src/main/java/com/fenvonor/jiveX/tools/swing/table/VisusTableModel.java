package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding one element of type T per row. Besides the rows it keeps the column
 * layout of the {@link VisusTableViewer}: visibility, width and order of each column. Subclasses
 * give the columns (getColumnCount, getColumnName, getValueAt) and call initializeHeader once
 * their own fields are set; the layout arrays follow the column count when it changes.
 *
 * @param <T> the element type of the table rows
 */
@SuppressWarnings("serial")
public abstract class VisusTableModel<T> extends AbstractTableModel implements VisusTableModelDataAccessInterface<T>
{
	/**
	 * The row elements, in model order. SortedTableModel locks on this list while it sorts.
	 */
	protected final List<T> listRowData = new ArrayList<T>();

	/**
	 * Whether an element equal to one already held may be added again.
	 */
	private final boolean allowDuplicates;

	private boolean[] columnVisible = new boolean[0];

	private int[] columnWidth = new int[0];

	/**
	 * View order of the model columns; null until the viewer stores one.
	 */
	private int[] columnOrder = null;

	private boolean unscaled = false;

	/**
	 * A model that takes equal elements more than once.
	 */
	public VisusTableModel()
	{
		this(true);
	}

	/**
	 * @param allowDuplicates false: an element equal to one already held is not added again
	 */
	public VisusTableModel(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}

	/**
	 * Sets visibility and width of every column to its initial value.
	 */
	protected void initializeHeader()
	{
		int count = getColumnCount();
		columnVisible = new boolean[count];
		columnWidth = new int[count];
		for (int i = 0; i < count; i++)
		{
			columnVisible[i] = isColumnInitialVisible(i);
			columnWidth[i] = getColumnInitialWidth(i);
		}
		if (columnOrder != null && columnOrder.length != count)
		{
			columnOrder = null;
		}
	}

	/**
	 * Builds the layout arrays again when the column count has changed since they were made.
	 */
	private void checkHeader()
	{
		if (columnVisible.length != getColumnCount())
		{
			initializeHeader();
		}
	}

	/**
	 * @return the resources that translate the column names, or null if the names are shown as they are
	 */
	protected ResourceInterface getResourceInterface()
	{
		return null;
	}

	/**
	 * @param columnIndex model index of the column
	 * @return the width of the column at start; a negative width makes the viewer fit the header text
	 */
	public int getColumnInitialWidth(int columnIndex)
	{
		return -1;
	}

	/**
	 * @param columnIndex model index of the column
	 * @return whether the column is shown at start
	 */
	public boolean isColumnInitialVisible(int columnIndex)
	{
		return true;
	}

	/**
	 * @param columnIndex model index of the column
	 * @return whether the cells of the column can be edited in place
	 */
	public boolean isColumnEditable(int columnIndex)
	{
		return false;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return isColumnEditable(columnIndex);
	}

	/**
	 * @return the column the rows are sorted by at start, negative for none
	 */
	public int getColumnDefaultSorted()
	{
		return -1;
	}

	/**
	 * @return true if the columns are grouped (see {@link #getColumnGroups()})
	 */
	public boolean hasColumnGroups()
	{
		return false;
	}

	/**
	 * @return the model column indices of each group by group name, or null without groups
	 */
	public Map<String, List<Integer>> getColumnGroups()
	{
		return null;
	}

	/**
	 * @param name a column name as returned by getColumnName
	 * @return the model index of the first column of that name, -1 if there is none
	 */
	public int getColumnByName(String name)
	{
		int count = getColumnCount();
		for (int i = 0; i < count; i++)
		{
			String columnName = getColumnName(i);
			if (columnName != null && columnName.equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	public boolean isColumnVisible(int columnIndex)
	{
		return getColumnVisible(columnIndex);
	}

	public boolean getColumnVisible(int columnIndex)
	{
		checkHeader();
		return columnVisible[columnIndex];
	}

	/**
	 * @return the visibility of all columns, indexed by model column
	 */
	public boolean[] getColumnVisible()
	{
		checkHeader();
		return columnVisible;
	}

	/**
	 * @return true if the visibility changed, false if the column already was in that state
	 */
	public boolean setColumnVisible(int columnIndex, boolean visible)
	{
		checkHeader();
		if (columnVisible[columnIndex] == visible)
		{
			return false;
		}
		columnVisible[columnIndex] = visible;
		return true;
	}

	public int getColumnWidth(int columnIndex)
	{
		checkHeader();
		return columnWidth[columnIndex];
	}

	public void setColumnWidth(int columnIndex, int width)
	{
		checkHeader();
		columnWidth[columnIndex] = width;
	}

	/**
	 * @return the view order of the model columns, or null if none is stored
	 */
	public int[] getColumnOrder()
	{
		return columnOrder;
	}

	public void setColumnOrder(int[] columnOrder)
	{
		this.columnOrder = columnOrder;
	}

	public boolean isUnscaled()
	{
		return unscaled;
	}

	/**
	 * @param unscaled true: the values are shown as they are, not scaled to the language
	 */
	public void setUnscaled(boolean unscaled)
	{
		if (this.unscaled != unscaled)
		{
			this.unscaled = unscaled;
			fireTableDataChanged();
		}
	}

	@Override
	public int getRowCount()
	{
		return listRowData.size();
	}

	@Override
	public void addElement(T element)
	{
		synchronized (listRowData)
		{
			if (!allowDuplicates && listRowData.contains(element))
			{
				return;
			}
			listRowData.add(element);
		}
		int row = listRowData.size() - 1;
		fireTableRowsInserted(row, row);
	}

	@Override
	public void addElements(T[] elements)
	{
		addElements(Arrays.asList(elements));
	}

	@Override
	public void addElements(Collection<T> elements)
	{
		synchronized (listRowData)
		{
			for (T element : elements)
			{
				if (allowDuplicates || !listRowData.contains(element))
				{
					listRowData.add(element);
				}
			}
		}
		fireTableDataChanged();
	}

	@Override
	public List<T> getAllElements()
	{
		synchronized (listRowData)
		{
			return new ArrayList<T>(listRowData);
		}
	}

	@Override
	public T getElement(int rowIndex)
	{
		// null for a row the model no longer holds, as the sorted view's getElement answers: the sorted view reads
		// its selection back through here after the rows were replaced
		return rowIndex >= 0 && rowIndex < listRowData.size() ? listRowData.get(rowIndex) : null;
	}

	@Override
	public List<T> getElements(int[] rowIndices)
	{
		List<T> elements = new ArrayList<T>(rowIndices.length);
		for (int row : rowIndices)
		{
			elements.add(listRowData.get(row));
		}
		return elements;
	}

	@Override
	public int getRowNumberOfElement(Object object)
	{
		return listRowData.indexOf(object);
	}

	@Override
	public void setElements(T[] elements)
	{
		setElements(Arrays.asList(elements));
	}

	@Override
	public void setElements(Collection<T> elements)
	{
		synchronized (listRowData)
		{
			listRowData.clear();
			for (T element : elements)
			{
				if (allowDuplicates || !listRowData.contains(element))
				{
					listRowData.add(element);
				}
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Replaces the element of the given row.
	 */
	public void setElementAt(int row, T element)
	{
		listRowData.set(row, element);
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Moves the rows start..end (inclusive) so that the first of them stands at row to.
	 */
	public void moveRow(int start, int end, int to)
	{
		synchronized (listRowData)
		{
			List<T> moved = new ArrayList<T>(listRowData.subList(start, end + 1));
			listRowData.subList(start, end + 1).clear();
			listRowData.addAll(Math.min(to, listRowData.size()), moved);
		}
		fireTableDataChanged();
	}

	@Override
	public void removeAllElements()
	{
		listRowData.clear();
		fireTableDataChanged();
	}

	@Override
	public void removeElement(T element)
	{
		int row = listRowData.indexOf(element);
		if (row >= 0)
		{
			listRowData.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	@Override
	public void removeElements(T[] elements)
	{
		removeElements(Arrays.asList(elements));
	}

	@Override
	public void removeElements(Collection<T> elements)
	{
		synchronized (listRowData)
		{
			listRowData.removeAll(elements);
		}
		fireTableDataChanged();
	}

	/**
	 * Replaces the element equal to the given one by it.
	 */
	@Override
	public void updateElement(T element)
	{
		int row = listRowData.indexOf(element);
		if (row >= 0)
		{
			setElementAt(row, element);
		}
	}

	@Override
	public void updateElements(T[] elements)
	{
		updateElements(Arrays.asList(elements));
	}

	@Override
	public void updateElements(Collection<T> elements)
	{
		for (T element : elements)
		{
			updateElement(element);
		}
	}

	/**
	 * @return the model column shown at the given view index: the same index, unless a subclass maps
	 *         its columns
	 */
	public int getModelColumn(int viewColumnIndex)
	{
		return viewColumnIndex;
	}
}
