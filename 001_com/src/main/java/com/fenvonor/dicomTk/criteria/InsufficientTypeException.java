package com.fenvonor.dicomTk.criteria;

/**
 * An exception that is thrown if a criterion is added to a folder with a type which does not fit the type of the folder.
 */
public class InsufficientTypeException extends Exception {

	/**
	 * Creates an InsufficientTypeException. 
	 * @param message - String that describes the exception.
	 */
	public InsufficientTypeException(final String message) {
		// CompositeCriterion throws this when a child's type does not fit the composite's type.
		super(message);
	}
}
