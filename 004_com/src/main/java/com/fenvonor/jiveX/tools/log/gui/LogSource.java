/*
 * Describes one log source by display name, key, mode and a LogStateInterface, and carries the
 * list of entries currently loaded for it. Equality and hashing use key, mode and name but ignore
 * state and entries, so replacing the entries keeps a source's identity. LogFilter treats
 * MODE_FOUR as accepting every entry.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.tools.control.log.LogStateInterface;

import java.util.Collections;
import java.util.List;

public class LogSource {
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;

	/**
	 * Collections.EMPTY_LIST is immutable, so entries cannot be added to this list; setEntries
	 * supplies a usable one.
	 */
	private List entries = Collections.EMPTY_LIST;
	private String name;
	private String key;
	/**
	 * The constructor always overwrites this default.
	 */
	private int mode = MODE_FOUR;
	private LogStateInterface state;

	
	public LogSource(String name, String key, int mode, LogStateInterface state) {
		setName(name);
		this.key = key;
		this.mode = mode;
		this.state = state;
	}

	
	/**
	 * The name serves as the display text wherever the source is shown through toString.
	 */
	public String toString() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getKey() {
		return key;
	}

	
	public int getMode() {
		return mode;
	}

	
	public LogStateInterface getState() {
		return state;
	}

	
	/**
	 * Stores the list reference as given, without copying.
	 */
	public void setEntries(List entries) {
		this.entries = entries;
	}

	
	public List getEntries() {
		return entries;
	}

	
	/**
	 * Uses the same three fields as equals; setName changes the hash, so rename a source only
	 * while it is not a key in a hash-based collection.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + mode;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LogSource))
			return false;
		LogSource other = (LogSource) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (mode != other.mode)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

}
