/*
 * Matches when the distance between startDate and the checked time is a multiple of the interval.
 * The distance is counted in days, weeks, months or hours depending on the time mode. The interval
 * defaults to 2. startDate must be set before matchTime or toString.
 */
package com.fenvonor.tools.time;

import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Calendar;
import java.util.Date;

public class IntervallTimeRule extends BaseTimeRule {

	private int intervall = 2;
	private Calendar startDate;

	public IntervallTimeRule(String timeMode) {
		super(timeMode);
	}
	

	public boolean matchTime(Calendar c, String timeMode) {
		long value = 0;
		
		if (timeMode.equals(TimeRuleConstants.DAY)) {
			value = DateUtils.getDiffNumberOfDays(startDate,c);
			
		} else if (timeMode.equals(TimeRuleConstants.WEEK)) {
			// Weeks are whole days divided by seven, so 13 days is week 1.
			value = (DateUtils.getDiffNumberOfDays(startDate,c) / 7);

			
		} else if (timeMode.equals(TimeRuleConstants.MONTH)) {
			// Calendar months are counted across years, so January against the preceding November
			// gives 2.
			value = (startDate.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12L
					+ startDate.get(Calendar.MONTH) - c.get(Calendar.MONTH);

			// The sign is dropped, so dates before and after the start match alike.
			if (value < 0) {
				value *= -1;
			}
			
		} else if (timeMode.equals(TimeRuleConstants.HOUR)) {
			// Only the hour of day is compared, and the date is ignored: hours 22 and 3 give 19.
			value = startDate.get(Calendar.HOUR_OF_DAY) - c.get(Calendar.HOUR_OF_DAY);

			if (value < 0) {
				value *= -1;
			}
		}

		// Integer division tests divisibility: 6/4*4 is 4, not 6, so it fails. An unknown mode
		// leaves value 0, which always matches. An interval of 0 throws ArithmeticException.
		if ( (value / intervall) * intervall == value) {
			return true;
		} else {
			return false;
		}		
	}
	
	public int getIntervall() {
		return intervall;
	}
	
	public void setIntervall(int intervall) {
		this.intervall = intervall;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}
	
	public void setStartDate(Date d) {
		this.startDate = Calendar.getInstance();
		this.startDate.setTime(d);
	}
	
	public String toString() {
		return "IntervallTimeRule - timeMode: " + timeMode + ", intervall: " + intervall + ", startDate: " + SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS").format(startDate.getTime());
	}

}
