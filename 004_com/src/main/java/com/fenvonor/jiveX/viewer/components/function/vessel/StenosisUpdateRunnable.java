/*
 * Event-dispatch-thread half of StenosisChangedHandler: it writes the already-read stenosis value
 * into the owner's field and sets the tooltip as label, space, value and " mm".
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

class StenosisUpdateRunnable implements Runnable {

	final String value;
	final StenosisChangedHandler handler;

	StenosisUpdateRunnable(final StenosisChangedHandler handler, final String value) {
		this.handler = handler;
		this.value = value;
	}

	@Override
	public void run() {
		handler.owner.stenosisField.setText(value);
		handler.owner.stenosisField.setToolTipText(handler.owner.resources.getResourceManager().getResourceString("stenosis") + " " + value + " mm");
	}
}
