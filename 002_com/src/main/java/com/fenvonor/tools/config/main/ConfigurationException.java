package com.fenvonor.tools.config.main;

/**
 * Thrown when a configuration is missing, cannot be read or holds an invalid value.
 */
public class ConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong with the configuration
	 */
	public ConfigurationException(String message)
	{
		super(message);
	}

	/**
	 * @param message what is wrong with the configuration
	 * @param cause the failure that made the configuration unusable
	 */
	public ConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
