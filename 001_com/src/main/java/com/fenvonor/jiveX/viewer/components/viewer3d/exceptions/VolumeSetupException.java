/*
 * Checked exception under Viewer3dException; catching it also catches InvalidOrientationException,
 * which extends it.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.exceptions;

public class VolumeSetupException extends Viewer3dException
{
	public VolumeSetupException()
	{
		
	}
	
	public VolumeSetupException(String message)
	{
		super(message);
	}
}
