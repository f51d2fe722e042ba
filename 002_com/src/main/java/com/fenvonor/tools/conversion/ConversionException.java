package com.fenvonor.tools.conversion;

/**
 * A <b>ConversionException</b> is an exception type thrown when an exception occurs while performing a {@link ConversionProcess}.
 *
 */
public class ConversionException extends Exception{
	
	/**
	 * Creates a new {@link ConversionException} without message.
	 */
	public ConversionException(){		
		// Message and cause both stay null.
		this(null, null);
	}
	
	/**
	 * Creates a new {@link ConversionException} with a custom message.
	 * 
	 * @param message The custom exception message 
	 */
	public ConversionException(String message){
		// The cause stays null. All constructors end in the two-argument one.
		this(message, null);
	}
	
	/**
	 * Creates a new {@link ConversionException} with a custom message initiated by a specific {@link Throwable}.
	 * 
	 * @param message The custom exception message
	 * @param throwable The cause that exception has been thrown for
	 */
	public ConversionException(String message, Throwable throwable){
		// Passing the cause to super keeps it available through getCause().
		super(message, throwable);
	}
}
