package com.fenvonor.jiveX.tools.swing.treetable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * This TableCellEditor is used to forward MouseEvents to the hierarchical column.
 */
public class TreeTableCellEditor implements TableCellEditor {

    private final JTable table;

    private final JTree tree;

    /**
     * The registered cell editor listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();

    public TreeTableCellEditor(JTable table, JTree tree) {
        this.table = table;
        this.tree = tree;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The one shared tree is the editor for every row; value and row are ignored.
        return tree;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // Mouse events are passed on to the tree so that clicks reach it, e.g. on expand handles.
        // The method always returns false, so the table never starts editing.
        if (e instanceof MouseEvent) {
            // to spare the TreeTableCellEditor from implementing the method getHierarchicalColumn() we simply
            // assume that only the nodeColumn is treated by this editor
            for (int counter = table.getColumnCount() - 1; counter >= 0; counter--) {
                // The scan runs from the last column down, so the rightmost column with the tree
                // model class receives the event.
                if (table.getColumnClass(counter) == TreeTableModel2.class) {
                    // Only x is shifted, by the column's left edge, since the tree is as tall as
                    // the whole table. A click at x 150 in a column starting at 120 reaches the
                    // tree at x 30.
                    MouseEvent me = (MouseEvent) e;
                    // the MouseEvent has to be translated to fit to our cell
                    MouseEvent phoneyEvent = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - table.getCellRect(0, counter, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
                    tree.dispatchEvent(phoneyEvent);
                    break;
                }
            }
        }
        // Because this returns false, getCellEditorValue and the other editor methods are never
        // reached through an edit session.
        return false;
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }

    @Override
    public void cancelCellEditing() {
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }
    /**
     * Notifies all registered listeners that editing has stopped.
     *
     * @see EventListenerList
     */
    protected void fireEditingStopped() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Entries come in pairs: the even index holds the listener class and the next index
            // holds the listener.
            if (listeners[i] == CellEditorListener.class) {
                ((CellEditorListener) listeners[i + 1]).editingStopped(new ChangeEvent(this));
            }
        }
    }

    /**
     * Notifies all registered listeners that editing has been canceled.
     *
     * @see EventListenerList
     */
    protected void fireEditingCanceled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                ((CellEditorListener) listeners[i + 1]).editingCanceled(new ChangeEvent(this));
            }
        }
    }
}
