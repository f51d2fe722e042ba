package com.fenvonor.jiveX.viewer.components.viewer3d.exceptions;

/**
 * 
 * This class defines standard exceptions for Viewer 3D
 *
 */
public class Viewer3dException extends Exception
{
	/**
	 * Checked base, so callers must catch or declare it.
	 */
	public Viewer3dException()
	{
		
	}
	
	public Viewer3dException(String message)
	{
		super(message);
	}
}
