/*
 * Matches when the calendar field chosen by the time mode lies between startValue and endValue.
 */
package com.fenvonor.tools.time;

import java.util.Calendar;

public class RangeTimeRule extends BaseTimeRule {

	private int startValue;
	private int endValue;
	
	public RangeTimeRule(String timeMode) {
		super(timeMode);
	}
	

	public boolean matchTime(Calendar c, String timeMode) {
		int value = 0;
		
		// An unknown mode, including "time", leaves value 0.
		if (timeMode.equals(TimeRuleConstants.DAY_OF_WEEK)) {
			value = c.get(Calendar.DAY_OF_WEEK);
			
		} else if (timeMode.equals(TimeRuleConstants.DAY)) {
			value = c.get(Calendar.DAY_OF_MONTH);
			
		} else if (timeMode.equals(TimeRuleConstants.WEEK)) {
			value = c.get(Calendar.WEEK_OF_YEAR);
			
		} else if (timeMode.equals(TimeRuleConstants.MONTH)) {
			// Calendar.MONTH is zero-based, so January is 0 and a range 0 to 3 covers January to
			// March.
			value = c.get(Calendar.MONTH);
			
		} else if (timeMode.equals(TimeRuleConstants.HOUR)) {
			value = c.get(Calendar.HOUR_OF_DAY);
		}

		// The start is inclusive and the end exclusive: hours 8 to 17 match 8:00 through 16:59. A
		// start at or above the end never matches.
		if (value >= startValue && value < endValue) {
			return true;
		} else {
			return false;
		}		
	}


	public int getStartValue() {
		return startValue;
	}


	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}


	public int getEndValue() {
		return endValue;
	}


	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}
	
	public String toString() {
		return "RangeTimeRule - timeMode: " + timeMode + ", startValue: " + startValue+ ", endValue: " + endValue;
	}
}
