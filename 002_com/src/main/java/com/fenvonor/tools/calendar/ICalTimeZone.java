/*
 * Wraps a non-null TimeZone and renders it as an iCalendar VTIMEZONE block, with every line ended
 * by CRLF. toString writes the TZID from the zone's ID, then a DAYLIGHT part only when the zone
 * uses daylight time, then a STANDARD part. Both parts take their offsets from the raw offset and
 * the DST savings, and swap which value is the FROM offset and which is the TO offset.
 */
package com.fenvonor.tools.calendar;

import com.fenvonor.jiveX.general.data.calendar.CalendarItemConstants;

import java.util.TimeZone;

public class ICalTimeZone implements CalendarItemConstants {
	private TimeZone zone;
	
	public ICalTimeZone(TimeZone zone) {
		// Every later method uses zone without a check, so null is rejected here.
		if(zone == null) {
			throw new IllegalArgumentException("Timezone cannot be null!");
		}

		this.zone = zone;
	}
	
	public String getID() {
		return zone.getID();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("BEGIN").append(':').append("VTIMEZONE");
		b.append("\r\n");
		b.append("TZID").append(':').append(getID());
		b.append("\r\n");
		// Zones without daylight time get only the STANDARD part.
		if(zone.useDaylightTime()) {
			b.append(getDaylight()).append("\r\n");
		}
		b.append(getStandard()).append("\r\n");
		b.append("END").append(':').append("VTIMEZONE");
		b.append("\r\n");
		return b.toString();
	}
	
	private String getDaylight() {
		StringBuilder b = new StringBuilder();
		b.append("BEGIN").append(':').append("DAYLIGHT");
		b.append("\r\n");
		
		b.append("DTSTART:19701025T030000");
		b.append("\r\n");
		
		int offset   = zone.getRawOffset();
		int daylight = zone.getDSTSavings();
		
		// The offsets come in milliseconds and are divided by 1000 to get seconds.
		CalendarDuration dur = new CalendarDuration(offset/1000);
		CalendarDuration dayLightDur = new CalendarDuration(daylight/1000);
		
		// For a duration of 1 hour 0 minutes this gives "0100", and the sign is added below:
		// "+0100".
		String format = 
		String.format("%02d%02d", dur.getHours(), dur.getMinutes()); 
		String dir = "+";
		if (dur.isNegative()) {
			dir = "-";
		}
		String from = dir + format;
		
		// The daylight offset is the raw offset plus the savings, e.g. +0100 plus one hour gives
		// "+0200".
		dur = dur.add(dayLightDur);
		format = 
		String.format("%02d%02d", dur.getHours(), dur.getMinutes());
		dir = "+";
		if (dur.isNegative()) {
			dir = "-";
		}
		String to = dir + format;
		
		b.append("TZOFFSETFROM:" + from);
		b.append("\r\n");
		b.append("TZOFFSETTO:" + to);
		b.append("\r\n");
		b.append("TZNAME:").append(zone.getDisplayName(true, TimeZone.SHORT));
		b.append("\r\n");
		// No CRLF is added here because toString appends it after this part.
		b.append("END").append(':').append("DAYLIGHT");
		return b.toString();
	}
	
	private String getStandard() {
		StringBuilder b = new StringBuilder();
		b.append("BEGIN").append(':').append("STANDARD");
		b.append("\r\n");
		
		b.append("DTSTART:19701025T030000");
		b.append("\r\n");
		
		int offset   = zone.getRawOffset();
		int daylight = zone.getDSTSavings();
		
		CalendarDuration dur = new CalendarDuration(offset/1000);
		CalendarDuration dayLightDur = new CalendarDuration(daylight/1000);
		
		String format = 
		String.format("%02d%02d", dur.getHours(), dur.getMinutes()); 
		String dir = "+";
		if (dur.isNegative()) {
			dir = "-";
		}
		// Here the roles are reversed: the raw offset is the TO value, and the raw offset plus
		// savings is the FROM value.
		String to = dir + format;
		
		
		dur = dur.add(dayLightDur);
		format = 
		String.format("%02d%02d", dur.getHours(), dur.getMinutes());
		dir = "+";
		if (dur.isNegative()) {
			dir = "-";
		}
		String from = dir + format;
		
		b.append("TZOFFSETFROM:" + from);
		b.append("\r\n");
		b.append("TZOFFSETTO:" + to);
		b.append("\r\n");
		b.append("TZNAME:").append(zone.getDisplayName(false, TimeZone.SHORT));
		b.append("\r\n");
		b.append("END").append(':').append("STANDARD");
		return b.toString();
	}	
}
