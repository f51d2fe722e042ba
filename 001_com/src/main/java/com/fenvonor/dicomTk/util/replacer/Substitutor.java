/*
 * Declares one method that turns a string into another using an untyped object and a boolean flag.
 */
package com.fenvonor.dicomTk.util.replacer;

public interface Substitutor {
	/**
	 * DicomReplacer treats the flag as markNulls and returns the string unchanged unless the
	 * object is a DicomObject.
	 */
	public String substitute(String sn, Object obj, boolean isTest);
}
