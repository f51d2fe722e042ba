/*
 * Lists three actors, each with a display name and a group taken from its declaration position;
 * fillErrorCode puts the name into a code's pattern.
 */
package com.fenvonor.jiveX.general.data.xds;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;

public enum XDSActor
{
	REGISTRY("Registry"),
	REPOSITORY("Repository"),
	IMAGE_SOURCE("ImageSource");

	String name;

	XDSActor(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public int getGroup()
	{
		return ordinal() + 1;
	}

	public ErrorCode fillErrorCode(ErrorCode code)
	{
		String formatPattern = code.getFormatPattern();

		if (null != formatPattern)
			formatPattern = formatPattern.replace("${actor}", getName());

		// Example: REPOSITORY has ordinal 1, so group 2, and code number 15 becomes 20015.
		int number = getGroup() * 10000 + code.getNumber();

		return new ErrorCode(code.getGroup(), number, formatPattern);
	}
}
