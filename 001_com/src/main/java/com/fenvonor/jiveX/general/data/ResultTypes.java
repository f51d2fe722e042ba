/*
 * Pairs integer codes with names for result text kinds: -1 with ALL, 0 with RESULT and 1 with
 * SHORT_RESULT.
 */
package com.fenvonor.jiveX.general.data;

public interface ResultTypes
{
	public static final int			TEXT_TYPE_ALL				= -1;

	public static final int			TEXT_TYPE_RESULT			= 0;

	public static final int			TEXT_TYPE_SHORT_RESULT		= 1;

	public static final String		TEXT_NAME_ALL				= "ALL";

	public static final String		TEXT_NAME_RESULT			= "RESULT";

	public static final String		TEXT_NAME_SHORT_RESULT		= "SHORT_RESULT";
}
