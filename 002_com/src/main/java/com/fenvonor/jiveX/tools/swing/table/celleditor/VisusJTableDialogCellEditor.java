/*
 * Edits a table cell by showing a button as the editor component; clicking it opens a
 * VisusJTableEditorDialog seeded with the cell's value, row and column.
 * getTableCellEditorComponent must run first to capture those, and actionPerformed ends editing so
 * the table reads the result from getCellEditorValue.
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
public class VisusJTableDialogCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    public static final long          serialVersionUID = 1L;
    private static final String       EDIT             = "edit";
    private Object                    value;
    private JButton                   button;
    private VisusJTableEditorDialog   editor;
    private int                       row;
    private int                       column;
    /**
     * When null, the no-argument showDialog is used instead.
     */
    private Dimension                 dialogSize;

    public VisusJTableDialogCellEditor(VisusJTableEditorDialog editorDialog, Dimension dialogSize)
    {
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);

        editor = editorDialog;
        this.dialogSize = dialogSize;
    }

    /**
     * Handles events from the editor button.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (EDIT.equals(e.getActionCommand()))
        {
            editor.setValue(value, row, column);
            if (dialogSize != null)
                editor.showDialog(dialogSize);
            else
                editor.showDialog();
            int ret = editor.getReturnCode();
            // Only return code 1 replaces the value; any other code leaves the cell's original
            // value, which getCellEditorValue then returns.
            if (1 == ret)
            {
                this.value = editor.getValue();
            }

            // Fired on both accept and cancel, so the table writes back either the new value or
            // the unchanged one.
            fireEditingStopped(); // Make the renderer reappear.
        }
    }

    public Object getCellEditorValue()
    {
        return value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.value = value;
        this.row = row;
        this.column = column;
        return button;
    }

}
