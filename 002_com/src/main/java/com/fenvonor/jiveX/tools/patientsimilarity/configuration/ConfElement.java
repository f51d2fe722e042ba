package com.fenvonor.jiveX.tools.patientsimilarity.configuration;

import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Helperclass to store the value configuration
 */
public class ConfElement {
	
	/**
	 * Contains all values those include a string that matches with the String in alternativeValues
	 */
	private final List<String> alternativeValues;
	
	/**
	 * Defaultvalue in this format.
	 */
	private String defaultValue;


	/**
	 * Constructor
	 */
	public ConfElement() {
		// Match values start empty; setDefaultValue adds the default to them, so an element whose
		// default was never set matches nothing.
		super();
		alternativeValues = new ArrayList<>();
	}
	
	
	/**
	 * @param alternativeValue Value to add to the matching list
	 */
	public void addAlternativeValue (String alternativeValue) {
		alternativeValues.add(alternativeValue);
	}
	
	/**
	 * @return the list of matching values for the default value
	 */
	public List<String> getMatchValues() {
		// Returns the live internal list, which includes the default value once it has been set.
		return alternativeValues;
	}
	
	/**
	 * @param defaultValue the default value to set
	 */
	public void setDefaultValue(String defaultValue) {
		// Each call also appends the value to the match list, so a default always matches itself.
		// Setting it twice leaves the earlier value in the list as well.
		this.defaultValue = defaultValue;
		//If the default value is added not for other value, then is will be never matched to check the value! So add it: 
		alternativeValues.add(defaultValue);
	}
	
	/**
	 * @return the default
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Check the value against the value from the configuration
	 * @param value Value to check
	 * @return the defaultValue from this element if the value is matching or null if value could not be match
	 */
	public String matchToDefault(String value, Logger logger) {
		// Comparison ignores case and the first equal entry wins. A null value equals no entry, so
		// the result is then null. The logger is only used on a match.
		for (int i  = 0; i  < alternativeValues.size(); i++) {
			if (alternativeValues.get(i).equalsIgnoreCase(value)) {
				// return the default value
				if (logger.debugIsEnabled()) {
					logger.debug("Replace value with " + alternativeValues.get(i) + "\nReturn value is " + defaultValue);
				}
				return defaultValue;
			}
		}
		return null;
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ConfElement [alternativeValues=");
		builder.append(alternativeValues);
		builder.append(", defaultValue=");
		builder.append(defaultValue);
		builder.append("]");
		return builder.toString();
	}
}
