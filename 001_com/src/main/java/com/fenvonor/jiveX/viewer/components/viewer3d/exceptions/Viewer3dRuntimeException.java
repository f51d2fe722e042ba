/*
 * Unchecked base for viewer 3D errors; ArgumentBlockException extends it, so throwing methods need
 * not declare it.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.exceptions;

public class Viewer3dRuntimeException extends RuntimeException
{
	public Viewer3dRuntimeException()
	{
		
	}
	
	public Viewer3dRuntimeException(String message)
	{
		super(message);
	}
}
