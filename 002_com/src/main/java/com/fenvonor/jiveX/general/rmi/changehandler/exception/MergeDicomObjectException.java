/*
 * DatabaseUpdateException subtype wrapping the cause of a failed DICOM object merge.
 */
package com.fenvonor.jiveX.general.rmi.changehandler.exception;

public class MergeDicomObjectException extends DatabaseUpdateException {

	private static final long serialVersionUID = 76110344588318L;


	public MergeDicomObjectException(Throwable t) {
		super(t);
	}

}
