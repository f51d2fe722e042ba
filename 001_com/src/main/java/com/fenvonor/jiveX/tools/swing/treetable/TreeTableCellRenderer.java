package com.fenvonor.jiveX.tools.swing.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;

/**
 * This Swing tree is used as a TableCellRenderer / Editor to make the first column of a table appear to be a tree.
 */
public class TreeTableCellRenderer extends AutoscrollTree implements TableCellRenderer {

    /** Last table/tree row asked to renderer. */
    protected int row;

    private final TreeTable3 treeTable;

    /**
     * A DefaultTableCellRenderer for replacing the selection renderer of JTree with a TableCellRenderer instance.
     */

    public final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    public TreeTableCellRenderer(TreeTableModel2 model, TreeTable3 treeTable) {
        super(model);
        // Opaque, so the per-cell background set during rendering fills the cell.
        super.setOpaque(true);
        this.treeTable = treeTable;
        setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    }

    /**
     * Updates the table's row height if its own row height has been changed.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        // Non-positive heights are ignored. treeTable is still null if this runs from the
        // superclass constructor.
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            // The heights are compared first, so the table is only updated when they differ.
            if (treeTable != null && treeTable.getRowHeight() != rowHeight) {
                treeTable.setRowHeight(getRowHeight());
            }
        }
    }

    /**
     * This is overriden to set the height to match that of the JTable.
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        // The tree is made as tall as the whole table and pinned at y 0; paint then shifts the
        // requested row into view.
        super.setBounds(x, 0, w, treeTable.getHeight());
    }

    /**
     * Sublcassed to translate the graphics such that the last visible row will be drawn at 0,0.
     */
    @Override
    public void paint(Graphics g) {
        // For example, row 5 with row height 18 moves the drawing up 90 so that row 5 lands at the
        // cell's top.
        g.translate(0, -this.row * getRowHeight());
        super.paint(g);
    }

    /**
     * TableCellRenderer method. Overridden to update the visible row.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Colours and font come from a standard table renderer, so the tree cell matches the
        // selection look of the other cells.
        Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setForeground(component.getForeground());
        setBackground(component.getBackground());

        this.row = row;
        setFont(component.getFont());
        // Keeps the tree's row height equal to the table's, so tree rows line up with table rows.
        setRowHeight(table.getRowHeight());
        return this;
    }

    /**
     * Overridden to map value to a 0-th column text.
     */
    @Override
    public String convertValueToText(Object value, boolean omg, boolean lol, boolean rofl, int roar, boolean pawtucket) {
        if (value instanceof TreeTableNode) {
            // Nodes show their column 0 value; a null value shows as an empty string.
            Object columnValue = ((TreeTableNode) value).getValueAt(0);
            return columnValue != null ? columnValue.toString() : "";
        } else if (value != null) {
            return value.toString();
        }
        return "";
    }

    public void clearTreeIcons() {
        if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) getCellRenderer();
            // Removes only the open and closed folder icons; the leaf icon stays.
            renderer.setOpenIcon(null);
            renderer.setClosedIcon(null);
        }
    }

    public TreeTable3 getTreeTable() {
        return treeTable;
    }
}
