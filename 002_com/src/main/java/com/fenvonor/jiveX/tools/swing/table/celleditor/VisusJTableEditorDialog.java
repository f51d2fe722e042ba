/*
 * Declares a dialog that edits one cell's value together with its row and column; the cell editors
 * here treat return code 1 as accepted.
 */
package com.fenvonor.jiveX.tools.swing.table.celleditor;

import java.awt.Dimension;

public interface VisusJTableEditorDialog
{
    public abstract void setSize(Dimension size);
    public abstract int showDialog();
    public abstract int showDialog(Dimension dialogSize);
    public int getReturnCode();

    void setValue(Object value, int row, int column);
    
    Object getValue();
}
