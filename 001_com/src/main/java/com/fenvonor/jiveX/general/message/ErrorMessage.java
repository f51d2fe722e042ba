package com.fenvonor.jiveX.general.message;

/**
 * Reports a failure to the receivers of the jive communication. The reason tells what went wrong.
 */
public class ErrorMessage implements JiveMessage {

	private static final long serialVersionUID = 2315978946520717365L;

	private final String reason;

	public ErrorMessage(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [reason=" + reason + "]";
	}
}
