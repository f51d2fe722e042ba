package com.fenvonor.jiveX.general.rmi.changehandler.exception;

public class UpdateSeriesException extends DatabaseUpdateException {

	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 30620141613L;

	/**
	 * Fixed at construction. Callers read it through isRestartableError to decide whether to
	 * restart.
	 */
	private final boolean     restartableError;


	/**
	 * Instantiates a new update series exception.
	 * 
	 * @param msg
	 *            the msg
	 * @param t
	 *            the cause
	 * @param restartableError
	 *            the restartable error
	 */
	public UpdateSeriesException(String msg, Throwable t, boolean restartableError) {
		super(msg, t);
		this.restartableError = restartableError;
	}


	public boolean isRestartableError() {
		return this.restartableError;
	}

}
