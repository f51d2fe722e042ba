package com.fenvonor.tools.io.serial;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Map of Attributes represents a set of attributes and their values.<br> 
 * Allows for a later save to a blob.<br><br>
 * An AttributeMap is written to an ObjectOutput in the following format: 
 * <ol>
 * <li>Attribute ID (integer)</li> 
 * <li>Attribute Value (object)</li>
 * </ol>
 * A map with two attributes will take 4 records in the stream, followed by the end marker.
 * An empty AttributeMap will be stored as a single int record {@link #END_MARKER}.
 */
public class AttributeMap {

	/** Marker indicating the end of a set of attribute values. */
	public static final int END_MARKER = Integer.MAX_VALUE;
	
	/** If the value associated with an entry isn't set. */
	public static final int UNSET_ID = Integer.MIN_VALUE;
	
	/** The Map used to store Attribute values */
	Map entries = null;
	
	/**
	 * Puts this AttributeMap into the specified ObjectOutput.
	 */
	public void writeTo(ObjectOutput output) throws IOException {
		// HashMap order is unspecified, so readers must not depend on the order of ids.
		Map atts = getEntries();
		for (Iterator i = atts.keySet().iterator(); i.hasNext();) {
			Integer att = (Integer) i.next();
			Object value = atts.get(att);
			// An id equal to END_MARKER would end reading early in ObjectReader.
			output.writeInt(att);
			output.writeObject(value);
		}
		output.writeInt(END_MARKER); 
		
		// Writing empties the map, so a second write emits only the end marker.
		clear();
	}

	/** Removes all attributes from this AttributeMap */
	public void clear() {
		// Assumes entries was created by getEntries; writeTo always calls it first.
		entries.clear();
	}
	
	/** Lazy construct and return entries Map */
	protected Map getEntries() {
		if (entries == null) {
			entries = new HashMap();
		}
		return entries;
	}
	
	/**
	 * Sets the value for att to value.
	 */
	public void set(int att, Object value) {
		// When this throws, put has already replaced the old value. An earlier null value does not
		// count as set.
		if (getEntries().put(att, value) != null)
			throw new IllegalArgumentException("EntryIDKey \"" + att + "\" already set");
	}

	public void set(int att, boolean value) {
		Boolean v;
		if (value) {
			v = Boolean.TRUE;
		} else {
			v = Boolean.FALSE;
		}
		set(att, v);
	}
	
	public void set(int att, int value) {
		set(att, Integer.valueOf(value));
	}
	
}
