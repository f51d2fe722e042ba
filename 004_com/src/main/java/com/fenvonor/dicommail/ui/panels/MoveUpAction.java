/*
 * Action behind a button that asks the owning mail server panel to move the selected assignment
 * one place earlier.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class MoveUpAction extends ActionBase {
	private static final long serialVersionUID = 1L;

	final MailServerListPanel owner;

	MoveUpAction(MailServerListPanel owner, String resource) {
		super(resource);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.moveUp();
	}

}
