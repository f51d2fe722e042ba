package com.fenvonor.jiveX.tools.swing.views.cardcomponent;

import java.util.EventObject;

/**
 * <code>JCardComponentEvent</code> is fired when a card of a
 * <code>JCardComponent</code> is shown or hidden.
 */
public class JCardComponentEvent extends EventObject {
	private String cardName;

	public JCardComponentEvent(JCardComponent source, String cardName) {
		super(source);
		if (source==null)
			throw new IllegalArgumentException("source=null");
		// The card name may be null, e.g. when no card is visible after a removal.
		this.cardName = cardName;
	}
		
	public String getCardName() {
		return cardName;
	}

	public JCardComponent getJCardComponent() {
		return (JCardComponent) getSource();
	}
}
