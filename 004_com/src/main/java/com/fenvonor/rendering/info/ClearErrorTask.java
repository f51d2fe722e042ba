/*
 * Clears the owner's error when run, unless a newer error was shown after creation: the
 * constructor captures errorGeneration under the owner's lock, and run compares it under the same
 * lock.
 */
package com.fenvonor.rendering.info;

import com.fenvonor.tools.lang.thread.timer.TimerTask2;

class ClearErrorTask extends TimerTask2 {
	
	final ViewportInformationModel owner;
	private final int generation;
	
	ClearErrorTask(ViewportInformationModel owner) {
		super();
		this.owner = owner;
		synchronized (owner) {
			this.generation = owner.errorGeneration;
		}
	}

	@Override
	public void run( ) {
		synchronized (owner) {
			if (generation != owner.errorGeneration) return;
			owner.errorText = "";
			owner.errorPresent = false;
		}
		owner.changeSupport.firePropertyChange(ViewportInformationModel.PANEL_CHANGED, null, null);
	}
}
