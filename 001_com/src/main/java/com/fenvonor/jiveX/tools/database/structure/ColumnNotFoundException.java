package com.fenvonor.jiveX.tools.database.structure;

/**
 * This class defines a ColumnNotFoundException.
 * In a method this will be generated and passed, if a column isn't found.
 */
public class ColumnNotFoundException extends Exception {
	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public ColumnNotFoundException(String message) {
		super(message);
	}

	public ColumnNotFoundException() {
		super();
	}
}
