/*
 * Builds a command with reporting mode MousePosition and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMMousePositionSocketCommand extends DefaultRMSocketCommand {

	public RMMousePositionSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_MOUSE_POSITION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}
