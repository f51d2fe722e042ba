/*
 * DatabaseUpdateException subtype wrapping the cause of a failed DICOM encoding.
 */
package com.fenvonor.jiveX.general.rmi.changehandler.exception;

public class DicomEncodingException extends DatabaseUpdateException {

	private static final long serialVersionUID = 76110344588317L;


	public DicomEncodingException(Throwable t) {
		super(t);
	}

}
