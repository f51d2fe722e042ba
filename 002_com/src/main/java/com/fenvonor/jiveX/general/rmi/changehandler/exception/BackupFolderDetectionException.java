package com.fenvonor.jiveX.general.rmi.changehandler.exception;

public class BackupFolderDetectionException extends DatabaseUpdateException {

	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 76110344588316L;


	/**
	 * Instantiates a new backup folder detection exception.
	 * 
	 * @param t
	 *            the cause
	 */
	public BackupFolderDetectionException(Throwable t) {
		// Only a cause is passed up. There is no constructor that takes a message.
		super(t);
	}

}
