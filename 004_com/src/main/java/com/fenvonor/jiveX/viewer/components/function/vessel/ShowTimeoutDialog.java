/*
 * Runnable that, when run, makes the single SessionTimeoutDialog instance from getInstance
 * visible; VesselTimeoutHandler hands it over on idle.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

class ShowTimeoutDialog implements Runnable {
	final VesselTimeoutHandler handler;
	ShowTimeoutDialog(VesselTimeoutHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		SessionTimeoutDialog dialog = SessionTimeoutDialog.getInstance();
		dialog.setVisible(true);
	}
}
