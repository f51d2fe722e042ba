/*
 * Exception that passes a message and its underlying cause on to ChainedException.
 */
package com.fenvonor.jiveX.html;

import com.fenvonor.tools.lang.ChainedException;

public class HTMLDBHandleException extends ChainedException {

	private static final long serialVersionUID = 6160968077403963418L;

	public HTMLDBHandleException( String message, Throwable throwable ) 
	{
		super( message, throwable );
	}

}
