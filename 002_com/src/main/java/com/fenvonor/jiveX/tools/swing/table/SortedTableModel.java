/*
 * Presents a filtered, sorted and optionally paged view of a delegate table model without copying
 * its data. rowIndices maps each visible position to a delegate row, and cell, edit and element
 * access adds the page start and then translates through that array. The model listens to the
 * delegate. Each change to data, filters or sort keys runs updateRowIndices, which saves the
 * selected elements, filters, sorts, fires a data change and then reselects the same elements.
 * Sorting uses up to sortColumnCount keys, most recent first, compared by ValueComparator.
 * Selection survives a rebuild only once a selection model is set, either directly or through the
 * selectionModel property event.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

public class SortedTableModel<T> extends AbstractTableModel implements TableModelListener, PropertyChangeListener
{
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7260869514990189823L;

	/**
	 * Property name that propertyChange matches, ignoring case, to pick up a replaced selection
	 * model.
	 */
	public static final String PROPERTY_SELECTION_MODEL = "selectionModel";

	protected VisusTableModel<T> delegatedModel;

	protected transient SortedComparator comperator;
	protected transient ArrayList<VisusTableFilter<T>> listFilter;
	/**
	 * Sort keys with the primary key first; setSortColumn adds keys at the front and trims from
	 * the back to sortColumnCount entries.
	 */
	protected LinkedList<VisusTableViewerSortElement> listSortOrder;
	protected transient ValueComparator valueComperator;
	/**
	 * Delegate row numbers in display order: filterData builds a fresh array and sortData then
	 * sorts it in place.
	 */
	protected Integer[] rowIndices;

	private class SortedComparator implements Comparator<Integer>
	{
		public SortedComparator()
		{
		}

		@Override
		public final int compare(Integer o1, Integer o2)
		{
			if (listSortOrder.isEmpty())
			{
				return 0;
			}

			Object value1;
			Object value2;
			int ret = 0;
			int row1 = o1.intValue();
			int row2 = o2.intValue();

			// Keys are tried in list order and the first one that tells the rows apart decides, so
			// later keys only break ties; a descending key negates the result. Example: with keys
			// [col 1 descending, col 0 ascending], rows equal in col 1 fall through to col 0
			// ascending.
			for (VisusTableViewerSortElement element : listSortOrder)
			{
				int columnIndex = element.columnIndex;
				value1 = delegateModelGetValueAt(row1, columnIndex);
				value2 = delegateModelGetValueAt(row2, columnIndex);

				ret = valueComperator.compare(value1, value2);
				if (ret != 0)
				{
					return element.ascending ? ret : ret * -1;
				}
			}
			return 0;
		}

	}

	/**
	 * Orders cell values of any type: null sorts before everything, strings compare by locale or
	 * case-insensitively, Comparable values by their own order, and anything else by its display
	 * text.
	 */
	protected class ValueComparator implements Comparator<Object>
	{
		private Collator col = null;

		public ValueComparator(Locale locale)
		{
			// Without a locale, col stays null and strings fall back to lowercase comparison;
			// TERTIARY strength lets case and accent differences affect the order.
			if (locale != null)
			{
				col = Collator.getInstance(locale);
				col.setStrength(Collator.TERTIARY);
			}
		}

		@Override
		public final int compare(Object o1, Object o2)
		{

			if (o1 == null && o2 == null)
			{
				return 0;
			}
			if (o1 == null)
			{
				return -1;
			}
			if (o2 == null)
			{
				return 1;
			}

			if ((o1 instanceof String) && (o2 instanceof String))
			{
				if (col != null)
				{
					CollationKey key1 = col.getCollationKey((String) o1);
					CollationKey key2 = col.getCollationKey((String) o2);
					return key1.compareTo(key2);
				}

				// Both strings are lowered first, so "apple" sorts before "Banana".
				return ((String) o1).toLowerCase().compareTo(((String) o2).toLowerCase());
			}

			// Mixed types, such as an Integer compared with a String, throw ClassCastException
			// inside compareTo; it is caught and the values are then compared by text.
			if (o1 instanceof Comparable<?>)
			{
				try
				{
					return ((Comparable) o1).compareTo(o2);
				}
				catch (ClassCastException e)
				{
					// object does not implement the interface or not compatible with other object
				}
			}

			// This fallback uses plain String order, which is case-sensitive, unlike the lowercase
			// string branch above.
			String text1 = toString(o1);
			String text2 = toString(o2);

			return text1.compareTo(text2);
		}

		/**
		 * Supplies the text for the fallback comparison; Swing components give their visible text,
		 * so cells holding editors or labels still sort.
		 */
		private final String toString(Object object)
		{

			// Password fields always compare as empty, so their content never affects the order.
			if (object instanceof JPasswordField)
			{
				return "";
			}

			if (object instanceof JTextComponent)
			{
				return ((JTextComponent) object).getText();
			}
			else if (object instanceof JLabel)
			{
				String text = ((JLabel) object).getText();

				// A label with an icon but no text compares by the icon's toString.
				if (text == null && ((JLabel) object).getIcon() != null)
				{
					return ((JLabel) object).getIcon().toString();
				}

				return text == null ? "" : text;
			}
			else if (object instanceof JComboBox<?>)
			{
				JComboBox<?> box = (JComboBox<?>) object;

				if (box.getSelectedItem() == null)
				{
					return "";
				}

				return box.getSelectedItem().toString();
			}

			return object.toString();
		}
	}

	/**
	 * Maximum number of sort keys kept, 3 by default; changing it does not trim the current list,
	 * and the limit applies only when a new key is added.
	 */
	protected int sortColumnCount = 3;
	/**
	 * Rows per page; a value below 1 turns paging off and shows all filtered rows.
	 */
	private int pageSize = -1;
	/**
	 * Position in rowIndices of the first shown row; added to every incoming row index.
	 */
	private int startRowIndex = 0;

	protected transient ListSelectionModel selectionModel;

	protected Locale locale;

	/** While false, no filter is applied: every row of the delegate is shown. */
	private boolean filteringEnabled = true;

	/**
	 * Create sorted table model for given table model. No Locale is used here.
	 *
	 * @param delegatedModel
	 *            model for getting data
	 */
	public SortedTableModel(VisusTableModel<T> delegatedModel)
	{
		this(delegatedModel, null);
	}

	/**
	 * Create sorted table model for given table model. Locale will be used.
	 *
	 * @param delegatedModel
	 *            model for getting data
	 * @param locale
	 *            locale for sorting (e.g. for international characters)
	 */
	public SortedTableModel(VisusTableModel<T> delegatedModel, Locale locale)
	{
		this.delegatedModel = delegatedModel;
		this.locale = locale;
		// From here on, every delegate change reaches tableChanged and rebuilds the indices.
		this.delegatedModel.addTableModelListener(this);

		rowIndices = new Integer[0];
		comperator = new SortedComparator();
		valueComperator = new ValueComparator(locale);
		listFilter = new ArrayList<VisusTableFilter<T>>(3);
		listSortOrder = new LinkedList<VisusTableViewerSortElement>();

		// The delegate's default sort column becomes the single ascending key; a negative value
		// means unsorted.
		int sortColumn = delegatedModel.getColumnDefaultSorted();
		if (sortColumn >= 0)
		{
			listSortOrder.addFirst(new VisusTableViewerSortElement(sortColumn, true));
		}

		// No selection model is set yet, so this only filters, sorts and fires.
		updateRowIndices();
	}

	public void setSelectionModel(ListSelectionModel selectionModel)
	{
		this.selectionModel = selectionModel;
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex)
	{
		return delegatedModel.getColumnClass(columnIndex);
	}

	@Override
	public final String getColumnName(int columnIndex)
	{
		return delegatedModel.getColumnName(columnIndex);
	}

	@Override
	public final int getColumnCount()
	{
		// Counts only the true entries of the delegate's visibility flags; for example, {true,
		// false, true} gives 2.
		boolean[] visible = delegatedModel.getColumnVisible();

		int count = 0;
		for (int i = 0; i < visible.length; i++)
		{
			if (visible[i] == true)
			{
				count++;
			}
		}

		return count;
	}

	@Override
	public final int getRowCount()
	{
		// Example: 25 filtered rows, page size 10 and start 20 leave 5 rows. If filtering later
		// shrinks the list below the start, available turns negative and is clamped to 0.
		if (pageSize < 1)
		{
			return rowIndices.length;
		}

		int available = rowIndices.length - startRowIndex;
		if (available > pageSize)
		{
			return pageSize;
		}

		return Math.max(available, 0);
	}

	public final int getAvailableRowCount()
	{
		// All filtered rows, ignoring paging.
		return rowIndices.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Turns a page-relative row into a position in rowIndices, then into a delegate row; rows
		// outside the filtered list read as null.
		rowIndex += startRowIndex;

		// guard for invalid row index
		if (rowIndex < 0 || rowIndex >= rowIndices.length)
		{
			return null;
		}

		int sortedRowIndex = rowIndices[rowIndex];
		return delegatedModel.getValueAt(sortedRowIndex, columnIndex);
	}

	/**
	 * Reads by delegate row number with no translation; the comparator needs this because it sorts
	 * delegate row numbers.
	 */
	protected Object delegateModelGetValueAt(int rowIndex, int columnIndex)
	{
		return delegatedModel.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Writes go to the delegate row behind the shown row; rows out of range are ignored
		// without error.
		rowIndex += startRowIndex;

		// guard for invalid row index
		if (rowIndex < 0 || rowIndex >= rowIndices.length)
		{
			return;
		}

		int sortedRowIndex = rowIndices[rowIndex];
		delegatedModel.setValueAt(aValue, sortedRowIndex, columnIndex);
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex)
	{
		rowIndex += startRowIndex;

		// guard for invalid row index
		if (rowIndex < 0 || rowIndex >= rowIndices.length)
		{
			return false;
		}

		int sortedRowIndex = rowIndices[rowIndex];
		return delegatedModel.isCellEditable(sortedRowIndex, columnIndex);
	}

	/**
	 * Negative clears all keys. The current primary column flips direction, and a column already
	 * among the keys moves to the front as ascending. A new column is put in front as ascending
	 * and the oldest keys beyond sortColumnCount are dropped. indexOf finds existing keys through
	 * the element class's equals. Example with limit 3 and keys [2,1,0]: choosing 5 gives [5,2,1].
	 */
	public final void setSortColumn(int columnIndex)
	{
		VisusTableViewerSortElement element;
		if (columnIndex < 0)
		{
			if (listSortOrder.isEmpty())
			{
				// With nothing to clear, there is no rebuild and no event.
				return;
			}
			listSortOrder.clear();
		}
		else
		{
			element = new VisusTableViewerSortElement(columnIndex, true);

			int index = listSortOrder.indexOf(element);
			if (index > -1)
			{
				if (index == 0)
				{
					element = listSortOrder.getFirst();
					element.ascending = !element.ascending;
				}
				else
				{
					listSortOrder.remove(index);
					listSortOrder.addFirst(element);
				}
			}
			else
			{
				listSortOrder.addFirst(element);
				while (listSortOrder.size() > sortColumnCount)
				{
					listSortOrder.removeLast();
				}
			}
		}
		updateRowIndices();
	}

	public final int getSortColumn()
	{
		if (listSortOrder.isEmpty())
		{
			return -1;
		}

		return listSortOrder.getFirst().columnIndex;
	}

	/**
	 * Changes only the primary key and rebuilds only on an actual change.
	 */
	public final void setSortAscending(boolean ascending)
	{
		if (listSortOrder.isEmpty())
		{
			return;
		}
		VisusTableViewerSortElement element = listSortOrder.getFirst();

		if (element.ascending != ascending)
		{
			element.ascending = ascending;
			updateRowIndices();
		}
	}

	public final boolean isSortAscending()
	{
		// An unsorted model reports ascending.
		if (listSortOrder.isEmpty())
		{
			return true;
		}

		return listSortOrder.getFirst().ascending;
	}

	/**
	 * Works like setSortColumn(int) but takes an explicit direction. An existing primary key only
	 * changes direction and returns without a rebuild when it already matches; a key moved to or
	 * added at the front takes the given direction.
	 */
	public void setSortColumn(int columnIndex, boolean ascending)
	{
		VisusTableViewerSortElement element;
		if (columnIndex < 0)
		{
			if (listSortOrder.isEmpty())
			{
				return;
			}
			listSortOrder.clear();
		}
		else
		{
			element = new VisusTableViewerSortElement(columnIndex, ascending);

			int index = listSortOrder.indexOf(element);
			if (index > -1)
			{
				if (index == 0)
				{
					element = listSortOrder.getFirst();
					if (element.ascending == ascending)
					{
						return;
					}
					element.ascending = ascending;
				}
				else
				{
					listSortOrder.remove(index);
					listSortOrder.addFirst(element);
				}
			}
			else
			{
				listSortOrder.addFirst(element);
				while (listSortOrder.size() > sortColumnCount)
				{
					listSortOrder.removeLast();
				}
			}
		}
		updateRowIndices();
	}

	/**
	 * LinkedList.clone is shallow: the list is new but the elements are shared, so setting
	 * ascending on a returned element changes this model's order at the next rebuild.
	 */
	public final List<VisusTableViewerSortElement> getSortOrderElements()
	{
		return (List<VisusTableViewerSortElement>) listSortOrder.clone();
	}

	public final int getSortColumnCount()
	{
		return sortColumnCount;
	}

	public final void setSortColumnCount(int sortColumnCount)
	{
		this.sortColumnCount = sortColumnCount;
	}

	/**
	 * Returns the delegate element behind a page-relative row, or null outside the filtered rows.
	 */
	public final T getElement(int rowIndex)
	{
		rowIndex += startRowIndex;
		// guard for invalid row index
		if (rowIndex < 0 || rowIndex >= rowIndices.length)
		{
			return null;
		}

		int row = rowIndices[rowIndex];
		return delegatedModel.getElement(row);
	}

	/**
	 * Returns the row index of the original model.
	 *
	 * @param sortedRow
	 *            row index of this model
	 * @return index of the original part model
	 */
	public int getOriginalRowNumber(int sortedRow)
	{
		sortedRow += startRowIndex;
		// guard for invalid row index
		if (sortedRow < 0 || sortedRow >= rowIndices.length)
		{
			return -1;
		}
		return rowIndices[sortedRow];
	}

	/**
	 * Returns the row index of this model.
	 *
	 * @param originalRow
	 *            row index of the original part model
	 * @return row index of this model
	 */
	public int getSortedRowNumber(int originalRow)
	{
		// Linear search over rowIndices; rows that are filtered out give -1. The returned position
		// counts from the first filtered row and does not subtract the page start that
		// getOriginalRowNumber adds.
		if (rowIndices == null || originalRow < 0)
		{
			return -1;
		}

		synchronized (rowIndices)
		{
			for (int i = 0; i < rowIndices.length; i++)
			{
				if (rowIndices[i] == originalRow)
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public final void tableChanged(TableModelEvent e)
	{
		// HEADER_ROW marks a structure change, so that event is passed on for listeners to rebuild
		// their columns. Other events are not forwarded because updateRowIndices already fires a
		// full data change.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			updateRowIndices();
			fireTableChanged(e);
		}
		else
		{
			updateRowIndices();
		}
	}

	public void updateRowIndices()
	{
		// The selection is captured as elements before the indices change, because it is read
		// through the old rowIndices; restoreSelection later finds the same elements at their new
		// rows.
		List<T> selection = getSelectedElements();

		filterData();
		sortData();

		// This must come before restoreSelection, because a full data-change event makes a JTable
		// clear its selection.
		fireTableDataChanged();

		restoreSelection(selection);
	}

	// ////////////////////////////////////////////
	// Daten Filtern/Sortieren
	// ////////////////////////////////////////////
	public final synchronized void filterData()
	{
		if (delegatedModel == null)
		{
			return;
		}

		// A row is kept only if every filter accepts it, and the loop stops at the first filter
		// that rejects it. With filtering disabled or no filters, every row is kept.
		int rowCount = delegatedModel.getRowCount();
		boolean valid;
		ArrayList<Integer> listAvailable = new ArrayList<Integer>(rowCount);

		for (int row = 0; row < rowCount; row++)
		{
			T element = delegatedModel.getElement(row);
			valid = true;

			if (filteringEnabled && !listFilter.isEmpty())
			{
				for (VisusTableFilter<T> filter : listFilter)
				{
					if (!filter.filter(element))
					{
						valid = false;
						break;
					}
				}
			}

			if (valid == true)
			{
				listAvailable.add(row);
			}
		}

		// Speicherung
		Integer[] indices = new Integer[listAvailable.size()];

		int row = 0;
		for (Integer integer : listAvailable)
		{
			indices[row++] = integer;
		}

		rowIndices = indices;
	}

	protected void sortData()
	{
		// Without sort keys, rowIndices stays in the delegate order that filterData left.
		if (delegatedModel == null || valueComperator == null || listSortOrder.isEmpty())
		{
			return;
		}

		// Sorts while holding the monitor of the delegate's listRowData. Arrays.sort on objects is
		// stable, so rows that are equal on all keys keep their delegate order.
		synchronized (delegatedModel.listRowData)
		{
			Arrays.sort(rowIndices, comperator);
		}
	}

	/**
	 * Switches the filters on or off; the filters stay set and apply again once switched on.
	 */
	public final void setFilteringEnabled(boolean enabled)
	{
		if (filteringEnabled != enabled)
		{
			filteringEnabled = enabled;
			updateRowIndices();
		}
	}

	/**
	 * Null is ignored; each call rebuilds, and the same filter added twice is kept twice.
	 */
	public final void addFilter(VisusTableFilter<T> filter)
	{
		if (filter != null)
		{
			listFilter.add(filter);
			updateRowIndices();
		}
	}

	public final boolean removeFilter(VisusTableFilter<T> filter)
	{
		if (listFilter.remove(filter))
		{
			updateRowIndices();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if the old filter was removed or the new one added. Since ArrayList.add always
	 * succeeds, a non-null newFilter always leads to exactly one rebuild covering both steps.
	 */
	public boolean replaceFilter(VisusTableFilter<T> oldFilter, VisusTableFilter<T> newFilter)
	{
		boolean ret = false;
		if (oldFilter != null)
		{
			ret = listFilter.remove(oldFilter);
		}
		if (newFilter != null && listFilter.add(newFilter))
		{
			ret = true;
		}
		if (ret)
		{
			updateRowIndices();
		}
		return ret;
	}

	public final void clearFilter()
	{
		if (!listFilter.isEmpty())
		{
			listFilter.clear();
			updateRowIndices();
		}
	}

	/**
	 * Set the page size of the model. PageSize less than 1 means no paging.
	 *
	 * @param pageSize
	 *            size of page
	 */
	public final void setPageSize(int pageSize)
	{
		// The page start is not reset, so the previous start still applies with the new page size.
		if (this.pageSize != pageSize)
		{
			this.pageSize = pageSize;
			fireTableDataChanged();
		}
	}

	public final int getPageSize()
	{
		return pageSize;
	}

	/**
	 * Set the row start index for paging. Needs a valid page size.
	 *
	 * @param index
	 *            start index
	 */
	public final void setRowStartIndex(int index)
	{
		// Ignored without paging. Negative values become 0; an index equal to the row count is
		// accepted and gives an empty page, and anything larger throws.
		if (pageSize < 1)
		{
			return;
		}

		if (index < 0)
		{
			index = 0;
		}
		if (index > rowIndices.length)
		{
			throw new IllegalArgumentException("Index out of range index = " + index + " table size = " + rowIndices.length);
		}

		this.startRowIndex = index;

		fireTableDataChanged();
	}

	/**
	 * Comma list of key directions, least significant key first, in the same order as
	 * getSortByConfig. Example: keys [col 2 descending, col 0 ascending] give "true,false" here
	 * and "0,2" there; with no keys the result is an empty string.
	 */
	public final String getSortOrderConfig()
	{
		String sortOrder = "";

		List<VisusTableViewerSortElement> sortOrderElements;
		VisusTableViewerSortElement elem;

		sortOrderElements = getSortOrderElements();
		for (int i = sortOrderElements.size() - 1; i >= 0; i--)
		{
			elem = sortOrderElements.get(i);

			// store order from last to first
			sortOrder += String.valueOf(elem.ascending) + ",";
		}

		if (sortOrder.endsWith(","))
		{
			sortOrder = sortOrder.substring(0, sortOrder.length() - 1);
		}

		return sortOrder.trim();
	}

	public final String getSortByConfig()
	{
		String sortBy = "";

		List<VisusTableViewerSortElement> sortOrderElements;
		VisusTableViewerSortElement elem;

		sortOrderElements = getSortOrderElements();
		for (int i = sortOrderElements.size() - 1; i >= 0; i--)
		{
			elem = sortOrderElements.get(i);

			// store order from last to first
			sortBy += elem.columnIndex + ",";
		}

		if (sortBy.endsWith(","))
		{
			sortBy = sortBy.substring(0, sortBy.length() - 1);
		}

		return sortBy.trim();
	}

	public VisusTableModel<T> getDelegateModel()
	{
		return delegatedModel;
	}

	/**
	 * Collects the selected rows between the minimum and maximum selection index as elements,
	 * through the page-aware getElement; indices beyond the rows add null.
	 */
	protected List<T> getSelectedElements()
	{
		if (selectionModel == null)
		{
			return Collections.emptyList();
		}

		int minSelectionIndex = selectionModel.getMinSelectionIndex();
		int maxSelectionIndex = selectionModel.getMaxSelectionIndex();
		if (minSelectionIndex == -1 || maxSelectionIndex == -1)
		{
			return Collections.emptyList();
		}

		ArrayList<T> selection = new ArrayList<T>(maxSelectionIndex - minSelectionIndex + 1);
		for (int rowIndex = minSelectionIndex; rowIndex <= maxSelectionIndex; rowIndex++)
		{
			if (selectionModel.isSelectedIndex(rowIndex) == true)
			{
				selection.add(getElement(rowIndex));
			}
		}

		return selection;
	}

	protected void restoreSelection(Collection<T> selection)
	{
		if (selectionModel == null || selection == null || selection.isEmpty())
		{
			return;
		}

		int rowCount = getRowCount();
		T rowData;

		// Adjusting mode batches the clear and the re-adds, so listeners can treat them as one
		// change.
		selectionModel.setValueIsAdjusting(true);
		selectionModel.clearSelection();

		// Only rows on the current page are checked, and elements are matched through contains,
		// using equals; a saved element that is now filtered out or off the page stays unselected.
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			rowData = getElement(rowIndex);
			if (rowData != null)
			{
				if (selection.contains(rowData) == true)
				{
					selectionModel.addSelectionInterval(rowIndex, rowIndex);
				}
			}
		}

		selectionModel.setValueIsAdjusting(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any other property name is ignored.
		if (PROPERTY_SELECTION_MODEL.equalsIgnoreCase(evt.getPropertyName()))
		{
			selectionModel = (ListSelectionModel) evt.getNewValue();
		}
	}
}
