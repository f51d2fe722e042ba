/*
 * Checked exception thrown by tree nodes for failed child creation or path lookups.
 */
package com.fenvonor.dicomTk.informationmodel;

public class DICOMSourceTreeException extends Exception {

	public DICOMSourceTreeException() {
	}

	public DICOMSourceTreeException(String s) {
		super(s);
	}

}
