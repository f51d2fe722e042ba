/*
 * Swing action behind the edit button; pressing it makes the panel open its network dialog loaded
 * with the selected network.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EditNetworkAction extends ActionBase {
	private static final long serialVersionUID = 1L;
	final NetworkPanel panel;

	EditNetworkAction(NetworkPanel aPanel, String aNameKey) {
		// NetworkPanel enables or disables this action by passing this same key to
		// setActionEnabled.
		super(aNameKey);
		panel = aPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onEditNetwork();
	}
}
