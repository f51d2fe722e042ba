/*
 * Checks the current time, or a given Calendar, against a rule.
 */
package com.fenvonor.tools.time;

import java.util.Calendar;

public interface TimeRule {

	public boolean matchTime();
	
	public boolean matchTime(Calendar c);

}
