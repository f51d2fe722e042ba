/*
 * Accepts file names whose ending matches a fixed suffix, ignoring case, and makes equals and
 * hashCode ignore case in the same way so filters can serve as hash keys or set members.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A <code>FilenameFilter</code> which accepts files based on a fixed extension.
 */
public class ExtensionFilter implements FilenameFilter
{
	// *********************************************************************************************
	// * FIELDS
	// *********************************************************************************************
	private final String suffix;
	// *********************************************************************************************
	// * CONSTRUCTION
	// *********************************************************************************************
	public ExtensionFilter(String suffix)
	{
		this.suffix = suffix;
	}
	// *********************************************************************************************
	// * OVERRIDES IMPLEMENTS FilenameFilter
	// *********************************************************************************************
	@Override
	public boolean accept(File dir, String name)
	{
		// Guards the substring below, whose start index would be negative for a name shorter than
		// the suffix; the suffix is compared as given, so "txt" without a dot also accepts
		// "mytxt".
		if (name.length() < suffix.length())
		{
			return false;
		}
		return name.substring(name.length() - suffix.length()).equalsIgnoreCase(suffix);
	}
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
	/**
	 * @return the accepted suffix
	 */
	public String getSuffix()
	{
		return suffix;
	}
	// ---------------------------------------------------------------------------------------------
	// Generated overrides
	// ---------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		// With suffix ".log" this yields "*.log".
		return "*" + suffix;
	}
	// containers
	@Override
	public int hashCode()
	{
		int h = 0;
		for (int i = 0; i < suffix.length(); i++)
		{
			// Each character is folded through upper and then lower case, the same folding
			// equalsIgnoreCase relies on, so ".TXT" and ".txt" get the same hash as equals
			// requires.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(suffix.charAt(i)));
		}
		return h;
	}
	// containers
	@Override
	public boolean equals(Object theSource)
	{
		try
		{
			if (!(theSource instanceof ExtensionFilter))
			{
				return false;
			}
			ExtensionFilter filter = (ExtensionFilter) theSource;
			return filter.getSuffix().equalsIgnoreCase(this.suffix);
		}
		catch (Exception ex)
		{
			// Any exception during the comparison, such as one from a null suffix, yields false
			// instead of propagating.
			return false;
		}
	}
}
