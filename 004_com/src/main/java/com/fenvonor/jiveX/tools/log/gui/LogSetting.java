/*
 * Pairs a logger category with a priority string, with ordering, equality and hashing all based on
 * the category alone, so a sorted or hashed collection holds one setting per category.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.tools.text.ValueComparator;

public class LogSetting implements Comparable<LogSetting> {
	public final String category;
	
	/**
	 * Mutable and outside equals, hashCode and compareTo, so it can change while the setting sits
	 * in a collection.
	 */
	public String priority;

	public LogSetting(String category, String priority)
	{
		this.category = category;
		this.priority = priority;
	}	
	
	
	@Override
	public int compareTo (LogSetting other)
	{
		// Returns -1 for a null argument instead of throwing.
		if ( other == null) return (-1);
		return (ValueComparator.compare(this.category, other.category));    		
	}
	
	
	/**
	 * Uses only the category, matching equals and compareTo.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((category == null) ? 0 : category.hashCode());
		return result;
	}

	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LogSetting))
			return false;
		LogSetting other = (LogSetting) obj;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		return true;
	}

	
	public String toString() {
		return "LogSetting [category=" + category + ", priority=" + priority
				+ "]";
	}
	
	
	

}
