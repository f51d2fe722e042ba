/*
 * Names the two pipeline modes a rendering configuration can carry.
 */
package com.fenvonor.dicomTk.imaging.visible;

public enum VisibleImageStateRenderingMode
{
	  COMPATIBLE, CONTINUOUS;
}
