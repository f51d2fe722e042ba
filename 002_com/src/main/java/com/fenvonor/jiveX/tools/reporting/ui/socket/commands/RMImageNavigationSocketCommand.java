/*
 * Builds a command with reporting mode ImageNavigation, tagged with the caller's session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMImageNavigationSocketCommand extends DefaultRMSocketCommand {

	public RMImageNavigationSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_IMAGE_NAVIGATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
}
}
