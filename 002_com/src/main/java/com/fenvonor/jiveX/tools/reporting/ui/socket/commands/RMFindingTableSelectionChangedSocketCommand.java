/*
 * Builds a command with reporting mode findingsTableSelectionChanged, carrying the given session
 * token and the caller-supplied message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMFindingTableSelectionChangedSocketCommand extends DefaultRMSocketCommand {

	public RMFindingTableSelectionChangedSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_FINDINGS_TABLE_SELECTION_CHANGED);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}
