package com.fenvonor.jiveX.tools.swing.crosstable;

import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Interface for a model of a cross table.
 * Adds to the TableModel operations for adding columnnames, rownames etc.
 * 
 * @see TableModel,VisusTableModel,DefaultVisusCrossTableModel
 */
public interface VisusCrossTableModel extends TableModel
{ 
	/**
	 * sets the width of the columns
	 * @param defaultColumnWidth 
	 */
	public void setDefaultColumnWidth(int defaultColumnWidth);

	/**
	 * sets the explanation of the columns in column 0
	 * @param explanation 
	 */
	public void setExplanation(String explanation);
	
	/**
	 * Returns the initial cell width for a column
	 * @param columnIndex the column
	 * @return the initial width of the cell
	 */
	public int getColumnInitialWidth (int columnIndex);

	/**
	 * Sets the list containing the string values of the table's columns 
	 * @param columnList The list of column names
	 */	
	public void setColumnList(List columnList);

	
	/**
	 * Adds a row to the cross table with the name provided in the argument
	 * @param rowName The name of the row
	 */	
	public void addRow(String rowName);
	
	/**
	 * Adds a column to the cross table with the name provided in the argument
	 * @param colName The name of the column
	 */
	public void addColumn(String colName);
	
	/**
	 * Sets the list containing the string values of the table's rows
	 * @param rows The list of row names
	 */	
	public void setRowList(List rows);

	/**
	 * Sets the data map of the cross table
	 * @param dataMap The map storing the data
	 */	
	public void setDataMap(Map dataMap);

	/**
	 * Returns the data map of the cross table
	 * @return Map The data currently in the cross table
	 */
	public Map getDataMap();

	/**
	 * Get the number of columns.
	 * 
	 * @return The number of columns
	 */
	public int getColumnCount();

	/**
	 * Returns the column names
	 * 
	 * @param column the index of the column 
	 * @return The name of the column with the index "column"
	 */
	public String getColumnName(int column);

	/**
	 * Returns, if Cell is editable
	 * 
	 * @return true, if cell is editable
	 */
	public boolean isCellEditable(int row, int column);
	
	/**
	 * Returns the resource interface of the cross table model
	 * @return the resource interface
	 */
	public ResourceInterface getResourceInterface();

	/**
	 * Sets the value of the cell at column and row to aValue
	 */
	public void setValueAt(Object aValue, int row, int column);

	/**
	 * Returns the value at the specified row and column
	 */
	public Object getValueAt(int row, int column);
	
	/**
	 * Returns the class of each column
	 */
	public Class getColumnClass(int columnIndex);
}
