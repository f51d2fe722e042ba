package com.fenvonor.tools.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Repairs jar URLs as returned by getResource of Java 1.5/1.6 class loaders, which could lose the
 * "/" after the "!" separating the jar from the entry ("jar:file:/a.jar!x/y" instead of
 * "jar:file:/a.jar!/x/y").
 */
public final class Java15u16GetResource
{
	private static final String JAR_SEPARATOR = "!/";

	private Java15u16GetResource()
	{
		throw new AssertionError("No " + Java15u16GetResource.class + " instances allowed");
	}

	/**
	 * @param url a resource URL, may be null
	 * @return the URL with "!/" between jar and entry; the given URL if it needs no repair or
	 *         cannot be repaired
	 */
	public static URL fixJarURL(final URL url)
	{
		if (url == null || !"jar".equalsIgnoreCase(url.getProtocol()))
		{
			return url;
		}
		String s = url.toExternalForm();
		int bang = s.indexOf('!');
		if (bang < 0 || s.indexOf(JAR_SEPARATOR) >= 0)
		{
			return url;
		}
		try
		{
			return new URL(s.substring(0, bang) + JAR_SEPARATOR + s.substring(bang + 1));
		}
		catch (MalformedURLException e)
		{
			return url;
		}
	}
}
