/*
 * Builds a command with reporting mode sectorSampling, carrying the given session token and the
 * caller's message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMSectorSamplingPerformedRequestSocketCommand extends DefaultRMSocketCommand {

	public RMSectorSamplingPerformedRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_SECTOR_SAMPLING);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}
