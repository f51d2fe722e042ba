package com.fenvonor.jiveX.general.data.archiving;

/**
 * KB per second at 1x for each medium, so an 8x DVD write is 8 × 1385 = 11080 KB/s.
 */
public abstract class DVDAccessorConstants {
	
	// CD is the basic unit
	public static final int KB_CD_SPEED = 150;
	// DVD specfic
	public static final int KB_DVD_SPEED = 1385;
	// BluRay specific
	public static final int KB_BD_SPEED = 4495;
}
