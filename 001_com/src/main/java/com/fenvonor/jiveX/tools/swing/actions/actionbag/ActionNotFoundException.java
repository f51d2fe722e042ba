package com.fenvonor.jiveX.tools.swing.actions.actionbag;

/**
 * A {@link RuntimeException} thrown by the {@link ActionBag} if an
 * Action cannot be found
 */
public class ActionNotFoundException extends ActionBagException {

	/**
	 * Subclass of ActionBagException, so catching that also catches a failed lookup.
	 */
	ActionNotFoundException(String what) {
		super(what);
	}
}
