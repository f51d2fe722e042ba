/*
 * Worklist response subclass that adds nothing but a fixed toString name.
 */
package com.fenvonor.jiveX.general.message;

public class VerificationRunningMessage extends ClientWorklistResponseMessage {

	private static final long serialVersionUID = -2636344969982677435L;

	@Override
	public String toString() {
		return "VerificationRunningMessage";
	}
}
