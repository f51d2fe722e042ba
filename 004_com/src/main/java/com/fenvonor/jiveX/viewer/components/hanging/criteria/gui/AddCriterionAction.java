/*
 * Action behind the add-criterion button. When the resolver list has a selection, it passes those
 * resolvers to the panel as new criterion nodes. When only the study/series template list is
 * selected, it adds clones of those entries to the tree instead.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class AddCriterionAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    AddCriterionAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The resolver list is checked first, so if both lists have a selection the resolvers win;
        // with neither list selected nothing happens.
        if (editorPanel.getResolverList().getSelectedIndex() >= 0)
        {
            editorPanel.moveResolversToList(editorPanel.getResolverList());
        }
        else
        {
            if (editorPanel.studySeriesList.getSelectedIndex() >= 0)
            {
                editorPanel.addNodes(null);
            }
        }
    }
}
