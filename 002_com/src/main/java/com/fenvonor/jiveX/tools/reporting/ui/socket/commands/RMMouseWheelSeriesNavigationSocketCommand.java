/*
 * Builds a command whose reporting mode is MouseWheelSeriesNavigation, with the session token and
 * message uid taken from its arguments.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMMouseWheelSeriesNavigationSocketCommand extends DefaultRMSocketCommand {

	public RMMouseWheelSeriesNavigationSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_MOUSE_WHEEL_IMAGE_NAVIGATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}
