/*
 * Watches for user idleness through an IdleHandler set to the vessel manager's application
 * timeout. On idle, it passes a ShowTimeoutDialog to SwingComponentUtils.invokeLaterIfNeeded.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.tools.awt.idle.IdleEvent;
import com.fenvonor.tools.awt.idle.IdleHandler;
import com.fenvonor.tools.awt.idle.IdleListener;

public class VesselTimeoutHandler implements IdleListener {
	private IdleHandler timer = new IdleHandler();

	public VesselTimeoutHandler() {
		timer.addIdleListener(this, VesselAnalysisManager.getInstance().getApplicationTimeout(), "Vessel Application Timeout");
	}

	@Override
	public void onIdle(IdleEvent evt) {
		SwingComponentUtils.invokeLaterIfNeeded(new ShowTimeoutDialog(this));
		// With the listener removed, later idle periods raise no further dialog from this handler.
		timer.removeIdleListener(this);
	}

	public void resetTimeout() {
		timer.destructor();
	}

}
