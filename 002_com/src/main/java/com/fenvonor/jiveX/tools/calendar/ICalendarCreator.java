package com.fenvonor.jiveX.tools.calendar;

import com.fenvonor.jiveX.general.data.calendar.CalendarItem;
import com.fenvonor.jiveX.general.data.calendar.CalendarItemConstants;
import com.fenvonor.tools.calendar.ICalTimeZone;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;

/** This class creates an ICalendar model.*/
public class ICalendarCreator implements CalendarItemConstants {
	
	/** key for the product name property */
	public static final String PROP_PRODUCT_NAME = "PROP_PRODUCT_NAME";
	
	// ====== class members ============================
	
	private String charsetName = "UTF-8";
	
	private String calendarName;
	private String calendarID;
	
	private String productName;
	private String productVersion;
	
	private Locale locale;
	
	private TimeZone timezone;
	
	private OutputStream out;
	
	
	// === getters and setters =====================================
	
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}
	
	private String getCharsetName() {
		return charsetName;
	}
	
	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public void setCalendarID(String calendarID) {
		this.calendarID = calendarID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public Locale getLocale() {
		return (locale == null)
				? Locale.getDefault()
				: locale;
	}
	
	/**
	 * Null product name or version is written as the text "null"; the language is upper-cased, so
	 * Locale.GERMAN yields "DE".
	 */
	public String getProductString(){
		String lang = getLocale().getLanguage().toUpperCase();
		return "-//Example Corp/" + productName + " " + productVersion + "//" + lang;
	}
	
	/** sets the timezone, this has to be set explicitly to the timezone by which all
	 *  the Calendar Items are given in order to create a valid ICalendar
	 */
	public void setTimezone(TimeZone timezone) {
		this.timezone = timezone;
	}
	
	public TimeZone getTimezone() {
		return (timezone == null)
				? TimeZone.getDefault()
				: timezone;
	}
	
	
	// === creation functions ================================================
	
	/** starts creating the iCalendar
	 */
	public void startCreate(OutputStream out) throws IOException {
		// Must be called before addItem and endCreate, because it stores the stream they write to.
		// Writes BEGIN, the header and the timezone block, in that order.
		StringBuilder sb = new StringBuilder();
		this.out = out;
        
		// iCalendar content lines end with CRLF, not a bare newline.
		sb.append("BEGIN").append(":").append("VCALENDAR").append("\r\n");
        sb.append(createCalendarHeader());
        sb.append(createTimezone());
		
		// Each write encodes with the charset set at that moment. Changing it between calls mixes
		// encodings in one stream. Charset.forName throws for unknown names.
		out.write(sb.toString().getBytes(Charset.forName(getCharsetName())));
	}
	
	/** creates the iCalendar header 
	 */
	private String createCalendarHeader() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("VERSION:2.0");
		sb.append("\r\n");
		sb.append("PRODID:").append(getProductString());
		sb.append("\r\n");
		sb.append("METHOD:PUBLISH");
		sb.append("\r\n");
		// Unset calendar name or ID is written as "null".
		sb.append("X-WR-CALNAME:").append(calendarName);
		sb.append("\r\n");
		sb.append("X-WR-CALID:").append(calendarID);
		sb.append("\r\n");
		// The header and the VTIMEZONE block both use getTimezone(), which falls back to the JVM
		// default, so they always name the same zone.
		sb.append("X-WR-TIMEZONE:" + getTimezone().getID());
		sb.append("\r\n");

		return sb.toString();
	}
	
	/** creates an iCalTimeZone for the specified timezone */
	private String createTimezone() {
		return new ICalTimeZone(getTimezone()).toString();
	}
	
	/** adds the given Calendar Item */
	public void addItem(CalendarItem item) throws IOException {
		// Null items are skipped without any output.
		if (item != null) {
			String t = item.toString();
			out.write(t.getBytes(Charset.forName(getCharsetName())));
		}
	}
	
	/** ends the Calendar, no more items should be added after this call*/
	public void endCreate() throws IOException {
		StringBuilder sb = new StringBuilder();
        
		// Neither closes nor flushes the stream; the caller owns it.
		sb.append("END").append(":").append("VCALENDAR").append("\r\n");
		
		out.write(sb.toString().getBytes(Charset.forName(getCharsetName())));
	}
	
}
