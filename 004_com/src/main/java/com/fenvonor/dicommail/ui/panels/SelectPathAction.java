/*
 * Button action that opens the owning panel's directory chooser for one text field; it is
 * registered under its own action key but always reports the same label key.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class SelectPathAction extends ActionBase {

	private static final long serialVersionUID = 1L;

	final JTextField pathTextField;
	final MailConfigPanel owner;

	SelectPathAction(MailConfigPanel panel, String actionKey, JTextField target) {
		super(actionKey);

		this.owner = panel;
		this.pathTextField = target;
	}

	@Override
	public String getLabelKey() {
		return "CONFIG.BUTTON.SELECT_PATH";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.owner.browseDirectory(this.pathTextField);
	}
}
