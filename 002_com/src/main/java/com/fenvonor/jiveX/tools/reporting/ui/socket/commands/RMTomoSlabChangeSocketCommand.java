/*
 * Builds a command with reporting mode TomoSlab and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMTomoSlabChangeSocketCommand extends DefaultRMSocketCommand {

	public RMTomoSlabChangeSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_TOMOSLABCHANGE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}
