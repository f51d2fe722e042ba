/*
 * Tree table of criterion nodes with no column header. The tooltip for each row is an HTML summary
 * of that row's node, drawn just below and to the right of the cursor.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public class CriteriaTreeTable extends TreeTable3 {
    public CriteriaTreeTable(TreeTableModel treeTableModel) {
        super(treeTableModel);

        setTableHeader(null);
    }


    @Override
    public String getToolTipText(MouseEvent event) {
        int row = super.rowAtPoint(event.getPoint());
        // A pointer outside any row gets no tooltip.
        if( row == -1) return null;
        TreePath p = getTree().getPathForRow(row);

        CriterionNode n = (CriterionNode) p.getLastPathComponent();
        String html = null;
        if(n!= null) html = CriteriaSummaryHtml.getInstance().getSummaryHtml(n);

        return html;
    }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
        Point p = event.getPoint();
        if (rowAtPoint(p) == -1) return super.getToolTipLocation(event);

            // The tooltip sits at an offset from the cursor; for example, a pointer at (100, 40)
            // gets its tooltip at (105, 55).
            return new Point(p.x + 5, p.y + 15);
    }

}
