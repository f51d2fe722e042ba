package com.fenvonor.jiveX.tools.swing.views.cardcomponent;

import java.util.EventListener;

/**
 * <code>JCardComponentListener</code> is notified when cards of a
 * <code>JCardComponent</code> are shown or hidden.
 */
public interface JCardComponentListener extends EventListener {
	/**
	 * Called after the switch. The event's card name may be null.
	 */
	public void cardShown(JCardComponentEvent e);
	public void cardHidden(JCardComponentEvent e);
}
