/*
 * Lays out an array of strings as a read-only grid: fewer than 16 values get one value column and
 * longer arrays get eight, with a leading column giving the index of each row's first value.
 * ValueTableModel derives rows and cells from values and columnsPerRow, and ValueCellRenderer
 * gives even rows the alternate background.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.swing.VisusJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table that shows a list of values in a grid.
 */

public class ValueGridTable extends VisusJTable
{
  /**
   * Header for the eight-column layout; the constructor swaps in a two-column header for short
   * lists.
   */
  String[] columnNames = new String[] { "#", "0", "1", "2", "3", "4", "5", "6", "7" };
  String[] values = null;

  /**
   * Values shown per row; the constructor always sets it to 1 or 8.
   */
  int columnsPerRow = 2;

  public ValueGridTable(String[] vals)
  {
    super();

    // short lists get a single value column, longer ones eight
    if (vals.length < 16)
    {
      columnNames = new String[2];
      columnNames[0] = "#";
      columnNames[1] = "";

      columnsPerRow = 1;
    }
    else
    {
      columnsPerRow = 8;
    }

    this.values = vals;
    setModel(new ValueTableModel());
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Turned off after setModel has built the columns, so they are created once from this model.
    setAutoCreateColumnsFromModel(false);
    getTableHeader().setReorderingAllowed(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  class ValueCellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {
      Color bkgColor = table.getBackground();
      Color textColor = table.getForeground();

      // Even rows, counting from 0, take the alternate colour when the table is a VisusJTable.
      if (row % 2 == 0 && table instanceof VisusJTable)
      {
        bkgColor = ((VisusJTable)table).getAlternateBackgroundColor();
      }

      if (value != null)
      {

        if (column == 0)
        {
          setBackground(bkgColor);
          setText(value.toString());
          setHorizontalAlignment(SwingConstants.CENTER);
        }
        else
        {
          setBackground(bkgColor);
          setHorizontalAlignment(SwingConstants.LEFT);
          setText(value.toString());
        }
      }
      else
      {
        setText(new String("").toString());
      }

      setForeground(textColor);

      return this;
    }

  } // EOF Class ValueCellRenderer

  class ValueTableModel extends AbstractTableModel
  {
    public ValueTableModel()
    {
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      // Rounds up, so 20 values at 8 per row give 3 rows; a null values array gives none.
      return values == null ? 0 : (int) Math.ceil((double) values.length / columnsPerRow);
    }

    public Object getValueAt(int row, int column)
    {
      // A cell's value index is row*columnsPerRow + column-1, so row 2, column 5 at 8 per row
      // gives 20; indexes past the end show "".
      if ((((column - 1) + (row * columnsPerRow)) < values.length))
      {
        if (column == 0)
        {
          // index of the first value in this row
          return (row * columnsPerRow);
        }
        else
          if (row == 0)
          {
            return values[column - 1];
          }
          else
          {
            return values[column - 1 + (row * columnsPerRow)];
          }
      }
      else
      {
        return new String("");
      }
    }

    public String getColumnName(int column)
    {
      return columnNames[column];
    }

    public Class getColumnClass(int column)
    {
      // Every column reports String, including the index column, whose values are Integers.
      return new String().getClass();
    }

    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  }

} // EOF Class ValueGridTable
