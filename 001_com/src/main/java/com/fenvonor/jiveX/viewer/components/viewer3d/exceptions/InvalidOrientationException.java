/*
 * Checked exception: its parent chain runs through Viewer3dException to Exception, so callers must
 * catch or declare it.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.exceptions;

public class InvalidOrientationException extends VolumeSetupException {
	public InvalidOrientationException()
	{
		
	}
	
	public InvalidOrientationException(String message)
	{
		super(message);
	}
}
