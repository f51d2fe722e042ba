/*
 * Represents an image orientation as a flip flag plus a rotation in degrees, normalised to 0
 * through 359. No setters are shown, and the create methods return new or cached instances rather
 * than changing this one. Factory calls with a rotation that is a multiple of 90 share cached
 * instances.
 */
package com.fenvonor.dicomTk.model.imagestate;

public class Orientation {

    public static final int LEFT = 0; 
    public static final int RIGHT = 1; 
    
	public static final int VERTICAL   = 0;
	public static final int HORIZONTAL = 1;
	/**
	 * Cached instances indexed by rotation / 90 and shared by every caller of createOrientation.
	 */
	private static Orientation[] ORIENTATION_NONFLIPPED  = new Orientation[] {
	    new Orientation(false, 0), 
	    new Orientation(false, 90), 
	    new Orientation(false, 180),
	    new Orientation(false, 270)
	};
	private static Orientation[] ORIENTATION_FLIPPED  = new Orientation[] {
		new Orientation(true, 0), 
		new Orientation(true, 90), 
		new Orientation(true, 180),
		new Orientation(true, 270)
	};
	
	public static Orientation createOrientation() {
	   return createOrientation(false, 0);
	}
	
	/**
	 * rot = -90 gives -90 % 360 = -90, then 360 - 90 = 270, which is index 3, and 450 gives 90.
	 * Other angles, such as 45, produce a fresh instance, so compare with equals rather than ==.
	 */
	public static Orientation createOrientation(boolean flipped, int rot) {
	      if (rot % 90 == 0) {
	         rot = rot % 360;
	         if (rot < 0) {
	            rot = 360 + rot;
	         }
	         if (flipped) {
	            return ORIENTATION_FLIPPED[rot/90];
	         }
	         return ORIENTATION_NONFLIPPED[rot/90];
	      }
	      return new Orientation(flipped, rot);
	 } 
	
	private boolean flipped = false;
	private int rotation = 0;

	/**
	 * Negative rotations wrap around, so -30 becomes 330.
	 */
	public Orientation(boolean _flipped, int rot) {
		flipped = _flipped;
		rotation = rot;
		rotation = rotation % 360;
		if (rotation < 0) {
			rotation += 360;
		}
	}

	public Orientation(Orientation orientation) {
		flipped = orientation.flipped;
		rotation = orientation.rotation;
	}

	public Orientation createFlipped() {
		return createOrientation(!flipped, rotation);
	}

	public Orientation createLeft() {

		// When flipped, a left turn adds 90 instead of subtracting it, because the mirror reverses
		// the rotation direction; a flipped 0 becomes a flipped 90.
		if (flipped) {
			return createOrientation(flipped, rotation + 90);
		}
		return createOrientation(flipped, rotation - 90);
	}

	public Orientation createRight() {
		if (flipped) {
			return createOrientation(flipped, rotation - 90);
		}
		return createOrientation(flipped, rotation + 90);
	}

	public Orientation createTwiceRotated() {
		return createOrientation(flipped, rotation + 180);
	}

	/**
	 * A mirror followed by a half turn equals a mirror about the other axis.
	 */
	public Orientation createVerticalFlipped() {
		return createOrientation(!flipped, rotation + 180);
	}

	public boolean isFlipped() {
		return flipped;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * True only for exact quarter turns, where width and height trade places.
	 */
	public boolean switchSize() {
		return (rotation == 90 || rotation == 270);
	}

	public boolean equals(Object o) {
		if (o instanceof Orientation) {
			Orientation ori = (Orientation) o;
			return ori.flipped == flipped && ori.rotation == rotation;
		}
		return false;
	}
	
	public boolean isDefault() {
	   return !flipped && rotation == 0;
	}

	public String toString() {
		return "Orientation rot=" + rotation + " flip=" + flipped;
	}
}
