package com.fenvonor.dicomTk.model.imagestate;

/**
 * Describes the orientation of an image: its rotation in degrees and whether it is flipped.
 */
public class Orientation {
	
	public static final int TOP_ROTATION = 0;
	public static final int ROTATE_90 = 1;
	public static final int FLIP_OFF = 0;
	public static final int FLIP_ON = 1;
	
	/**
	 * of() hands out these shared instances for multiples of 90. This relies on Orientation having
	 * no setters, so the instances never change.
	 */
	private static Orientation[] UNFLIPPED = new Orientation[] 
		{                               
			new Orientation(false, TOP_ROTATION),
			new Orientation(false, 90),
			new Orientation(false, 180),
			new Orientation(false, 270),
		} ; 
	private static Orientation[] FLIPPED = new Orientation[] 
		{
			new Orientation(true, 0),
			new Orientation(true, 90),
			new Orientation(true, 180),
			new Orientation(true, 270) 
		} ;
	
	
	 
	public static Orientation getDefault() {
	 	return of (false, TOP_ROTATION);
	}
	
	/**
	 * Multiples of 90 map to a cached instance. For example, -90 gives -90 % 360 = -90, then 270,
	 * which is index 3. Likewise 450 gives 90, index 1. Other angles get a new instance.
	 */
	public static Orientation of(boolean flip  , int rotation) { 
		if(rotation % 90 ==0) { 
			 int idx = rotation % 360;
			 if(idx < 0)
			 	idx += 360;
			 return flip ? FLIPPED[idx/90] : UNFLIPPED[idx/90];
		}  
		return new Orientation(flip, rotation);
	}
	
	private boolean flipped = false;
	private int rotation = TOP_ROTATION;
	
	public Orientation(boolean flipIdx, int rotIdx) {
		flipped = flipIdx;
		rotation = rotIdx;
		
		//use mod to make range of values from 0-359, this avoids rotation data not being equal if set once with 360 and once with 0
		rotation = rotation % 360;
		// Java's % keeps the sign, so negative results are shifted into 0..359.
		if(rotation<0)
			rotation+=360;

	} 
	 
	public Orientation(Orientation s) {
		flipped = s.flipped ;
		rotation = s.rotation ;
	}	
	
	/**
	 * Creates a new orientation, setting the flipped value to its opposite.  
	 * 
	 */
	public Orientation flipped_toggle() {
		return of(!flipped, rotation);
	}
	
	/**
	 * When not flipped, this method subtracts ninety degrees from the 
	 * rotation value.  When flipped, ninety degrees are added instead.
	 */
	public Orientation rotateLeft() {
		if(flipped)
			return of( flipped, rotation+90);
		else
			return of(flipped, rotation-90 );
	}
	
	/**
	 * When not flipped, this method adds ninety degrees to the 
	 * rotation value.  When flipped, ninety degrees are subtracted instead.
	 */
	public Orientation rotateRight() {
		if(flipped)
			return of(flipped, rotation-90);
		else
			return of( flipped, rotation+90);
	}
	
	/**
	 * Returns a new orientation where the flip is not changed and 180 is added to the 
	 * rotation.
	 *  
	 */
	public Orientation rotate180() {
		return of(flipped, rotation+180);
		
	}
	 
	public Orientation flipAndRotate180() {
		return of(!flipped, rotation+180);
	}
	 
	public boolean isFlipped() {
		return flipped;
	}
	
	public int getRotation() {
		return rotation;
	}
	
 
	/**
	 * Exact because rotation is always normalized to 0..359.
	 */
	public boolean isQuarterTurn() {
		return rotation  ==90 || rotation == 270;

	}
	
	/**
	 * Overrides the object equals method.  Returns true if every property is identical.
	 *		
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Orientation) {
			Orientation q = (Orientation)o;
			// Normalization makes 0 and 360 compare equal.
			return q.flipped == flipped && q.rotation == rotation ;
		}
		return false;
	
	}
	
	/**
	 * Returns if this object represents an identity transform,
	 * i.e. it is not flipped and not rotated.
	 */
	public boolean isIdentity() {
		return !flipped &&  rotation  == TOP_ROTATION ;
	}
	 
	@Override
	public String toString() {
		return "Orientation rot="+rotation+" flip="+flipped;
	}
	
}
