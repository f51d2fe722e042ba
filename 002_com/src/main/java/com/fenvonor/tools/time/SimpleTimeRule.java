package com.fenvonor.tools.time;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Matches when the calendar value of the time mode is one of the given values, e.g. mode "hour" with the values
 * 10,11,12 matches from 10:00 to 12:59. The values are read like those of {@link RangeTimeRule}: MONTH is
 * zero-based and DAY_OF_WEEK uses Calendar numbering.
 */
public class SimpleTimeRule extends BaseTimeRule {

	private int[] values = new int[0];

	public SimpleTimeRule(String timeMode) {
		super(timeMode);
	}


	public boolean matchTime(Calendar c, String timeMode) {
		int value = 0;

		if (timeMode.equals(TimeRuleConstants.DAY_OF_WEEK)) {
			value = c.get(Calendar.DAY_OF_WEEK);

		} else if (timeMode.equals(TimeRuleConstants.DAY)) {
			value = c.get(Calendar.DAY_OF_MONTH);

		} else if (timeMode.equals(TimeRuleConstants.WEEK)) {
			value = c.get(Calendar.WEEK_OF_YEAR);

		} else if (timeMode.equals(TimeRuleConstants.MONTH)) {
			value = c.get(Calendar.MONTH);

		} else if (timeMode.equals(TimeRuleConstants.HOUR)) {
			value = c.get(Calendar.HOUR_OF_DAY);
		}

		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}


	public void setValues(int[] values) {
		this.values = values == null ? new int[0] : values;
	}

	public String toString() {
		return "SimpleTimeRule - timeMode: " + timeMode + ", values: " + Arrays.toString(values);
	}
}
