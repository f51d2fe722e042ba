/*
 * Unchecked exception that each guarded VolumeParameters getter throws when its value was never
 * set.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.exceptions;

public class ArgumentBlockException extends Viewer3dRuntimeException {
	public ArgumentBlockException()
	{
		
	}
	
	public ArgumentBlockException(String message)
	{
		super(message);
	}
}
