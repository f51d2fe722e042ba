/*
 * Sentinel spine position with region INVALID and index -1, whose isValid reports false.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

public class InvalidSpineState extends SpinePosition {
	public InvalidSpineState() {
		super(SpineRegion.INVALID, -1);
	}

	@Override
	public boolean isValid() {
		return false;
	}
}
