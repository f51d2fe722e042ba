/*
 * A combo box used as a table cell editor that, once the user picks an item, copies that item into
 * the same column of every other selected table row. When the listener flag is on, a selection
 * event starts a background thread that runs handleUpdateRows, and that thread skips the edited
 * row recorded by setInitialRow. getSelectedItem and didItemChange compare against an oldValue
 * that the editor sets, so an untouched or cancelled edit reports the previous cell value instead
 * of the combo box's current selection.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.VisusProgressMonitor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class VisusTableComboBox extends JComboBox
{
	/**
	 * A selection spanning at least this many rows gets a progress monitor; smaller batches run
	 * without one.
	 */
	private final static int MINIMUM_ROWS_FOR_PROGRESS_MONITOR = 20;
	private static final String NULLSTRING = new String(new byte[]{0}); 

	private final VisusTableViewer viewer;
	private final int columnIndex;
	private Vector values;
	private Object oldValue;
	private int initialRow;
	
	private boolean itemListenerEnabled;

	private String progressTitle;

	private String progressMessage;

	//************************************************************************
	//Constructor
	//************************************************************************
	/**
	 * This is a possible ComboBox for a table viewer
	 * @param viewer the tableviewer
	 * @param values all values which should shown in this combobox
	 * @param columnIndex in which column this combobox will be shown
	 */
	public VisusTableComboBox(VisusTableViewer viewer, final Vector values, final int columnIndex)
	{
		super(values);
		this.viewer = viewer;
		this.values = values;
		this.columnIndex = columnIndex;
		// Only the first matching entry is removed, and setValues does not repeat this filtering.
		if(this.values.contains(NULLSTRING))
			this.values.remove(NULLSTRING);
		if(this.viewer != null && this.viewer.getTable() != null)
			setFont(this.viewer.getTable().getFont());
		addItemListener(thisItemListener);
	}

	private String getProgressMessage() {
		return progressMessage;
	}

	public void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
	}

	private String getProgressTitle() {
		return progressTitle;
	}

	public void setProgressTitle(String progressTitle) {
		this.progressTitle = progressTitle;
	}

	//************************************************************************
	//Listeners and so on
	//************************************************************************

	private ItemListener thisItemListener = new ItemListener()
	{
		public void itemStateChanged(ItemEvent e)
		{
			if(itemListenerEnabled)
			{
				switch(e.getStateChange())
				{
				case ItemEvent.SELECTED:
					// The row is captured now so the background thread skips the row being edited,
					// even if setInitialRow is called again before the thread runs.
					final int ignoreRow = initialRow;
					Thread t = new Thread()
					{
						public void run()
						{
							handleUpdateRows(ignoreRow);
						}
					};
					// The thread is named after the selected item; the cast throws
					// ClassCastException if items are not Strings.
					t.setName((String) e.getItem());
					t.start();
					break;
				default:
					//don't need to handle this
				}
			}
		}
	};
	/**
	 * @param ignoreRow update all rows except this one
	 */
	public void handleUpdateRows(int ignoreRow)
	{
		int[] rows = viewer.getTable().getSelectedRows();
		if(rows.length >= 1)
		{
			VisusProgressMonitor vpm = null;
			// With 25 selected rows the monitor counts from 0 to 25 and pops up at once; a cancel
			// stops writing the remaining rows.
			if(rows.length>=MINIMUM_ROWS_FOR_PROGRESS_MONITOR)
			{
				vpm = new VisusProgressMonitor(viewer.getTable(), getProgressTitle(), getProgressMessage(), "", 0, rows.length, false);
				vpm.setMillisToPopup(0);
				vpm.setMillisToDecideToPopup(0);
			}
			for (int i = 0; i < rows.length; i++)
			{
				// The ignored row is left to the cell editor's own commit, and every other
				// selected row receives the same value through the table model.
				if(rows[i] != ignoreRow)
					viewer.getTable().getModel().setValueAt(getSelectedItem(), rows[i], columnIndex);
				if(vpm != null)
				{
					vpm.setProgress(i+1);
					if(vpm.isCanceled()) break;
				}
			}
			if(vpm != null) vpm.close();
		}
		// This is fired even when no rows are selected or when the loop was cancelled.
		viewer.firePropertyChanged("columnEditingEnd");
	}

	public Object getSelectedItem()
	{
		// The stored oldValue is reported while nothing is selected or while the selection still
		// equals oldValue.
		if(!didItemChange())
			return oldValue;
		return super.getSelectedItem();
	}

	public boolean isItemListenerEnabled()
	{
		return itemListenerEnabled;
	}

	public void setItemListenerEnabled(boolean itemListenerEnabled)
	{
		this.itemListenerEnabled = itemListenerEnabled;
	}

	public void setOldValue(Object object)
	{
		oldValue = object;
	}

	public boolean didItemChange()
	{
		Object selected = super.getSelectedItem();
		// A null selection counts as unchanged; with oldValue null, any non-null selection counts
		// as changed.
		return selected != null && !selected.equals(oldValue);
	}

	public Vector getValues()
	{
		return values;
	}

	public void setValues(Vector values)
	{
		this.values = values;
		// Assumes the model is the DefaultComboBoxModel created by the constructor; any other
		// model set later would make this cast fail.
		DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) super.getModel();
		defaultComboBoxModel.removeAllElements();
		for (Object object : values)
			defaultComboBoxModel.addElement(object);		
	}
	
	public void setInitialRow(int row)
	{
		initialRow = row;
	}
}
