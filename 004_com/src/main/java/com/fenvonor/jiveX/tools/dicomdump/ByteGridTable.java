/*
 * Shows an array of preformatted strings as a read-only grid in row-major order, with a first
 * column holding the index of each row's first value. The constructor picks the layout: fewer than
 * 16 values give one value column, otherwise eight per row. The inner model derives its row count
 * and cell lookup from the shared values array and valuesPerRow. GridCellRenderer gives even rows
 * the alternate background of a VisusJTable.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.swing.VisusJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ByteGridTable extends VisusJTable
{
	/**
	 * Header for the eight-per-row layout; the constructor replaces it with two headers when there
	 * are fewer than 16 values.
	 */
	String[] columnHeaders = {"#","0","1","2","3","4","5","6","7"};
	String[] values = null;
	/**
	 * The initial 2 is always overwritten in the constructor, with 1 or 8.
	 */
	int valuesPerRow = 2;

	public ByteGridTable( String[] vals)
	{
		// vals must not be null, since its length is read here; 15 values give one value per row
		// and 15 rows.
		if ( vals.length < 16)
		{
			columnHeaders = new String[2];
			columnHeaders[0] = "#";
			columnHeaders[1] = "";
			valuesPerRow = 1;
		}
		else
			valuesPerRow = 8;

		values = vals;
    	setModel( new GridTableModel());
    	setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN);
	    setAutoCreateColumnsFromModel( false);
    	getTableHeader().setReorderingAllowed( false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	class GridCellRenderer extends DefaultTableCellRenderer
	{
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    	{

			Color bg = table.getBackground();
			Color fg = table.getForeground();

			// Rows 0, 2, 4 and so on get the alternate colour, which gives the striped look.
			if ( row % 2 == 0)
				if ( table instanceof VisusJTable)
					bg = ((VisusJTable)table).getAlternateBackgroundColor();

      		if ( value != null)
			{
      			if ( column == 0)
				{
					setBackground( bg);
					setText( value.toString());
					setHorizontalAlignment( JLabel.CENTER);
				}
				else
				{
			      	setBackground( bg);
					setHorizontalAlignment( JLabel.LEFT);
					setText( value.toString());
				}
      		}
      		else
			{
				setText( new String( "").toString());
			}
			setForeground( fg);

	        return this;
	    }
	}

	class GridTableModel extends AbstractTableModel
	{

		public GridTableModel() {}

		public int getColumnCount()
		{
			return columnHeaders.length;
		}

		public int getRowCount()
		{
			// Ceiling division, so 20 values at 8 per row give (20 + 7) / 8 = 3 rows, and the last
			// row holds 4 values.
			return values == null ? 0 : ( values.length + valuesPerRow - 1) / valuesPerRow;
		}

		public Object getValueAt(int row, int col)
		{
			// For 20 values at 8 per row, row 2 column 5 maps to index 20, which is past the end,
			// so that cell shows an empty string.
			if ( (col-1 + row*valuesPerRow) < values.length)
			{
				if ( col == 0)
					return row * valuesPerRow;
				else if ( row == 0)
					return values[col-1];
				else
					return values[col-1 + row*valuesPerRow];
			}
			else
			{
				return new String( "");
			}
		}
		public String getColumnName(int col) { return columnHeaders[col]; }

		public Class getColumnClass(int c)
		{
			return new String().getClass();
		}

		public boolean isCellEditable( int row, int col)
    	{
      		return false;
    	}
    }
}
