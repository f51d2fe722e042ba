package com.fenvonor.tools.util.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

/**
 * Properties consisting of console parameters.
 */
public class ArgsProperties implements PropertySource {

	/** The properties represented by the arguments. */
	protected Properties properties = new Properties();

	/** Defines the separator for multi occurrences of parameters. */
	private String separator = null;

	/**
	 * Defines the list of keys for which multiOccurrences are allowed. If this variable is null
	 * then all keys allow multi occurrences.
	 */
	private Collection filter = null;

	/**
	 * Creates empty argument properties for subclasses.
	 */
	protected ArgsProperties() {
		// empty
	}

	/**
	 * Initializes this argument properties from the specified array. In this case, no information
	 * on multiple occurrences is available or expected. For example, for a parameter k one and only one
	 * statement k=value is allowed. Multiple occurrences result in the overwriting of the prior
	 * value by the later value.
	 *
	 * @param args the array of string arguments
	 */
	public ArgsProperties(String[] args) {
		this(args, null, null);
	}

	/**
	 * Constructor.
	 *
	 * @param args the array of string arguments
	 * @param separator string separator for multiple occurrences. Passing null implies that no multiple
	 * occurrences are allowed.
	 * @param filter the list of keys for which separator is expected in case of multiple occurrences.
	 * If <code>separator</code> is non null and <code>filter</code> is null then separator is
	 * expected for multiple occurrences of every key.
	 */
	public ArgsProperties(String[] args, String separator, Collection filter) {
		this.separator = separator;
		if (filter != null) {
			// The filter is copied, so later changes to the caller's collection have no effect.
			this.filter = new ArrayList(filter);
		}
		parse(args);
	}

	/**
	 * Takes an array of string arguments and assembles it into a properties list.
	 *
	 * @param args the array of string arguments
	 */
	protected final void parse(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Tokens not starting with "-" and not taken as a value are ignored.
			if (args[i].startsWith("-")) {
				if (i + 1 < args.length) {
					// A following token that starts with "-" is read as the next key, so a value
					// such as "-5" cannot be passed this way. "-k v" gives k=v, "-k -m" gives
					// k=TRUE and m=TRUE.
					if (!args[i + 1].startsWith("-")) {
						put(args[i].substring(1), args[++i]);
					} else {
						// a value is missing, create a boolean constant
						put(args[i].substring(1), LayeredProperties.TRUE_VALUE);
					}
				} else {
					// no more arguments, create a boolean constant
					put(args[i].substring(1), LayeredProperties.TRUE_VALUE);
				}
			}
		}
	}

	/**
	 * Adds a new parameter to the properties depending on the current settings.
	 *
	 * @param key the parameter to add
	 * @param value the value assigned to the key
	 */
	private void put(String key, String value) {
		// With separator "," and no filter, "-k a -k b" gives k="a,b". Without a separator the
		// later value replaces the earlier one.
		if (separator != null) {
			if (filter == null || filter.contains(key)) {
				String oldValue = getProperty(key);
				if (oldValue != null) {
					value = oldValue + separator + value;
				}
			}
		}
		properties.setProperty(key, value);
	}

	/**
	 * Returns the property from this argument list.
	 *
	 * @param key the property id to search for
	 */
	@Override
	public final String getProperty(String key) {
		// Final because put calls it while the constructor runs, before any subclass is set up.
		return properties.getProperty(key);
	}

	/**
	 * Returns a set of all keys read from the command line.
	 */
	@Override
	public Set getPropertyKeys() {
		// This is a live view of the backing properties, not a copy.
		return properties.keySet();
	}

	/**
	 * Returns a readable representation of the arg list.
	 *
	 * @return a string representation
	 */
	@Override
	public String toString() {
		return properties.toString();
	}

}
