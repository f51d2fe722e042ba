package com.fenvonor.dicomTk.criteria;

/**
 * Exception, which is thrown when a criterion depends on itself.
 */
public class RecursionException extends Exception {

	/**
	 * Creates a RecursionException. 
	 * @param message - String that describes the exception.
	 */
	public RecursionException(final String message) {
		// CompositeCriterion.addChild throws this when the new child would create a cycle.
		super(message);
	}
}
