package com.fenvonor.tools.util.property;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Properties which can have several layers of parents.
 */
public class LayeredProperties implements PropertySource, WritableProperties {

	/** Value which represents the boolean TRUE value. */
	public static final String TRUE_VALUE = "TRUE";
	/** Value which represents the boolean FALSE value. */
	public static final String FALSE_VALUE = "FALSE";

	/** All keys which are served from the base. */
	private Set keys;

	/** The layers which compose this instance. */
	private List layers = new Vector();

	/** The writable base to store modifications. */
	private WritableProperties base;

	/**
	 * Instantiation.
	 */
	public LayeredProperties() {
		keys = new HashSet();
	}

	/**
	 * Sets the base, i.e. the layer where all modifications are stored.
	 * @param base the new base
	 */
	public void setBase(WritableProperties base) {
		// Only a different base reloads its names. All names it holds at this point are marked so
		// lookups go to the base before any layer. The base must be a java.util.Properties because
		// of the cast.
		if (this.base != base) {
			this.base = base;
			keys.clear();
			Enumeration e = ((Properties) base).propertyNames();
			while(e.hasMoreElements()) {
				String key = (String) e.nextElement();
				keys.add(key);
			}
		}
	}

	/**
	 * @return the base, either <code>null</code> or the layer where all modifications are stored.
	 */
	public WritableProperties getBase() {
		return this.base;
	}

	/**
	 * Adds the specified store to the layer.
	 *
	 * @param source the layer to add
	 */
	public void addLayer(PropertySource source) {
		layers.add(source);
	}

	/**
	 * Removes all sources from the layer. This is not reversible!
	 */
	public void clear() {
		// The base itself stays set, but its names are forgotten, so its values stop overriding
		// the layers until they are written again.
		layers.clear();
		keys.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProperty(String key) {
		try {
			// A name served by the base wins even when the base returns null for it; the layers
			// are then not asked.
			if (keys.contains(key)) {
				return base.getProperty(key);
			}
			// Layers are asked in the order they were added, and the first non-null value wins.
			for (int i = 0; i < layers.size(); i++) {
				PropertySource source = (PropertySource) layers.get(i);
				Object rv = null;
				String value = source.getProperty(key);
				try {
					if (value != null) {
						return value;
					}
				} catch (RuntimeException _ex) {
					throw _ex;
				}
			}
			return null;
		} catch (RuntimeException _ex) {
			throw _ex;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set getPropertyKeys() {
		// A new set on each call: the union of the base's and all layers' names.
		HashSet set = new HashSet();
		try {
			if (base != null) {
				set.addAll(base.getPropertyKeys());
			}
		} catch (RuntimeException _ex) {
			throw _ex;
		}
		for (int i = 0; i < layers.size(); i++) {
			set.addAll(((PropertySource) layers.get(i)).getPropertyKeys());
		}
		return set;
	}

	/**
	 * Tells whether a value is present for the specified key.
	 * @param key the key
	 * @return <code>true</code> if a value could be found
	 */
	public boolean isDefined(String key) {
		try {
			if (getProperty(key) != null) {
				return true;
			}
			return false;
		} catch (RuntimeException _ex) {
			throw _ex;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object removeProperty(String key) {
		// With the name forgotten, the layers supply the value again.
		keys.remove(key);
		return base.removeProperty(key);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object setProperty(String key, String value) {
		try {
			// Writing needs a base; without one every write fails.
			if (base == null) {
				throw new RuntimeException("Userproperties not initialized.");
			}
		} catch (RuntimeException _ex) {
			throw _ex;
		}
		String old = (String) base.setProperty(key, value);
		try {
			if (keys.contains(key)) {
				return old;
			}
		} catch (RuntimeException _ex) {
			throw _ex;
		}
		try {
			try {
				// Writing the value the base already holds for an untracked name does not make the
				// base override the layers.
				if (old != null && old.equals(value)) {
					return old;
				}
			} catch (RuntimeException _ex) {
				throw _ex;
			}
			keys.add(key);
		} catch (RuntimeException _ex) {
			throw _ex;
		}
		return old;
	}


	/**
	 * Gets the specified property entry or if not present the fall-back value.
	 * @param key the key
	 * @param fallback the fall-back
	 * @return the value to the key, or the fall-back, if no entry could be found
	 */
	public String getPropertyOr(String key, String fallback) {
		String value =  getProperty(key);
		return (value == null) ? fallback : value;
	}

}
