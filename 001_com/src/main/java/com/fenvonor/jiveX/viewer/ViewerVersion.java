/*
 * Holds one process-wide version value in a static field; getVersion returns null until setVersion
 * is called.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.tools.control.license.util.VisusVersionString;

public class ViewerVersion
{
	private static VisusVersionString version;
	
	public static VisusVersionString getVersion()
	{
		return version;
	}

	public static void setVersion( VisusVersionString version )
	{
		ViewerVersion.version = version;
	}
}
