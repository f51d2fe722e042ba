package com.fenvonor.tools.time;

import java.util.Calendar;

/**
 * This class represent a time rule based on
 * minutes of a day. 
 */
public class DayPeriodTimeRule implements TimeRule {

	int startMinuteOfDay;
	int endMinuteOfDay;

	
	public DayPeriodTimeRule(int startMinuteOfDay, int endMinuteOfDay) {
		this.startMinuteOfDay = startMinuteOfDay;
		this.endMinuteOfDay = endMinuteOfDay;
	}

	/**
	 * Converts hours+minutes to minutes, e.g. for 08:30 you get 510
	 * 
	 * @return minutes of day
	 * 
	 * @throws NumberFormatException 
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public final static int getMinutesFromTime(String time) throws NumberFormatException, ArrayIndexOutOfBoundsException {
	    // "08:30" gives 8*60+30 = 510. The result is not range-checked, so "25:99" gives 1599.
	    String[] split = time.split(":");
	    return Integer.parseInt(split[0])*60+Integer.parseInt(split[1]);
	}
	
    /**
     * Converts minutes to hours + minutes, e.g. for 510 you get 08:30
     */
    public final static String formatTime(int minuteOfDay) {
        StringBuilder sb = new StringBuilder();

        // 510 gives "08:30". Values of 1440 or more produce hours of 24 or more.
        int hours = minuteOfDay / 60;
        int minutes = minuteOfDay % 60;

        if (hours < 10) {
            sb.append("0");
        }
        sb.append(Integer.toString(hours));
        sb.append(":");
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(Integer.toString(minutes));

        return sb.toString();
    }
	
	
	
    public boolean matchTime() {
        return matchTime(Calendar.getInstance());
    }

    
    public boolean matchTime(Calendar c) {
        int min = 0;
        // This is the window length in minutes. If end <= start, the window wraps past midnight,
        // so 22:00-06:00 gives 360-1320+1440 = 480, and equal start and end give 1440.
        int max = (endMinuteOfDay - startMinuteOfDay <=0) ? endMinuteOfDay - startMinuteOfDay + 24*60
                                                            : endMinuteOfDay - startMinuteOfDay;
        
        // now is minutes after the start time; times earlier that day are wrapped by a day so they
        // count from the previous day's start.
        int now = c.get(Calendar.HOUR_OF_DAY)*60 + c.get(Calendar.MINUTE) - startMinuteOfDay;
        if (now < 0) {
            now += 24*60;
        }
        
        // inklusive  min bzw max ! 
        return (now >= min && now <= max);
    }

    public int getStartMinuteOfDay() {
        return startMinuteOfDay;
    }
    
    /**
     * Returns the start time as String. Format hh:mm (formats see formatTime)
     */
    public String getStartTime() {
        return formatTime(startMinuteOfDay);
    }
    
    public int getStopMinuteOfDay() {
        return endMinuteOfDay;
    }
    
    /**
     * Returns the stop time as String. Format hh:mm (format see formatTime)
     */
    public String getStopTime() {
        return formatTime(endMinuteOfDay);
    }
    
    
    public String toString() {
        // Adding 100 and dropping the first digit pads to two digits: 8 gives "108", then "08".
        return "DayPeriodTimeRule: "
        + Integer.toString(100 + startMinuteOfDay/60).substring(1) + ":"
        + Integer.toString(100 + startMinuteOfDay%60).substring(1) + "-"
        + Integer.toString(100 + endMinuteOfDay/60).substring(1) + ":"
        + Integer.toString(100 + endMinuteOfDay%60).substring(1);
    }

	@Override
	public int hashCode() {
		// Hash and equality both use only the start and end minutes.
		final int prime = 31;
		int result = 1;
		result = prime * result + startMinuteOfDay;
		result = prime * result + endMinuteOfDay;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DayPeriodTimeRule other = (DayPeriodTimeRule) obj;
		if (startMinuteOfDay != other.startMinuteOfDay)
			return false;
		if (endMinuteOfDay != other.endMinuteOfDay)
			return false;
		return true;
	}
}
