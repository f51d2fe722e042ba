package com.fenvonor.jiveX.tools.documents;

/**
 * Thrown when a document could not be loaded, merged, converted or stored.
 */
public class DocumentException extends Exception
{

	private static final long serialVersionUID = 1L;

	public DocumentException(String message)
	{
		super(message);
	}

	public DocumentException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
