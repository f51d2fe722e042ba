package com.fenvonor.jiveX.general.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps between the result text type markers and file extensions.
 */
public class ResultTextTypes {

	/**
	 * Marker for html
	 */
	public static final String TYPE_HTML = "HTML";

	/**
	 * Marker for rtf
	 */
	public static final String TYPE_RTF = "RTF";

	/**
	 * Marker for plain text
	 */
	public static final String TYPE_PLAIN = "PLAIN";

	/**
	 * All values in a set
	 */
	public final static Set values;

	/**
	 * Table of importformats that maps file extension to the format.
	 */
	public static final Map importFormatList;

	/**
	 * Table of extensions for each result text type.
	 */
	private static final Map extensionsByResultTextType;

	static {

		/**
		 * Init the map
		 */
		importFormatList = new HashMap();
		// Keys are lower-case extensions and lookups are case-sensitive, so "TXT" finds nothing.
		importFormatList.put("rtf", TYPE_RTF);
		importFormatList.put("html", TYPE_HTML);
		importFormatList.put("txt", TYPE_PLAIN);
		importFormatList.put("asc", TYPE_PLAIN);

		/**
		 * Init the extension map.
		 */
		extensionsByResultTextType = new HashMap();
		extensionsByResultTextType.put(TYPE_RTF, "rtf");
		extensionsByResultTextType.put(TYPE_HTML, "html");
		// PLAIN maps back only to "txt", although both "txt" and "asc" import as PLAIN.
		extensionsByResultTextType.put(TYPE_PLAIN, "txt");

		/**
		 * Init a set with all types
		 */
		values = new HashSet();
		values.add(TYPE_HTML);
		values.add(TYPE_PLAIN);
		values.add(TYPE_RTF);
	}

	/**
	 * Get the extension for the given result text type.
	 *
	 * @param resultTextType to get the extension for.
	 * @return the requested extension (e.g. txt, html, rtf)
	 */
	public static String getExtensionForResultTextType(String resultTextType) {
		// Returns null for a type not in the table.
		return (String) extensionsByResultTextType.get(resultTextType);
	}

}
