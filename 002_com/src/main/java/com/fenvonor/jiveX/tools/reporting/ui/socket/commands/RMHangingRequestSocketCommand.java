/*
 * Builds a command with reporting mode changeHP, storing the given session token and message uid
 * unchanged.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMHangingRequestSocketCommand extends DefaultRMSocketCommand {

	public RMHangingRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_CHANGE_HP);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}
