/*
 * Action behind a button that asks the owning mail server panel to delete the selected server rows
 * after the user confirms.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DeleteServerAction extends ActionBase {
	private static final long serialVersionUID = 1L;

	final MailServerListPanel owner;

	DeleteServerAction(MailServerListPanel owner, String resource) {
		super(resource);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.deleteServers();
	}

}
