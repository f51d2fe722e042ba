/*
 * Feeds LogSetting rows into the priority table, with category in column 0 and priority in column
 * 1. Only column 1 can be edited. An edit is passed to the shared LogChangeHandler, whose returned
 * level becomes the row's priority, and then a ChangeEvent is fired.
 */
package com.fenvonor.jiveX.tools.log.gui;

import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.COLUMN_CATEGORY;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.COLUMN_PRIORITY;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import javax.swing.event.ChangeEvent;

/**
 * Table model for the logger priority editor.
 */
@SuppressWarnings("serial")
public class LogConfigEditorModel extends VisusTableModel<LogSetting>
{
  /**
   * This is the same handler instance that the dialog uses, passed in by the constructor.
   */
  private transient LogChangeHandler changeHandler;
  /**
   * Resources for the column names.
   */
  protected transient Resources resources;

  public LogConfigEditorModel(LogChangeHandler changeHandler)
  {
    super(false);
    this.changeHandler = changeHandler;
    this.resources = ResourceManager.getResources(ModelViewAccessGroups.LOG_DIALOG);
    // Called after resources is assigned, since getColumnName reads it.
    initializeHeader();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColumnCount()
  {
    return 2;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getColumnName(int columnIndex)
  {
    switch (columnIndex) {
      case 0:
        return resources.getString(COLUMN_CATEGORY);

      case 1:
        return resources.getString(COLUMN_PRIORITY);
    }

    // Any column index other than 0 or 1 has no name.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    LogSetting element = getElement(rowIndex);

    switch (columnIndex) {
      case 0:
        return element.category;
      case 1:
        return element.priority;
    }

    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColumnInitialWidth(int columnIndex)
  {
    switch (columnIndex) {
      case 0:
        return 200;
    }

    // Column 0 starts at 200 pixels. Every other column uses the superclass width.
    return super.getColumnInitialWidth(columnIndex);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return columnIndex == 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    LogSetting entry = getElement(rowIndex);

    // The row stores the value the handler returns, not aValue itself, so it shows what the
    // handler actually set. The cast relies on the combo editor supplying strings.
    entry.priority = changeHandler.setLevel(entry.category, (String) aValue);
    changeHandler.fireEvent(new ChangeEvent(this));
  }
}
