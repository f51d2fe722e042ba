/*
 * Collects the orientations and string hints gathered for one displayed object. addOrientation
 * encodes rotation and horizontal flip as one integer in a sorted set, and the rotation and flip
 * queries report a value only when exactly one distinct entry exists.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class HTMLPresentationStateInstanceData implements Serializable {


    // Rotation in degrees (0..359); 360 is added if flipped horizontally

	private SortedSet<Integer> orientations;
	private SortedSet<String>  hints;

	private static final long serialVersionUID = 1515021635261238910L;
	
	public HTMLPresentationStateInstanceData(){
		orientations = new TreeSet<Integer>();
		hints        = new TreeSet<String>();		
	}

	public void addOrientation(int orientationDegrees, boolean isFlippedHorizontal){
		// Java's % keeps the sign, so -90 stays -90 here and becomes 270 after the correction
		// below.
		int degrees = orientationDegrees % 360;
		
		if (degrees < 0){
			degrees += 360;
		}
		
		// The flip is encoded as +360, so 90 degrees flipped is stored as 450; getUniqueRotation
		// then gives 450 % 360 = 90, and the flip test sees 450 >= 360.
		degrees += isFlippedHorizontal?360:0;
		orientations.add(degrees);
	}

	public boolean hasAmbigousOrientation(){		
		return orientations.size() > 1;
	}

	public int getUniqueRotation(){
		return getUniqueOrientation() % 360;		
	}
	
	public boolean isUniqueFlippedHorizontally(){
		return getUniqueOrientation() >= 360;		
	}
	
	/**
	 * With no orientation or with several, 0 is returned, which reads as rotation 0 and not
	 * flipped.
	 */
	private int getUniqueOrientation(){		
		if (orientations.size() == 1){
			return orientations.first();
		}else{
			return 0;
		}
	}

	
	public void addHint(String hint){
		hints.add(hint);
	}
	
	public boolean hasHint(String hint){
		return hints.contains(hint);
	}

	public Set<String> getHints(){
		return hints;
	}

	
	public boolean hasData(){
		if (!orientations.isEmpty()){
			return true;
		}
		
		for (String hint: HTMLPresentationStateHint.HAS_DATA_HINTS){
			if (hasHint(hint)){
				return true;
			}
		}
		return false;
	}

	public boolean hasAnnotation(){
		return hasHint(HTMLPresentationStateHint.ANNOTATIONS_AVAILABLE);
	}
	
}
