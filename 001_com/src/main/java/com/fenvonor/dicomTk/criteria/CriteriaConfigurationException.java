package com.fenvonor.dicomTk.criteria;

/**
 * An exception that is thrown when a set of criteria can not be combined to represent a complex criterion.
 */
public class CriteriaConfigurationException extends Exception {

	/**
	 * Creates a CriteriaConfigurationException. 
	 * @param message - A description of the exception.
	 */
	public CriteriaConfigurationException(String message) {
		// This is a checked exception, so callers must catch or declare it.
		super(message);
	}


}
