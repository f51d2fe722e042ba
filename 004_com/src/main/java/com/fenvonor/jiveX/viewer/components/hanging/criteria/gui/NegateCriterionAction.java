/*
 * Action that toggles the negated flag of the selected criterion through the panel; the panel
 * enables it only for criterion nodes backed by CriterionResolverImpl.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class NegateCriterionAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    NegateCriterionAction (final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (CriteriaEditorPanel.LOG.debugIsEnabled()) {
            CriteriaEditorPanel.LOG.debug("Negate Criterion");
        }
        editorPanel.negateSelectedCriterion();
    }
}
