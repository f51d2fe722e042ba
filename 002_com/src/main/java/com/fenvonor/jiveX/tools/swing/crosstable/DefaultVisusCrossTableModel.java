package com.fenvonor.jiveX.tools.swing.crosstable;

import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Model for Cross Tables.
 * @see VisusCrossTableModel
 */
public class DefaultVisusCrossTableModel extends VisusTableModel implements VisusCrossTableModel {

	/** 
	 * Serial UID of the class, which is to be stored in a serializable way
	 */
	private static final long serialVersionUID = -16483159291L;

	/**
	 * -1 means unset, so getColumnInitialWidth defers to the superclass. A value of 0 is returned
	 * as the initial width but is not applied to column 0 in setColumnList.
	 */
	private int defaultColumnWidth = -1;
	
	/**
	 * List of column names
	 */
	protected final Vector columnList = new Vector();
	
	/**
	 * List of row names
	 */
	protected final Vector rowList = new Vector();
	
	/**
	 * Map holding the data of the table, 
	 * <br> e.g. to display if a specific 
	 * patient could have a specific disease
	 */
	protected final HashMap dataMap = new HashMap();
	
	/**
	 * Creates a new DefaultVisusCrossTableModel
	 * @param rowList List of the cross table rows
	 * @param columnList List of the cross table columns 
	 */
	public DefaultVisusCrossTableModel(List rowList, List columnList) {
		super();

		// Columns are set before rows. After this call, column 0 always exists and holds the
		// explanation text or a single space.
		setColumnList(columnList);
		setRowList(rowList);
	}

	/**
	 * Creates a new DefaultVisusCrossTableModel
	 */
	public DefaultVisusCrossTableModel() {
		this(null, null);
	}
	
	public void setDefaultColumnWidth(int defaultColumnWidth) {
		this.defaultColumnWidth = defaultColumnWidth;
	}
	
	public void setExplanation(String explanation) {
		// A null or empty explanation is ignored. Otherwise it replaces the header of column 0,
		// which setColumnList guarantees exists.
		if(explanation != null && explanation.length() > 0) {
			columnList.set(0, explanation);
			fireTableStructureChanged();
		}
	}
	
	public int getColumnInitialWidth(int columnIndex) {
		if(defaultColumnWidth > -1) {
			return defaultColumnWidth;
		}
		return super.getColumnInitialWidth(columnIndex);
	}
	
	/**
	 * Sets the list containing the string values of the table's columns 
	 * @param columnList The list of column names
	 */
	public void setColumnList(List columnList) {
		String expl = " ";
		// Carries the current column 0 text across resets so the explanation survives a new column
		// list. The first call uses a single space.
		if(!this.columnList.isEmpty()) {
			expl = (String)this.columnList.get(0);
		}
		this.columnList.clear();
		this.columnList.add(expl);
		if(columnList != null && !columnList.isEmpty()){
			//to NOT include the empty value cell!
			this.columnList.addAll(columnList);
		}
		fireTableStructureChanged();

		// Only column 0 gets the default width, and only when there is at least one data column
		// and the width is positive.
		if(getColumnCount() > 1 && defaultColumnWidth > 0) {
			setColumnWidth(0, defaultColumnWidth);
		}
	}
	
	/**
	 * Adds a row to the cross table with the name provided in the argument
	 * @param rowName The name of the row
	 */
	public void addRow(String rowName) {
		// Null, empty and duplicate names are ignored, so row keys stay unique. Sorting after each
		// add means row indexes follow alphabetical order, not insertion order.
		if(rowName != null && rowName.length()>0
				&& !rowList.contains(rowName)) {
			rowList.add(rowName);
			Collections.sort(rowList);
			// An existing entry left over from setDataMap is kept, so its data reappears under the
			// new row.
			if(!dataMap.containsKey(rowName)) {
				dataMap.put(rowName, new Vector());
			}
			super.addElement(rowName);
		}
	}
	
	/**
	 * Adds a column to the cross table with the name provided in the argument
	 * @param colName The name of the column
	 */
	public void addColumn(String colName) {
		if(colName != null && colName.length()>0
				&& !columnList.contains(colName)) {
			columnList.add(colName);
			fireTableStructureChanged();
		}
	}
	
