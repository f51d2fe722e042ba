// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: its utility
// class, with the one member the viewer calls. The stand-in toolkit keeps no cache of default images (its icons
// are made where they are asked for), so clearing that cache leaves nothing behind to drop.
package de.pixopia.cezanne.util;

public final class CezanneUtil
{
	private CezanneUtil()
	{
	}

	/**
	 * Drops the cached default images of the given key, or all of them for null. The stand-in caches none.
	 */
	public static void clearDefaultImageCache(String key)
	{
	}
}
