package com.fenvonor.jiveX.tools.database.structure;

/**
 * This class defines a TableNotFoundException.
 * In a method this will be generated and passed, if a table isn't found.
 */
public class TableNotFoundException extends Exception {
	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public TableNotFoundException(String message) {
		super(message);
	}

	public TableNotFoundException() {
		super();
	}

}
