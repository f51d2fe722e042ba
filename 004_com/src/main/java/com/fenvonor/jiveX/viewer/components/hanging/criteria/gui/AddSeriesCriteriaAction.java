/*
 * Action that adds one fresh series folder to the criteria tree. The panel's addNodes places it
 * from the current tree selection, moving up to the parent when a series or criterion is selected
 * so that a series never lands inside a series.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal action class
 */
class AddSeriesCriteriaAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    AddSeriesCriteriaAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new node is built on every click, so repeated clicks add separate series folders
        // instead of reinserting one instance.
        StudyNode2 node = CriterionNode.createSeriesNode();
        List<CriterionNode> list = new ArrayList<CriterionNode>();
        list.add(node);
        editorPanel.addNodes(list);
    }
}
