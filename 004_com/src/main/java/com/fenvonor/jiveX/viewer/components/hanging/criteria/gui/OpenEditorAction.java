/*
 * Action registered under the editor key; its handler only writes a debug message and does not use
 * the stored panel.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class OpenEditorAction extends ActionBase {
	final CriteriaEditorPanel editorPanel;

	OpenEditorAction(final CriteriaEditorPanel editorPanel, final String key) {
		super(key);
		this.editorPanel = editorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CriteriaEditorPanel.LOG.debug("OPEN EDITOR....");
	}
}
