package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

/**
 * Send the command to the {@link com.fenvonor.jiveX.tools.reporting.ui.ReportingManagerAddinView}
 * to open the {@link com.fenvonor.jiveX.tools.reporting.ui.ReportingManagerAddinView} to
 * display the reporting part of a specific measurement,
 * which is selected as a {@link com.fenvonor.jiveX.tools.ida.visualization.Bookmark}.
 *
 */
public class RMZoomSocketCommand extends DefaultRMSocketCommand {
	
	/**
	 * Differs from RMWindowSocketCommand only in the mode value "Zoom". The uid and session token
	 * are passed on unchecked.
	 */
	public RMZoomSocketCommand(String uid, String sessionToken) {
		super();
		
		// command data
		addParameter("rm.reporting.mode", "Zoom");
		addParameter("rm.reporting.session", sessionToken);
		
		// message data
		addParameter("rm.message.uid", uid);
	}

}
