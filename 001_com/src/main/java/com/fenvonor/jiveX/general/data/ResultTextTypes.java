/*
 * Links result text format names to file extensions in both directions, with all three collections
 * filled once in the static block. importFormatList maps an extension to a type,
 * extensionsByResultTextType maps a type back to an extension, and values lists the three types.
 */
package com.fenvonor.jiveX.general.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the DB result type database field values.<br>
 * 
 * 
 */

public class ResultTextTypes
{
	public static final String			TYPE_HTML					= "HTML";

	public static final String			TYPE_RTF					= "RTF";

	public static final String			TYPE_PLAIN					= "PLAIN";

	/**
	 * Raw Set and Map types, so readers must cast what they get, as getExtensionForResultTextType
	 * does.
	 */
	public static final Set				values						= new HashSet();

	public static final Map				importFormatList			= new HashMap();

	private static final Map			extensionsByResultTextType	= new HashMap();

	static
	{
		importFormatList.put("rtf", TYPE_RTF);
		importFormatList.put("html", TYPE_HTML);
		importFormatList.put("txt", TYPE_PLAIN);
		// Both "txt" and "asc" import as PLAIN, but the reverse map gives only "txt", so an "asc"
		// import goes back out as "txt".
		importFormatList.put("asc", TYPE_PLAIN);
		extensionsByResultTextType.put(TYPE_RTF, "rtf");
		extensionsByResultTextType.put(TYPE_HTML, "html");
		extensionsByResultTextType.put(TYPE_PLAIN, "txt");
		values.add(TYPE_HTML);
		values.add(TYPE_PLAIN);
		values.add(TYPE_RTF);

	}

	public static String getExtensionForResultTextType(String type)
	{
		// Returns null for null or for any type other than the three constants.
		return (String) extensionsByResultTextType.get(type);

	}
}
