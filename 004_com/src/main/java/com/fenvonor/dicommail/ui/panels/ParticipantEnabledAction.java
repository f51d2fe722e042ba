/*
 * Action tied to a participant panel; the panel registers one under its enabled check box key
 * before creating that box.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class ParticipantEnabledAction extends ActionBase {

	private static final long serialVersionUID = 1L;

	final ParticipantPanel2 panel;
	
	ParticipantEnabledAction(final ParticipantPanel2 panel, final String resKey) {
		super(resKey);
		this.panel = panel;
	}
}
