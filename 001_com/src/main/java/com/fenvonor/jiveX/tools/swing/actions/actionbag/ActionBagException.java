/*
 * Unchecked error raised by the action bag, created only inside its package.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

public class ActionBagException extends RuntimeException {

	private static final long serialVersionUID = 1348711192510748196L;

	ActionBagException(String what) {
		super(what);
	}

}
