/*
 * Holds one parsed log entry: priority, category, message data, optional details and an NDC
 * string. It renders the entry as text, which is used both for display and for word matching.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.tools.lang.StringTool;

public class LogElement {
	private int priority;	
	private String category;
	private String data;	
	private String details;	
	String ndc;
		
	/**
	 * category, data and details are trimmed, so they must be non-null; ndc is stored as given and
	 * may be null.
	 */
	public LogElement(int priority, String category, String data, String details, String ndc){
		this.priority = priority;
		this.category = category.trim();
		this.data = data.trim();
		this.details = details.trim();
		this.ndc = ndc;
	}
	
	public int getPriority(){
		return priority;
	}
	

	/**
	 * Matches when StringTool.areEqual accepts the pair, otherwise when the filter is a substring.
	 * For example, ndc "req-7 user" matches filter "req-7". If the two are not equal and either
	 * side is null, it fails.
	 */
	public boolean matchesNDC(String filterNDC) {
		if (StringTool.areEqual(this.ndc, filterNDC)) {
			return true;
		}
		
		if (this.ndc == null || filterNDC == null) {
			return false;
		}
		
		return this.ndc.indexOf(filterNDC) > -1;
	}

	public String getCategory(){
		return category;
	}

	public boolean isCategory(String someCategory){
		return this.category.equals(someCategory);
	}
	
	public String getData(){
		return data;
	}
	
	public String getDetails(){
		return details;
	}
	
	
	public String toString(){
		return append(null).toString();
	}
	
	
	/**
	 * Writes data and then, only when non-empty, details, each followed by a newline, into the
	 * given buffer or a new one.
	 */
	public StringBuffer append(StringBuffer sb) {
		if (sb == null) {
			sb = new StringBuffer();
		}
		
		sb.append(data);
		sb.append('\n');
		
		if (details.length() != 0) {
			sb.append(details);
			sb.append('\n');
		}
		
		return sb;
	}
}
