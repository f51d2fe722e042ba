/*
 * Exception type that, beyond what ChainedException holds, stores its own reference to a cause.
 */
package com.fenvonor.jiveX.processor.offlineexport.handler;

import com.fenvonor.tools.lang.ChainedException;

public class HandlerException extends ChainedException {
	/**
	 * Set only by the message-and-cause constructor; after any other constructor
	 * getCausingException returns null.
	 */
	private Throwable causingException = null;

	public HandlerException() {
	}

	public HandlerException(String msg) {
		super(msg);
	}

	public HandlerException(Throwable e) {
		super(e);
	}

	public HandlerException(String msg, Throwable t) {
		super(msg, t);
		initCausingException(t);
	}

	private void initCausingException(Throwable t) {
		causingException = t;
	}

	public Throwable getCausingException() {
		return causingException;
	}
}
