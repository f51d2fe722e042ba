// Stand-in for the installer framework's Java runtime helper (com.valbeza.runtime.JRE), which no registry
// serves: the running JVM's home.
package com.valbeza.runtime;

import java.io.File;

public class JRE
{
	/**
	 * The home folder of the running Java, ending with a separator.
	 */
	public static String getActiveJavaHome()
	{
		String home = System.getProperty("java.home");
		return home.endsWith(File.separator) ? home : home + File.separator;
	}
}
