/*
 * Collects the string constants for reading and writing calendar entries: date-time patterns,
 * iCalendar component and property names, and experimental X-JIVEX properties. As interface
 * fields, all are implicitly public, static and final, whether or not the modifiers are written
 * out.
 */
package com.fenvonor.jiveX.general.data.calendar;

public interface CalendarItemConstants
{

    /**
     * Holds a dotted key name, not a date pattern or a date value.
     */
    public String JX_CALENDAR_DEFAULT_RECURE_END_DATE="jx.calendar.defaultRecureEndDate";

    /**
     * Pattern without separators; for example, 10 Dec 2005 01:00:00 formats as 20051210010000.
     */
    public String JIVEX_TIMESTAMP_FORMAT="yyyyMMddHHmmss";

    /**
     * The quoted T is a literal, so 10 Dec 2005 01:00:00 formats as 20051210T010000, the iCalendar
     * local date-time form.
     */
    final public String ICAL_TIMESTAMP_FORMAT ="yyyyMMdd'T'HHmmss";

    /**
     * The Z is only a literal suffix; the formatter must itself be set to UTC for the suffix to be
     * true.
     */
    final public String UTC_DATE_TIME_FORMAT= "yyyyMMdd'T'HHmmss'Z'";

    /**
     * Has the same value as VEVENT.
     */
    final public String ICAL_NAME="VEVENT";

    /**
     * iCalendar content lines end in CRLF, whatever the platform line separator is.
     */
    final public String LINE_SEPARATOR="\r\n";
    public final static String BEGIN="BEGIN";
    public final static String VCALENDAR="VCALENDAR";
    public final static String END="END";
    public final static String VEVENT="VEVENT";
    public final static String VTIMEZONE="VTIMEZONE";


    public final static String PRODID="PRODID";
    public final static String VERSION="VERSION";
    public final static String CALSCALE="CALSCALE";
    public final static String METHOD="METHOD";

    public final static String BUSYTYPE="BUSYTYPE";
    public final static String CLASS="CLASS";
    public final static String CREATED="CREATED";

    public final static String DESCRIPTION="DESCRIPTION";
    public final static String DTSTART="DTSTART";

    public final static String GEO="GEO";
    /**
     * Property values keep the hyphenated iCalendar spelling, while the Java names replace each
     * hyphen with an underscore.
     */
    public final static String LAST_MODIFIED="LAST-MODIFIED";
    public final static String LOCATION="LOCATION";
    public final static String ORGANIZER="ORGANIZER";
    public final static String PERCENT_COMPLETE="PERCENT-COMPLETE";
    public final static String PRIORITY="PRIORITY";
    public final static String DTSTAMP="DTSTAMP";
    public final static String SEQUENCE="SEQUENCE";
    public final static String STATUS="STATUS";
    public final static String SUMMARY="SUMMARY";
    public final static String TRANSP="TRANSP";
    public final static String UID="UID";
    public final static String URL="URL";
    public final static String RECURRENCE_ID="RECURRENCE-ID";

    public final static String COMPLETED="COMPLETED";
    public final static String DUE="DUE";
    public final static String FREEBUSY="FREEBUSY";

    public final static String TZID="TZID";
    public final static String TZNAME="TZNAME";
    public final static String TZOFFSETFROM="TZOFFSETFROM";
    public final static String TZOFFSETTO="TZOFFSETTO";
    public final static String TZURL="TZURL";

    public final static String ACTION="ACTION";
    public final static String REPEAT="REPEAT";
    public final static String TRIGGER="TRIGGER";

    public final static String REQUEST_STATUS="REQUEST-STATUS";

    public final static String DTEND="DTEND";
    public final static String DURATION="DURATION";

    public final static String ATTACH="ATTACH";
    public final static String ATTENDEE="ATTENDEE";

    public final static String CATEGORIES="CATEGORIES";
    public final static String COMMENT="COMMENT";
    public final static String CONTACT="CONTACT";
    public final static String EXDATE="EXDATE";
    public final static String EXRULE="EXRULE";
    public final static String RELATED_TO="RELATED-TO";
    public final static String RESOURCES="RESOURCES";
    public final static String RDATE="RDATE";
    public final static String RRULE="RRULE";
    /**
     * Prefix that marks non-standard properties; every constant from JX_SUMMARY_COLOR to
     * JX_DATE_ENABLED starts with it.
     */
    public final static String EXPERIMENTAL_PREFIX="X-";

    public final static String COUNTRY="COUNTRY";
    public final static String EXTENDED_ADDRESS="EXTENDED-ADDRESS";
    public final static String LOCALITY="LOCALITY";
    public final static String LOCATION_TYPE="LOCATION-TYPE";
    public final static String NAME="NAME";
    public final static String POSTALCODE="POSTAL-CODE";
	public final static String REGION="REGION";
	public final static String STREET_ADDRESS="STREET-ADDRESS";
	public final static String TEL="TEL";
	
	public final static String JX_SUMMARY_COLOR="X-JIVEX-SUMMARY-COLOR";
    public final static String JX_COLOR ="X-JIVEX-COLOR";
    public final static String JX_COLSPAN="X-JIVEX-COLSPAN";
    public final static String JX_CONTAINER_ID="X-JIVEX-CONTAINER-ID";
    public final static String JX_FULL_TIME="X-JIVEX-FULL-TIME";
    public final static String JX_FILLABLE_UNTIL="X-JIVEX-FILLABLE-UNTIL";
    public final static String JX_SORT_ORDER="X-JIVEX-SORT-ORDER";
    public final static String JX_PRESENTATION_MODE="X-JIVEX-PRES-MODE";
    public final static String JX_EDITABLE="X-JIVEX-EDITABLE";
    /**
     * The constant is named SOURCE_ID, but its value ends in SOURCE-UID, so matching must use the
     * value.
     */
    public final static String JX_SOURCE_ID="X-JIVEX-SOURCE-UID";
    public final static String JX_DATE_ENABLED="X-JIVEX-DATE-ENABLED";
    /**
     * Unlike the properties above, these two have no X- prefix and use underscores instead of
     * hyphens in their values.
     */
    public final static String APPOINTMENT_GROUP="APPOINTMENT_GROUP";
    public final static String APPOINTMENT_GROUP_LIST="APPOINTMENT_GROUP_LIST";
    

}
