/*
 * Exception whose no-argument form uses an empty message instead of a null one.
 */
package com.fenvonor.jiveX.html;

public class IllegalHTMLDBHandleException 
								extends Exception 
{

	private static final long serialVersionUID = 2693486419111552571L;

	
	public IllegalHTMLDBHandleException()
	{
		super( "" );
	}
	
	
	public IllegalHTMLDBHandleException( String message )
	{
		super( message );
	}
	
	
}
