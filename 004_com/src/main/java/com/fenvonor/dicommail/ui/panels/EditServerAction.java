/*
 * Action behind a button that opens the owning mail server panel's dialog for the server in the
 * selected row.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EditServerAction extends ActionBase {
	private static final long serialVersionUID = 1L;

	final MailServerListPanel owner;

	EditServerAction(MailServerListPanel owner, String resource) {
		super(resource);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.editServer();
	}

}
