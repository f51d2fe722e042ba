/*
 * Makes a DefaultTableModel whose cells all report as not editable, while all six constructors
 * pass straight through to the matching superclass constructor.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Defines a default table model which is not editable.
 */
public class UneditableDefaultTableModel extends DefaultTableModel
{
	public UneditableDefaultTableModel()
	{
		// Delegates to the (int, int) constructor, which gives an empty model with zero rows and
		// zero columns.
		this(0, 0);
	}

	public UneditableDefaultTableModel(int rowCount, int columnCount)
	{
		super(rowCount, columnCount);
	}

	public UneditableDefaultTableModel(Vector columnNames, int rowCount)
	{
		super(columnNames, rowCount);
	}

	public UneditableDefaultTableModel(Object[] columnNames, int rowCount)
	{
		super(columnNames, rowCount);
	}

	public UneditableDefaultTableModel(Vector data, Vector columnNames)
	{
		super(data, columnNames);
	}

	public UneditableDefaultTableModel(Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Returns false for any row and column without checking bounds, so JTable never starts a
		// cell editor; setValueAt can still change data from code.
		return false;
	}

}
