package com.fenvonor.jiveX.general.data.exceptions;

/**
 * Exception carrying a resource key and arguments for a translatable message.
 */
public class TranslationException extends Exception {
	private static final long serialVersionUID = -8350120166111984435L;

	private String resourceKey;
	
	private String[] arguments;
						 
	public TranslationException(String message, String resourceKey, String[] arguments) {
		super(message);
		this.resourceKey = resourceKey;
		// The array is stored without copying, and getArguments returns the same array. Later
		// changes by the caller are visible here.
		this.arguments = arguments;
	}

	/**
	 * @return the resourceKey
	 */
	public String getResourceKey() {
		return resourceKey;
	}

	/**
	 * @return the arguments
	 */
	public String[] getArguments() {
		return arguments;
	}
}
