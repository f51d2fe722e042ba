/*
 * DefaultTableModel that refuses editing for every cell; each constructor only forwards to the
 * matching DefaultTableModel constructor.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model which is not editable
 * 
 */
public class NonEditableTableModel
    extends DefaultTableModel
{

  public NonEditableTableModel()
  {
    // Starts empty with zero rows and zero columns.
    this(0, 0);
  }

  public NonEditableTableModel(int rowCount, int columnCount)
  {
    super(rowCount, columnCount);
  }

  public NonEditableTableModel(Vector columnNames, int rowCount)
  {
    super(columnNames, rowCount);
  }

  public NonEditableTableModel(Object[] columnNames, int rowCount)
  {
    super(columnNames, rowCount);
  }

  public NonEditableTableModel(Vector data, Vector columnNames)
  {
    super(data, columnNames);
  }

  public NonEditableTableModel(Object[][] data, Object[] columnNames)
  {
    super(data, columnNames);
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    // Returning false for every cell keeps a JTable from starting cell editors, while setValueAt
    // can still change data programmatically.
    return false;
  }

}
