package com.fenvonor.tools.core.util.props;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

/**
 * Reading Arguments from Command Line - Interaction
 * 
 */
public class ReadApplicationArguments implements PropertyReadAccess  {

	protected Properties props = new Properties();
	private String listSeparator = null;
	private Collection listKeys = null;
	
	/**
	 * Constructor for subclasses that fill the properties themselves.
	 */
	protected ReadApplicationArguments() {
	}

	/**
	 * Constructor with initialization of properties from array of command line
	 * arguments.
	 * 
	 * @param args array of command line arguments.
	 */
	public ReadApplicationArguments(String[] args) {
		this(args,null,null);
	}
	
	/**
	 * Constructor with initialization of properties from array of command line
	 * arguments.
	 * 
	 * @param args array of command line arguments.
	 * @param listSeparator separator used to join repeated values, or null.
	 * @param listKeys keys whose repeated values are joined, or null for all keys.
	 */
	public ReadApplicationArguments(String[] args, String listSeparator, Collection listKeys) {
		// Both fields are set before parse, which reads them through addProperty. listKeys is
		// copied, so later changes to the caller's collection have no effect.
		this.listSeparator = listSeparator;
		if (listKeys != null) {
			this.listKeys = new ArrayList(listKeys);
		}
		this.parse(args);
	}
	
	/**
	 * Parse the given array of command line arguments.
	 * 
	 * @param args array of command line arguments.
	 */
	protected final void parse(String[] args) {
		// "-key value" stores value. A "-flag" followed by another "-..." or by nothing stores
		// TRUE, and other words are skipped. Example: {"-v","-f","a.txt","x"} gives v=TRUE and
		// f=a.txt. A value starting with '-', like "-5", is read as a key instead.
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				if ((i + 1) < args.length) {
					if (args[(i + 1)].startsWith("-")) {
						addProperty(args[i].substring(1), JiveXProperties.TRUE);
					} else {
						String s = args[i].substring(1);
						i++;
						addProperty(s, args[i]);
					}
				} else {
					addProperty(args[i].substring(1), JiveXProperties.TRUE);
				}
			}
		}
	}

	/**
	 * Adds a property (key,value) to the list of properties.
	 * 
	 * <p>If a list separator is set, values of list keys are appended to an
	 * already existing value.</p>
	 * 
	 * @param key property key.
	 * @param value property value.
	 */
	private final void addProperty(String key, String value) {
		
		// With separator "," the arguments "-i a -i b" give i="a,b". Without a separator, or for
		// keys outside listKeys, the last value wins.
		if ((listSeparator != null) && ((listKeys == null) || listKeys.contains(key))) {
			String oldValue = getProperty(key);
			if (oldValue != null) {
				value = oldValue + listSeparator + value;
			}
		}
		props.setProperty(key, value);
	}

	/**
	 * Get command line argument for specified property key.
	 */
	@Override
	public final String getProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * @return all argument keys
	 */
	@Override
	public Set getPropertyKeys() {
		return props.keySet();
	}

	/**
	 * @return string containing all properties
	 */
	@Override
    public String toString() {
		return props.toString();
	}

}
