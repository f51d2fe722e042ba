/*
 * Enables the "tbs.insert" action only while the module list has a selected value, and checks
 * again on every selection change.
 */
package com.fenvonor.jiveX.tools.result.editor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModuleSelectionHandler implements ListSelectionListener {

    final ResultEditorPanel editorPanel;

    ModuleSelectionHandler(ResultEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public void valueChanged(ListSelectionEvent event) {
        editorPanel.resources.getAction("tbs.insert").setEnabled(editorPanel.moduleList.getSelectedValue() != null);
    }
}
