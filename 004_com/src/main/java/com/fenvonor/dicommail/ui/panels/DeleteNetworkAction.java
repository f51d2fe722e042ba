/*
 * Swing action behind the delete button; pressing it makes the panel delete the network currently
 * selected in its list.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DeleteNetworkAction extends ActionBase {
	private static final long serialVersionUID = 1L;
	final NetworkPanel panel;

	DeleteNetworkAction(NetworkPanel aPanel, String aNameKey) {
		// NetworkPanel enables or disables this action by passing this same key to
		// setActionEnabled.
		super(aNameKey);
		panel = aPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onDeleteNetwork();
	}
}
