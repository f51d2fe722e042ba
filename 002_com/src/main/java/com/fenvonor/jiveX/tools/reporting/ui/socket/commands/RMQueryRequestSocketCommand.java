/*
 * Builds a command with reporting mode query and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMQueryRequestSocketCommand extends DefaultRMSocketCommand {

	public RMQueryRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_QUERY);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}
