package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.AbstractCellEditor;

/**
 * Base of the cell editors of the tree tables: keeps the editor listeners and the
 * stop/cancel handling of {@link AbstractCellEditor}. The tree column edits no value of
 * its own, so the editor value is none; subclasses that edit one override it.
 */
public abstract class AbstractVisusCellEditor extends AbstractCellEditor {

  public Object getCellEditorValue() {
    return null;
  }
}
