/*
 * Mutable pair of a key and a value string; both fields are package-visible and start null.
 */
package com.fenvonor.dicomTk.model;

public class StringPair {
	String key;
	String value;
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
