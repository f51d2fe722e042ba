/*
 * IOException subtype whose constructors take no message or a message, but no cause.
 */
package com.fenvonor.jiveX.result.textModule;

import java.io.IOException;

public class TextModuleResourceException extends IOException {


	private static final long serialVersionUID = -96095677124171292L;

	public TextModuleResourceException() {
		super();
	}

	public TextModuleResourceException(String msg) {
		super(msg);
	}
	
}
