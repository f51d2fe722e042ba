package com.fenvonor.jiveX.general.data.exceptions;

import java.sql.SQLException;

/**
 * This exception is thrown when in the database no entry can be found.
 */
public class DatabaseEntryNotFoundException extends SQLException {

	// ###############################################
	//  Constructors
	// ###############################################
	
	/** 
	 * Constructs a database entry not found exception with the specified detail message.
     * @param message String containing a description of the exception.
	 */
	public DatabaseEntryNotFoundException(String message) {
		// As an SQLException it is caught by any handler for SQLException. SQLState and vendor
		// code keep the SQLException defaults.
		super(message);
	}

	/** 
	 * Constructs a database entry not found exception with the specified cause.
     * @param cause Throwable indicating the root cause.
	 */
	public DatabaseEntryNotFoundException(Throwable cause) {
		// SQLException takes its message from the cause's toString when the cause is not null.
		super(cause);
	}

	/** 
	 * Constructs a database entry not found exception with the specified detail message and cause.
     * @param message String containing a description of the exception.
     * @param cause Throwable indicating the root cause.
	 */
	public DatabaseEntryNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
