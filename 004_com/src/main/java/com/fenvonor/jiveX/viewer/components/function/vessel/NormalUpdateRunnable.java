/*
 * Event-dispatch-thread half of NormalChangedHandler: it writes the already-read normal value into
 * the owner's field and sets the tooltip as the localized label, a space, the value and " mm",
 * e.g. "<label> 3.2 mm".
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

class NormalUpdateRunnable implements Runnable {

	final String value;
	final NormalChangedHandler handler;

	NormalUpdateRunnable(final NormalChangedHandler handler, final String value) {
		this.handler = handler;
		this.value = value;
	}

	@Override
	public void run() {
		handler.owner.normalField.setText(value);
		handler.owner.normalField.setToolTipText(handler.owner.resources.getResourceManager().getResourceString("normal") + " " + value + " mm");
	}
}
