package com.fenvonor.dicomTk.criteria;

/**
 * Exception, that is thrown, when a criterion can not be found.
 */
public class CriterionNotFoundException extends Exception {

	/**
	 * Creates a CriterionNotFoundException.
	 * 
	 * @param message - String that describes the exception.
	 */
	public CriterionNotFoundException(final String message) {
		// This is a checked exception, so callers must catch or declare it.
		super(message);
	}
}
