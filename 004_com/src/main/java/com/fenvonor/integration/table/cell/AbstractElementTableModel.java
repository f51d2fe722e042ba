package com.fenvonor.integration.table.cell;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jdom.Element;

/**
 * This abstract table model stores jdom elements as its values.
 * 
 */
public abstract class AbstractElementTableModel extends AbstractTableModel {


    private String[] columnNames;

    /**
     * Both lists start as the immutable empty list, so clearRows before setRootElement throws
     * UnsupportedOperationException.
     */
    private List allRows = Collections.EMPTY_LIST;
    private List rows = Collections.EMPTY_LIST; // allRows after filtering 

    public AbstractElementTableModel(String ...cols) {
    	this.columnNames = cols;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public void setRootElement(Element rootElement) {
        // This is the element's live JDOM child list, not a copy.
        this.allRows = rootElement.getChildren();
        refresh();
    }

    public List getAllRows() {
        return allRows;
    }
    
    public List getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        Element row = (Element) rows.get(rowIndex);
        if (row != null) {

            // Column names double as child element names. A missing child yields null.
            return row.getChild(columnNames[colIndex]);
        }
        return null;
    }
    
    public Element getRowElement(int row) {
    	Element re = null;
    	
    	// An out-of-range row returns null instead of throwing.
    	if (row >= 0 && row < rows.size()) {
    		re = (Element) rows.get(row);
    	}
    	return re;
    }

    /** Refreshes and fires update events. */
    protected void refresh() {
    	rows = filterRows( allRows );
        fireTableDataChanged();
        // A structure change is fired as well, so the table rebuilds its columns.
        fireTableStructureChanged();
    }

    /**
     * Filters the given rows. Default implementation will do no filtering.
     * @param rows
     *            The rows to be filtered.
     * @return The filtered rows.
     */
    protected List filterRows(List rows) {
        return rows;
    }

	public void clearRows() {
		// With the default filterRows, rows and allRows are the same list, so this removes the
		// children from the XML tree.
		this.rows.clear();
		this.allRows.clear();
	}
}
