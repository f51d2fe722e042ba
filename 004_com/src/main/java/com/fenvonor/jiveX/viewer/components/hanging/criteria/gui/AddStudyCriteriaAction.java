/*
 * Action that adds one new prior-study folder to the criteria tree; because it is a study node,
 * addNodes inserts it directly under the root whatever is selected.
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
class AddStudyCriteriaAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    AddStudyCriteriaAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The node is wrapped in a one-element list because a null list would make addNodes take
        // the template list selection instead.
        StudyNode2 node = CriterionNode.createPriorStudyNode();
        List<CriterionNode> list = new ArrayList<CriterionNode>();
        list.add(node);
        editorPanel.addNodes(list);
    }
}
