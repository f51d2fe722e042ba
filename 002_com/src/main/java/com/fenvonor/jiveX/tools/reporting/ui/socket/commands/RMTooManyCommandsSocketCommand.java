/*
 * Builds a command with reporting mode tooManyCommands, carrying the caller's session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMTooManyCommandsSocketCommand extends DefaultRMSocketCommand {

	public RMTooManyCommandsSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_TOO_MANY_COMMANDS);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}
