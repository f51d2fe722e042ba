/*
 * Table model that reorders its own rows by one column, ascending or descending, by swapping row
 * vectors inside DefaultTableModel's dataVector. sort stores the column and direction, then runs
 * an exchange sort that compares cells through compareTo and honors the case-sensitivity flag.
 * sort() and sort(col) reuse the stored settings.
 */
package com.fenvonor.jiveX.tools.swing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SortedTableModel extends DefaultTableModel {

    /**
     * -1 means no column is sorted, and sort ignores -1.
     */
    protected int sortedCol = -1;
    protected boolean ascending;
    protected boolean caseSensitive = true;
    
    public SortedTableModel(Object[][] values, Object[] header) {
        super(values, header);
    }
  
    public SortedTableModel(Object[] header) {
        super(header, 0);
    }
    
    public SortedTableModel(Vector header) {
        super(header, 0);
    }
  
    public SortedTableModel() {
        super();
    }
    
    public int getColumnIndex(String key) {
        return columnIdentifiers.indexOf(key);
    }
  
    public int getSortedCol() {
        return sortedCol;
    }
  
    public void setSortedCol(int col) {
        this.sortedCol = col;
    }

    public String getSortedColumName() {
        return getColumnName(sortedCol);
    }
  
    public boolean isAscending() {
        return ascending;
    }
  
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
  
    /**
     * A null in row1 gives -1 even when row2 is also null, and a null in row2 gives 1. Non-null
     * values must be Comparable, or the cast throws ClassCastException.
     */
    public int compareTo(int col, int row1, int row2) {
        Object o1 = getValueAt(row1, col);
        if(o1 == null) {
            return -1;
        }
        
        Comparable c1 = (Comparable) o1;
        
        Object o2 = getValueAt(row2, col);
        if(o2 == null) {
            return 1;
        }
        else if(!caseSensitive && c1 instanceof String && o2 instanceof String) {
            return ((String) c1).toLowerCase().compareTo(((String) o2).toLowerCase());
        }
        else {
            return (c1.compareTo(o2));    
        }
    }
  
    /**
     * Swaps whole rows without firing a TableModelEvent, so views need a repaint afterwards.
     */
    public void swapRows(int row1, int row2) {
        Vector dummy = dataVector.elementAt(row1);
        dataVector.setElementAt(dataVector.elementAt(row2), row1);
        dataVector.setElementAt(dummy, row2);
    }
  
    public void sort(int col) {
        sort(col, ascending);
    }

    public void sort(int col, boolean ascending) {
        if(col == -1) return;

        this.ascending = ascending;
        this.sortedCol = col;

        bubbleSort(col);
    }

    public void sort() {
        sort(sortedCol);
    }
  
    /**
     * For each position i, every later row is compared and swapped in if out of order, so i ends
     * up holding the smallest (or largest) remaining value. This takes O(n²) comparisons and is
     * not stable. Example, ascending 3,1,2: i=0 gives 1,3,2 and i=1 gives 1,2,3.
     */
    private void bubbleSort(int col) {
        int len = getRowCount();

        if(ascending) {
            for(int i = 0; i < len; ++i) {
                for(int j = i + 1; j < len; ++j) {
                    if(compareTo(col, i, j) > 0) {
                        swapRows(i, j);
                    }
                }
            }
        }
        else {
            for(int i = 0; i < len; ++i) {
                for(int j = i + 1; j < len; ++j) {
                    if(compareTo(col, i, j) < 0) {
                        swapRows(i, j);
                    }
                }
            }
        }
    }
  
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
  
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }
}
