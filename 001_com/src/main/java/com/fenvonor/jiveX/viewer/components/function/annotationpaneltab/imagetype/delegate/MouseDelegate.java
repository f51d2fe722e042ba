/*
 * Pairs a key router with a viewport mouse delegator. The can* queries answer from the current key
 * state, and press, drag and release go straight to the delegator. The delegator needs a press
 * before drag and release can reach a handler.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.delegate;

import java.awt.event.MouseEvent;

public class MouseDelegate {

	private KeyModifierRouter keyRouter;
	private ViewportMouseDelegator delegator;

	public MouseDelegate(KeyModifierRouter keyRouter, ViewportMouseDelegator delegator) {
		this.keyRouter = keyRouter;
		this.delegator = delegator;
	}
	
	public boolean canDrag() {
		return keyRouter.isEnabled();
	}
	
	public boolean canRotate() {
		return keyRouter.isRotateKey();
	}
	
	public boolean canNavigate() {
		return keyRouter.isNavigateKey();
	}
	
	public void onPress(MouseEvent event) {
		delegator.delegatePressed(event);
	}
	
	public void onDrag(MouseEvent event) {
		delegator.delegateDragged(event);
	}
	
	public void onRelease(MouseEvent event) {
		delegator.delegateReleased(event);

	}
	

}
