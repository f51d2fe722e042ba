package com.fenvonor.rendering.info;

import com.fenvonor.tools.lang.thread.timer.TimerTask2;

/**
 * Timer task that clears its owner's error after the delay set in showError.
 */
class ClearErrorTask extends TimerTask2 {
	
	final ViewportInformationModel owner;
	
	ClearErrorTask(ViewportInformationModel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run( ) {
		owner.changeSupport.firePropertyChange(ViewportInformationModel.PANEL_CHANGED, null, null);
		owner.errorText = "";
		owner.errorPresent = false;
	}
}
