/*
 * Keeps the merge commands and the title field in step with the merge tree selection. A
 * merged-series group fills the title field with its title and disables removing a single series.
 * A series item clears the field and disables removing the merged series. An empty selection
 * disables all three merge commands.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Reacts on selection in merge series tree table and updates commands. */
class  MergeTreeSelectionListener implements TreeSelectionListener {
    /** Parent component. */
    final HangingSeriesPanel owner;
    
    /** Constructor. */
    MergeTreeSelectionListener(HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
    }
    
    @Override
    public void valueChanged(TreeSelectionEvent arg0) {
        
        TreePath path = owner.mergeTable.getTree().getSelectionPath();
        if (path != null) {
            MergedSeriesNode node = (MergedSeriesNode) path.getLastPathComponent();
            boolean isSeries = node.isSeriesItem();
            if (isSeries) {
                owner.mergeTitleField.setText("");
            } else {
                owner.mergeTitleField.setText(node.getTitle());
            }
            
            owner.setMergeButtonsEnabled(true);
            
            // All three commands are first enabled through setMergeButtonsEnabled, then the one
            // that does not fit the node type is turned off again.
            if (isSeries) {
                owner.viewerContext.setCommandEnabled("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES", false);
            } else {
                owner.viewerContext.setCommandEnabled("CMD_HP_MERGE_REMOVE_SERIES", false);
            }
        } else {
            owner.setMergeButtonsEnabled(false);
        }
    }
    
}
