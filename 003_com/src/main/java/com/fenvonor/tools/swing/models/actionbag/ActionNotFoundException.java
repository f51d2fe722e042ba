package com.fenvonor.tools.swing.models.actionbag;

/**
 * This exception gets thrown if no
 * action with a given name is known
 * from withing the action bag.
 */


public class ActionNotFoundException extends ActionBagException {
	/**
	 * Package-private, so only action bag code throws this exception.
	 */
	ActionNotFoundException(String msg) {
		super(msg);
	}
}