	/**
	 * Sets the list containing the string values of the table's rows
	 * @param rows The list of row names
	 */
	public void setRowList(List rows) {
		// Entries for rows that are dropped stay in dataMap. Only keys that have no entry yet get
		// an empty vector.
		rowList.clear();
		if(rows != null) {
			rowList.addAll(rows);
		}
		for(int i=0; i<rowList.size(); i++) {
			String key = (String)rowList.get(i);
			if(!dataMap.containsKey(key)) {
				dataMap.put(key, new Vector());
			}
		}
		Collections.sort(rowList);
		super.setElements(rowList);
	}
	
	/**
	 * Sets the data map of the cross table
	 * @param dataMap The map storing the data
	 */	
	public void setDataMap(Map dataMap) {
		// Each value must be a Vector of column names. Its items are copied into the model's own
		// vector, and any key not yet in rowList is added as a row.
		this.dataMap.clear();
		if(dataMap != null && !dataMap.isEmpty()) {
			Set entrySet = dataMap.entrySet();
			Iterator iter = entrySet.iterator();
			while(iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				if(!this.dataMap.containsKey(entry.getKey())) {
					this.dataMap.put(entry.getKey(), new Vector());
				}
				if(!rowList.contains(entry.getKey())) {
					addRow((String)entry.getKey());
				}

				Vector vec = (Vector)this.dataMap.get(entry.getKey());
				vec.addAll((Vector)entry.getValue());
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * Returns the data map of the cross table
	 * @return Map The data currently in the cross table
	 */
	public Map getDataMap() {
		// Returns new vectors, so callers editing the result do not change the model's cells.
		Map newMap = new HashMap();
		Set entrySet = dataMap.entrySet();
		Iterator iter = entrySet.iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Vector newData = new Vector();
			newData.addAll((Vector)entry.getValue());
			newMap.put(entry.getKey(), newData);
		}
		return newMap;
	}
	
	/**
	 * Get the number of columns.
	 * 
	 * @return The number of columns
	 */
	public int getColumnCount() {
		return (columnList == null) ? 0 : columnList.size();
	}

	public String getColumnName(int column) {
		return (columnList == null) ? 
				"" : (String)columnList.get(column);
	}

	public boolean isCellEditable(int row, int column) {		
		// Column 0 holds the row names and is never editable. A cell whose row name equals its
		// column name is locked as well.
		if(column == 0)
			return false;
		
		String rowKey = (String)rowList.get(row);
		String columnKey = (String)columnList.get(column);
		
		return !(rowKey.equals(columnKey));
	}
	
	public ResourceInterface getResourceInterface(){
		return super.getResourceInterface(); 
	}

	public void setValueAt(Object value, int row, int column) {

		String rowKey = (String)rowList.get(row);
		String columnKey = (String)columnList.get(column);

		// Cells where the row name equals the column name are never stored.
		if(rowKey.equals(columnKey)) {
			return;
		}
		
		if(!dataMap.containsKey(rowKey)) {
			dataMap.put(rowKey, new Vector());
		}
		
		Vector rowValues = (Vector)dataMap.get(rowKey);
		// Only Boolean values change data. True adds the column name once, and false removes it.
		if(value instanceof Boolean) {
			boolean val = ((Boolean)value).booleanValue();
			if(val && !rowValues.contains(columnKey)) {
				rowValues.add(columnKey);
			}
			else if(!val) {
				rowValues.remove(columnKey);
			}
			fireTableDataChanged();
		}
	}
	
	public Object getValueAt(int row, int column) {
		// Column 0 returns the row name. Other cells are true only when the row's vector holds the
		// column name, e.g. row "A" holding ["B"] shows true under "B".
		if(column == 0) {
			return rowList.get(row);
		}
		else {
			String rowKey = (String)rowList.get(row);
			String columnKey = (String)columnList.get(column);
	
			if(rowKey.equals(columnKey)) {
				return Boolean.valueOf(false);
			}
			
			Vector data = new Vector();
			if(dataMap.containsKey(rowKey)){
					data = (Vector)dataMap.get(rowKey);
			}
			return (data.contains(columnKey)) ? 
				Boolean.valueOf(true):
				Boolean.valueOf(false);
		}
	}

	public Class getColumnClass(int columnIndex) { 
		// Matches getValueAt, and the returned class selects the String or Boolean renderer set up
		// in VisusCrossTable.
		return (columnIndex == 0) ? 
				String.class : 
				Boolean.class; 
	}
}
