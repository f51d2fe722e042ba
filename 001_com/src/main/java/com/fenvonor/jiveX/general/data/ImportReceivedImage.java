package com.fenvonor.jiveX.general.data;

/**
 * Possible behaviours for importing received images.
 */
public enum ImportReceivedImage {
	/**
	 * Declaration order fixes ordinal() and compareTo(). Renaming changes name() and valueOf().
	 */
	NONE, DIRECT, LATER;
}
