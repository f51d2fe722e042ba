package com.fenvonor.jiveX.general.data.job.relocation;

/**
 * Stored by name as a string, so renaming a constant breaks stored values.
 */
public enum RelocationAction
{
	DRAIN,
	CLEANUP,
	/**
	 * Used when no action is set
	 */
	UNKNOWN;
}
