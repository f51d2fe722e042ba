/*
 * Edits a code-valued table cell by showing a button that opens an IDicomCodeEditorDialog seeded
 * with the current cell value. The dialog's result is accepted only on return code 1, after which
 * editing stops and getCellEditorValue supplies the value to the table.
 */
package com.fenvonor.jiveX.tools.swing.table.celleditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editor button that brings up the dialog.
 */
public class VisusJTableDicomCodeCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    public static final long          serialVersionUID = 1L;
    /**
     * A fixed 400 by 200 size, applied to the dialog before every showing.
     */
    private static final Dimension    editorSize       = new Dimension(400, 200);
    private static final String       EDIT             = "edit";
    private Object                    currentCode;
    private JButton                   button;
    private IDicomCodeEditorDialog    editor;

    public VisusJTableDicomCodeCellEditor(IDicomCodeEditorDialog editorDialog)
    {
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);

        editor = editorDialog;
    }

    /**
     * Handles events from the editor button.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (EDIT.equals(e.getActionCommand()))
        {
            // The value captured in getTableCellEditorComponent is handed to the dialog, so that
            // method must run before the button is clicked.
            editor.setDicomCode(currentCode);
            editor.setSize(editorSize);

            editor.showDialog();
            int ret = editor.getReturnCode();
            if (1 == ret)
            {
                this.currentCode = editor.getDicomCode();
            }

            // Editing stops even when the dialog is not accepted; in that case the original value
            // is returned unchanged.
            fireEditingStopped(); // Make the renderer reappear.
        }
    }

    public Object getCellEditorValue()
    {
        return currentCode;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        currentCode = value;
        return button;
    }

}
