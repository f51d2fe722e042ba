/*
 * Handles mouse input on the merge tree table. A popup trigger on a merged-series row shows that
 * row's sorting menu and then selects the row. A press in column 1 of a merged-series row opens a
 * MergedSeriesEditor; one editor is created the first time and reused afterwards, shared through
 * the owner's contextMenuHandler field. Rows that hold single series items do nothing in both
 * cases.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.SeriesSortingMenu;
import com.fenvonor.tools.config.main.ConfigurationException;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/** Mouse listener for enabling sorting display of series. */
class MergeTableMouseListener extends MouseAdapter {
    /** Parent component. */
    final HangingSeriesPanel owner;
    
    /** Constructor. */
    MergeTableMouseListener(HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
        
    }
    
    /** Handle pop up event. */
    @Override
    public void mouseReleased(MouseEvent e) {
        
        // Popup triggers are handled here; mousePressed forwards those reported on press.
        if (e.isPopupTrigger()) {
            // Only rows whose node is not a series item are treated as group nodes and cast to
            // MergedSeriesGroupNode.
            int row = owner.mergeTable.rowAtPoint(e.getPoint());
            TreePath path = owner.mergeTable.getTree().getPathForRow(row);
            if (path != null
                && !((MergedSeriesNode) path.getLastPathComponent()).isSeriesItem()) {
                MergedSeriesGroupNode parentNode = (MergedSeriesGroupNode) path.getLastPathComponent();
                SeriesSortingMenu SortMenu = parentNode.getSortingMenu();
                if (SortMenu != null) {
                    try {
                        JPopupMenu popup = SortMenu.createPopup(SortMenu.createMenu());
                        popup.setBorder(CezanneBorderFactory.createTitledBorder(
                                            CezanneBorderFactory.createMatteBorder(
                                                0, 0, 0, 0, popup.getForeground()), owner.resources.getString("HP_MERGE_SERIES_SORTING")));
                        popup.pack();
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    } catch (ConfigurationException ex) {
                        HangingSeriesPanel.logger.error("Could not open contextMenu on MergedSeriesElement", ex);
                    }
                    // The clicked row is selected even if building the menu failed and was logged.
                    owner.mergeTable.changeSelection(row, 0, false, false);
                }
            }
        }
    }
    
    
    /**
     * Depending on column opens editing window.
     *
     * @param e mouse event
     */
    @Override
    public void mousePressed(MouseEvent e) {
        
        super.mouseClicked(e);
        if (e.isPopupTrigger()) {
            mouseReleased(e);
        }
        // The column is found from the x position. For the row, the y position is divided by the
        // row height, so with 20-pixel rows a press at y = 45 maps to row 2.
        int colidx = owner.mergeTable.getColumnModel().getColumnIndexAtX(e.getX());
        switch (colidx) {
            case 1/* Edit seriesNames */:
                int row = e.getY() / owner.mergeTable.getRowHeight();
                TreePath path = owner.mergeTable.getTree().getPathForRow(row);
                if (path == null) {
                    break;
                }
                MergedSeriesNode activeNode = (MergedSeriesNode) path.getLastPathComponent();
                if (!activeNode.isSeriesItem()) {
                    // The editor is created once and then reused; it is pointed at the pressed
                    // node each time before it is shown at the screen position of the press.
                    if (owner.contextMenuHandler == null) {
                        owner.contextMenuHandler = new MergedSeriesEditor(owner);
                    }
                    owner.contextMenuHandler.setListener(activeNode);
                    owner.contextMenuHandler.show(true, e.getXOnScreen(), e.getYOnScreen());
                }
                break;
            case 0/* no action */:
                break;
            default:
                break;
        }
    }
    
}
