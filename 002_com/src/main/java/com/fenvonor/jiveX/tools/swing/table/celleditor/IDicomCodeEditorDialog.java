/*
 * Declares a dialog that edits a code object, reports a return code and can be resized.
 */
package com.fenvonor.jiveX.tools.swing.table.celleditor;

import java.awt.Dimension;

public interface IDicomCodeEditorDialog
{
    public void setSize(Dimension dimension);

    public int showDialog();

    public int getReturnCode();

    public void setDicomCode(Object code);

    public Object getDicomCode();
}
