/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.fenvonor.tools.core.lang;

@SuppressWarnings("serial")
public class UnknownEntityException extends RuntimeException {
	
	public UnknownEntityException(){
		super();
	}
	
	public UnknownEntityException(String msg){
		super(msg);
	}

}
