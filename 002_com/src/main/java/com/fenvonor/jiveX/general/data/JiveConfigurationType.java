package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * JiveConfigurationType defines the allowed values for JiVE
 * data object property <code>JiveConfigurationData.configType</code>
 * and provides several helper methods to work with them.
 */
public class JiveConfigurationType {

	/** Configuration entry of type STRING */
	public static final String STRING = "String";

	/** Configuration entry of type XML */
	public static final String XML = "XML";

	/** Configuration entry of type BINARY */
	public static final String BINARY = "Binary";

	/** undetermined configuration entry type */
	public static final String UNKNOWN = "UNKNOWN";

	/** Set of all allowed values for configuration entry type */
	public static final Set<String> VALID_VALUES;

	static {
		// UNKNOWN is left out, so it never counts as valid. getType still returns it as the
		// fallback.
		Set<String> value = new HashSet<String>();
		value.add(STRING);
		value.add(XML);
		value.add(BINARY);
		// Read-only view, so callers cannot add types.
		VALID_VALUES = Collections.unmodifiableSet(value);
	}

	/* Should not be public */
	private JiveConfigurationType() {
	}

	/**
	 * Convenience method for retrieving the correct value for a
	 * configuration type. If <code>type</code> does not match one
	 * of {@link #VALID_VALUES}, type UNKNOWN is returned.
	 * Case differences are normalized. 
	 * @param type type to test
	 * @return the matching valid type or UNKNOWN
	 */
	public static String getType(String type) {
		// Matching ignores case and returns the canonical spelling, e.g. "xml" -> "XML", "BINARY"
		// -> "Binary". Null, undefined or unmatched input gives UNKNOWN.
		String result = UNKNOWN;

		if (StringTool.isDefined(type)) {
			for (String aValue : VALID_VALUES) {
				if (aValue.equalsIgnoreCase(type)) {
					result = aValue;
					break;
				}
			}
		}

		return result;
	}
}
