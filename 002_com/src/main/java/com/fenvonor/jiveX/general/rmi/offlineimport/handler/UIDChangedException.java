package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

/**
 * <p>
 * This Exception must be thrown When the StudyInstanceUID or ImageInstanceUID was changed after importing to JiveX (Problem in jiveX MedistoreBean with data (compressedImage))<br/>
 * so that the new uids can be written back and updated in the import dumps
 * </p>
 *
 */
public class UIDChangedException extends Exception {
	/**
	 * Serialized instances only deserialize where this same serialVersionUID is compiled in, so it
	 * must match on both RMI ends.
	 */
	private static final long serialVersionUID = 1L;

	public UIDChangedException() {
	}

	public UIDChangedException(String message) {
		super(message);
	}

	public UIDChangedException(Throwable cause) {
		super(cause);
	}

	public UIDChangedException(String message, Throwable cause) {
		super(message, cause);
	}

}
