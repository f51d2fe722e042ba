/*
 * Holds the time mode shared by the rule subclasses. Both matchTime forms route to the abstract
 * three-argument check, using either the current time or a given Calendar.
 */
package com.fenvonor.tools.time;

import java.util.Calendar;

public abstract class BaseTimeRule implements TimeRule {

	protected String timeMode;
	
	public BaseTimeRule(String timeMode) {
		this.timeMode = timeMode;
	}
	
	
    public boolean matchTime() {
    	Calendar c = Calendar.getInstance();
    	return matchTime(c);
    }

    public boolean matchTime(Calendar c) {
    	return matchTime(c, timeMode);
    }
    
    /**
     * The mode is passed explicitly, so a subclass can check against a mode other than the stored
     * one.
     */
    public abstract boolean matchTime(Calendar c, String timeMode);
	

	public String getTimeMode() {
		return timeMode;
	}

	public void setTimeMode(String timeMode) {
		this.timeMode = timeMode;
	}
}
