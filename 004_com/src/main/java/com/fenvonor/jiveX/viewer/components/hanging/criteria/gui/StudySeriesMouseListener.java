/*
 * Mouse listener on the template list: a double click adds clones of the selected templates to the
 * tree, so the list entries themselves never move.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Internal listener class
 */
class StudySeriesMouseListener extends MouseAdapter {
    final CriteriaEditorPanel editorPanel;
    
    StudySeriesMouseListener(final CriteriaEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            editorPanel.addNodes(null);
        }
    }
}
