/*
 * Swing action, registered under a resource key, that calls exportConfiguration on the
 * MailConfigPanel it was created for when triggered.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class ExportConfigAction extends ActionBase {

	private static final long serialVersionUID = 1L;

	final MailConfigPanel owner;

	ExportConfigAction(MailConfigPanel panel, String resourceKey) {
		super(resourceKey);

		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.owner.exportConfiguration();
	}
}
