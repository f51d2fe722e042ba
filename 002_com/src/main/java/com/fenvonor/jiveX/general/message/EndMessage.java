/*
 * Signals the end of an exchange with an int type code and an optional text. The default type is
 * RELEASE.
 */
package com.fenvonor.jiveX.general.message;

public class EndMessage implements JiveMessage {

	private static final long serialVersionUID = -8394627066074825917L;
	public static final int SEQUENCE = 2;
	public static final int ABORT = 1;
	public static final int RELEASE = 0;
	public static final java.lang.String id = "EndMessage";

	private int type = RELEASE;
	private String message;

	public EndMessage() {
	}

	/**
	 * Any int is accepted. toString maps 0, 1 and 2 to names and prints any other value, such as
	 * 5, as "undefined".
	 */
	public EndMessage(int type) {
		this.type = type;
	}

	public EndMessage(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		String sType = null;
		switch (type) {
			case RELEASE:
				sType = "Release";
				break;
			case ABORT:
				sType = "Abort";
				break;
			case SEQUENCE:
				sType = "SEQUENCE";
				break;
			default:
				sType = "undefined";
				break;
		}
		return new String("EndMessage: Type " + sType + ", Message: " + message);
	}
}
