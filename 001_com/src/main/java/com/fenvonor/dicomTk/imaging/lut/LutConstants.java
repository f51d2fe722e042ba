/*
 * Declares one shared integer constant, inherited by implementing classes such as WindowLut.
 */
package com.fenvonor.dicomTk.imaging.lut;

public interface LutConstants {

	public static final int DEFAULT_LEVEL = 5;

}
