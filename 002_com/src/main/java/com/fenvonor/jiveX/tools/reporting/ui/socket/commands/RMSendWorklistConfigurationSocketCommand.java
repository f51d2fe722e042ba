/*
 * Builds a command with reporting mode sendWorklistConfiguration, plus the given session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMSendWorklistConfigurationSocketCommand extends DefaultRMSocketCommand {

	public RMSendWorklistConfigurationSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_SEND_WORKLIST_CONFIGURATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}
