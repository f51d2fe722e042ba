/*
 * Lays out a string array as a read-only grid. Fewer than 16 values get one value column, while 16
 * or more are spread over 8 columns, and column 0 shows the index of each row's first value. The
 * model computes each cell's array index from its row and column, and cells past the end of the
 * array show an empty string.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.swing.VisusJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays a table with all values of a DICOM element.
 * 
 */
public class ValueTable extends VisusJTable {

  String[] header = { "#", "0", "1", "2", "3", "4", "5", "6", "7" };

  String[] values = null;

  /**
   * Values per row; the constructor always replaces this initial value with 1 or 8.
   */
  int colsCount = 2;

  public ValueTable(String[] values) {

    // The header must hold colsCount value columns plus the index column, since getColumnCount
    // reports header.length.
    if (values.length < 16) {
      header = new String[2];

      header[0] = "#";
      header[1] = "";
      colsCount = 1;
    } else {
      colsCount = 8;
    }

    this.values = values;

    ValueTableModel model = new ValueTableModel();
    setModel(model);

    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Columns are built from the model by setModel above and are not rebuilt on later model
    // changes.
    setAutoCreateColumnsFromModel(false);
    getTableHeader().setReorderingAllowed(false);
    setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
  }

  class MyTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Even rows get the table's alternate background. Column 0 is centered and value columns are
     * left-aligned, and a null value is shown as empty text.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

      Color defaultBackColor = table.getBackground();
      Color defaultForeColor = table.getForeground();
      if (row % 2 == 0 && table instanceof VisusJTable) {
        defaultBackColor = ((VisusJTable) table).getAlternateBackgroundColor();
      }

      if (value != null) {
        if (column == 0) {
          setBackground(defaultBackColor);
          setText(value.toString());
          setHorizontalAlignment(SwingConstants.CENTER);
        } else {
          setBackground(defaultBackColor);
          setHorizontalAlignment(SwingConstants.LEFT);
          setText(value.toString());
        }
      } else {
        value = new String("");
        setText(value.toString());
      }
      setForeground(defaultForeColor);
      return this;
    }
  }

  class ValueTableModel extends AbstractTableModel {

    public int getColumnCount() {
      return header.length;
    }

    /**
     * Rounds up: 20 values at 8 per row give (20 + 7) / 8 = 3 rows.
     */
    public int getRowCount() {
      // a partly filled last row still counts as a row
      int rows = (values == null ? 0 : (values.length + colsCount - 1) / colsCount);
      return rows;
    }

    /**
     * Maps a cell to index col - 1 + row * colsCount, and column 0 returns row * colsCount, the
     * index of the row's first value. Example with 20 values in 8 columns: row 2, column 5 gives
     * index 20, which is past the end, so an empty string is returned, while row 2, column 0
     * returns 16.
     */
    public Object getValueAt(int row, int col) {

      if (col - 1 + (row * colsCount) < values.length) {
        if (col == 0) {
          return (row * colsCount);
        } else {
          if (row == 0) {
            return values[col - 1];
          } else {
            return values[col - 1 + (row * colsCount)];
          }
        }
      }
      return new String("");
    }

    @Override
    public String getColumnName(int column) {
      String tmp = header[column];
      return tmp;
    }

    @Override
    public Class getColumnClass(int c) {

      return new String().getClass();

    }

    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }

  }

}
