package com.fenvonor.dicomTk.imagetype.dicompre;

/**
 * Selection mode for preview frame creation
 */
public enum FrameMode
{
	/**
	 * No preview frame creation
	 */
	NO_FRAME, 
	
	/**
	 * Use first frame
	 */
	FIRST_FRAME,
	
	/**
	 * Use middle frame
	 */
	MIDDLE_FRAME;
}
