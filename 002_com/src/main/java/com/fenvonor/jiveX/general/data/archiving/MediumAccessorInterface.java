package com.fenvonor.jiveX.general.data.archiving;

/**
 * <code> Medium Accessor Interface </code><BR>
 *<BR>
 * 
 */
public interface MediumAccessorInterface {
	/**
	 * The least any drive accessor provides: its device type and a display name.
	 */
	public ArchiveDeviceType getType();
	public String getName();
}
