package com.fenvonor.jiveX.viewer.model.overlay;

/**
 * This enumerated type represents the different types of icon boxes, that can
 * appear in the series thumbnails or thumbnail elements in a series group.
 */
public enum BoxType {

	/**
	 * Icon box kinds for thumbnails; no behaviour is attached here.
	 */
	KEYIMAGEBOX, LINKEDBOX, LOCKEDBOX, SELECTEDBOX;

}
