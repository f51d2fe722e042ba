/*
 * Event-dispatch-thread half of PercentChangedHandler: it applies the formatted percentage text
 * and sets the save-stenosis action from the captured value.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

class PercentUpdateRunnable implements Runnable {

	final Double value;
	final String dblAsStr;
	final PercentChangedHandler handler;

	PercentUpdateRunnable(final PercentChangedHandler handler, final Double value, final String dblAsStr) {
		this.handler = handler;
		this.value = value;
		this.dblAsStr = dblAsStr;
	}

	@Override
	public void run() {
		// The value is null when no percentage was stored, which disables saving.
		handler.owner.resources.getAction("CMD_SAVE_STENOSIS").setEnabled(value != null);
		handler.owner.percentField.setText(dblAsStr);
		handler.owner.percentField.setToolTipText(dblAsStr + handler.owner.resources.getResourceManager().getResourceString("percent.stenosis"));
	}
}
