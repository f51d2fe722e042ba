package com.fenvonor.jiveX.installer.message;

/**
 * Constant holder; implementing classes can use MSG_PING unqualified.
 */
public interface ServerMessages {
	/** a simple ping ... to test if JiveX_CS is still up*/
	public static final String MSG_PING = "isJiveXStarted";

}
