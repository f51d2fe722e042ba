/*
 * Builds a command with reporting mode findingsTableSelectionChangedByArrowKey, the arrow-key
 * counterpart of the plain selection-change command, plus the session token and uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMFindingTableSelectionChangedByArrowKeySocketCommand extends DefaultRMSocketCommand {

	public RMFindingTableSelectionChangedByArrowKeySocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}
