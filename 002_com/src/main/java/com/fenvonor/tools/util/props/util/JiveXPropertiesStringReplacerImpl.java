package com.fenvonor.tools.util.props.util;

import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.text.replacer.StringReplacerInterface;

import java.util.Set;

/**
 * Implementation of {@link StringReplacerInterface} for replacement of strings
 * in {@link PropertyReadAccess}.
 * 
 * 
 */
class JiveXPropertiesStringReplacerImpl implements StringReplacerInterface {

	/**
	 * Every lookup goes to the wrapped access at call time, so later changes there are seen during
	 * replacement.
	 */
	private PropertyReadAccess properties = null;

	/**
	 * 
	 * @param propReadAccess
	 *            Contains the key value pairs which are used for string
	 *            replacement.
	 * @see PropertyReplacer
	 */
	JiveXPropertiesStringReplacerImpl(PropertyReadAccess propReadAccess) {
		properties = propReadAccess;
	}

	/**
	 * @see com.fenvonor.tools.text.replacer.StringReplacerInterface#getStringReplacerValue(String)
	 */
	public String getStringReplacerValue(String stringReplacerKey) {
		return properties.getProperty(stringReplacerKey);
	}

	/**
	 * @see com.fenvonor.tools.text.replacer.StringReplacerInterface#getKeySet()
	 */
	public Set getKeySet() {
		// The keys come straight from the wrapped access; this class adds none of its own.
		return properties.getPropertyKeys();
	}

}
