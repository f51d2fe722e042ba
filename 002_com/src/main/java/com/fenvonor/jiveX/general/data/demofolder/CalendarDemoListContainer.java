/*
 * Presents a demo-folder container as a calendar event. On get and put, iCalendar names such as
 * DTSTART or SUMMARY are translated to container column names, so callers can use either naming.
 * Date-time values are turned into Calendar objects on put, and getValue formats them back as
 * text. toString and getProperties use getValue to write a VEVENT block with sorted properties,
 * folded lines and a CLASS line taken from the public and demo flags. The other methods order
 * items, test overlap, and work out recurrence end dates and fill deadlines from the stored start
 * and end.
 */
package com.fenvonor.jiveX.general.data.demofolder;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.calendar.CalendarItem;
import com.fenvonor.tools.calendar.CalendarDuration;
import com.fenvonor.tools.calendar.CalendarTool;
import com.fenvonor.tools.calendar.Recur;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.awt.Color;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CalendarDemoListContainer extends DemoListContainer implements CalendarItem {
	public static final long serialVersionUID = -27929254262L;
	public static final String CLASS_PRIVATE = "PRIVATE";
	public static final String CLASS_DEMO = "DEMO";
	public static final String CLASS_PUBLIC = "PUBLIC";
	
	//key: iCalendar property
	//value: demofolder property
	private final static Map<String, String> iCalendarPropertyMap = new HashMap<String, String>();
	//key: demofolder property
	//value: iCalendar property
	private static final Map<String, String> demofolderPropertyMap = new HashMap<String, String>();

	/**
	 * getProperties reads this list and writes a property only when its key is not in it.
	 */
	private static final List<String> transientPropertyList = new ArrayList<String>();

	static {
		transientPropertyList.add("containerDemoFlag");
		transientPropertyList.add("containerPublicFlag");
		transientPropertyList.add("dateEnabled");

		// X-JIVEX-SUMMARY-COLOR and X-JIVEX-COLSPAN map to themselves, so they are stored under
		// their iCalendar names. X-JIVEX-SUMMARY-COLOR and X-JIVEX-DATE-ENABLED have no entry in
		// the reverse map, so getProperties never writes them back out.
		iCalendarPropertyMap.put("UID", "containerInstanceUID");
		iCalendarPropertyMap.put("DTSTART", "containerStartDateTime");
		iCalendarPropertyMap.put("DTEND", "containerEndDateTime");
		iCalendarPropertyMap.put("DTSTAMP", "containerCreationDateTime");
		iCalendarPropertyMap.put("LAST-MODIFIED", "containerLastChangeDateTime");
		iCalendarPropertyMap.put("SUMMARY", "containerName");
		iCalendarPropertyMap.put("DESCRIPTION", "containerDescription");
		iCalendarPropertyMap.put("ORGANIZER", "containerOwner");
		iCalendarPropertyMap.put("SEQUENCE", "containerRevisionNumber");
		iCalendarPropertyMap.put("CATEGORIES", "containerType");
		iCalendarPropertyMap.put("RECURRENCE-ID", "containerSerialDataID");
		iCalendarPropertyMap.put("RRULE", "containerRRule");
		iCalendarPropertyMap.put("LOCATION", "containerLocation");
		iCalendarPropertyMap.put("X-JIVEX-CONTAINER-ID", "JiveContainerDataID");
		iCalendarPropertyMap.put("X-JIVEX-SUMMARY-COLOR", "X-JIVEX-SUMMARY-COLOR");
		iCalendarPropertyMap.put("X-JIVEX-COLOR", "containerColorData");
		iCalendarPropertyMap.put("X-JIVEX-COLSPAN", "X-JIVEX-COLSPAN");
		iCalendarPropertyMap.put("X-JIVEX-SORT-ORDER", "sortOrder");
		iCalendarPropertyMap.put("X-JIVEX-PRES-MODE", "presentationMode");
		iCalendarPropertyMap.put("X-JIVEX-FULL-TIME", "containerFulltimeFlag");
		iCalendarPropertyMap.put("X-JIVEX-FILLABLE-UNTIL", "containerFillableUntil");
		iCalendarPropertyMap.put("X-JIVEX-DATE-ENABLED", "dateEnabled"); // indicates, if a date is fixed or open

		iCalendarPropertyMap.put("TRANSP", "containerTransparency");
		iCalendarPropertyMap.put("APPOINTMENT_GROUP", "containerAppointmentGroup"); // linked appointments


		// getProperties uses this reverse map to choose which stored keys become VEVENT lines.
		// Stored keys missing here, such as dateEnabled or X-JIVEX-EDITABLE, are never written.
		demofolderPropertyMap.put("containerInstanceUID", "UID");
		demofolderPropertyMap.put("containerStartDateTime", "DTSTART");
		demofolderPropertyMap.put("containerEndDateTime", "DTEND");
		demofolderPropertyMap.put("containerCreationDateTime", "DTSTAMP");
		demofolderPropertyMap.put("containerLastChangeDateTime", "LAST-MODIFIED");
		demofolderPropertyMap.put("containerName", "SUMMARY");
		demofolderPropertyMap.put("containerDescription", "DESCRIPTION");
		demofolderPropertyMap.put("containerOwner", "ORGANIZER");
		demofolderPropertyMap.put("containerRevisionNumber", "SEQUENCE");
		demofolderPropertyMap.put("containerType", "CATEGORIES");
		demofolderPropertyMap.put("containerSerialDataID", "RECURRENCE-ID");
		demofolderPropertyMap.put("containerRRule", "RRULE");
		demofolderPropertyMap.put("containerLocation", "LOCATION");
		demofolderPropertyMap.put("containerColorData", "X-JIVEX-COLOR");
		demofolderPropertyMap.put("X-JIVEX-COLSPAN", "X-JIVEX-COLSPAN");
		demofolderPropertyMap.put("JiveContainerDataID", "X-JIVEX-CONTAINER-ID");
		demofolderPropertyMap.put("sortOrder", "X-JIVEX-SORT-ORDER");
		demofolderPropertyMap.put("presentationMode", "X-JIVEX-PRES-MODE");
		demofolderPropertyMap.put("containerFulltimeFlag", "X-JIVEX-FULL-TIME");
		demofolderPropertyMap.put("containerFillableUntil", "X-JIVEX-FILLABLE-UNTIL");
		demofolderPropertyMap.put("containerTransparency", "TRANSP");
		demofolderPropertyMap.put("containerAppointmentGroup", "APPOINTMENT_GROUP");
	}

	/**
	 * Constructor.
	 */
	public CalendarDemoListContainer() {
		super();
	}

	public CalendarDemoListContainer(String name, String owner) {
		super(name, owner);
	}

	/**
	 * CalendarComponent container
	 *  
	 * @param id
	 * @param name
	 * @param owner
	 * @param pub
	 */
	public CalendarDemoListContainer(JiveDataID id, String name, String owner, boolean pub) {
		super(id, name, owner, pub);
	}

	/**
	 * Copies any CalendarItem by reading each iCalendar key with item.getValue and storing it
	 * under the mapped column through put. Date columns are therefore turned into Calendar objects
	 * on the way in.
	 */
	public CalendarDemoListContainer(CalendarItem item) {
		super();
		if (item == null) {
			throw new IllegalArgumentException("CalendarItem to clone cannot be null.");
		}

		Set<String> keys = iCalendarPropertyMap.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			String value = item.getValue(key);
			// An empty string from the source is stored as null rather than as empty text.
			if (value != null && value.length() == 0) {
				value = null;
			}
			put(iCalendarPropertyMap.get(key), value);
		}
		// White is applied only when no containerColorData key exists after the copy.
		if (!containsKey("containerColorData")) {
			put("containerColorData", "#FFFFFF"); // default
		}
		// containerType is always forced to DEMOFOLDER, whatever CATEGORIES value was copied.
		put("containerType", "DEMOFOLDER");
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 */
	public CalendarDemoListContainer(DemoListContainer other) {
		super(other);
	}

	@Override
	public String getRenderSummary() {
		StringBuilder b = new StringBuilder();
		b.append("<html>");
		if (StringTool.isDefined(getString("containerRRule"))) {
			if (b.length() == 6) {
				b.append("&nbsp;");
			}
			b.append("<b>&infin;</b>");
		}
		if (getBoolean("containerLocked")) {
			if (b.length() == 6) {
				b.append("&nbsp;");
			}
			b.append("<b>&bull;</b>");
		}
		if (getBoolean("containerDemoFlag")) {
			if (b.length() == 6) {
				b.append("&nbsp;");
			}
			b.append("&lang;");
		}
		else if (getBoolean("containerPublicFlag")) {
			if (b.length() == 6) {
				b.append("&nbsp;");
			}
			b.append("&Theta;");
		}
		if (b.length() > 6) {
			b.append("&nbsp;");
		}
		b.append(getSummary());
		return b.toString();
	}

	@Override
	public String getSummary() {
		return getString("containerName");
	}

	@Override
	public String getDescription() {
		return getString("containerDescription");
	}

	@Override
	public Calendar getStart() {
		if (containsKey("containerStartDateTime")) {
			Object obj = get("containerStartDateTime");
			if (obj instanceof String) {
				try {
					return CalendarTool.parseDate((String) obj, "yyyyMMddHHmmss",
							TimeZone.getDefault());
				}
				catch (ParseException x) {
					logger.error(x, x);
				}
			}
			if (obj instanceof Date) {
				return CalendarTool.getCalendar((Date) obj);
			}
			if (obj instanceof Calendar) {
				return (Calendar) obj;
			}
		}
		return null;
	}

	@Override
	public void setStart(Calendar start) {
		// Removing the key makes getStart return null, which also makes getDuration null and
		// isDateEnabled false for containers that are not new.
		if (start == null) {
			remove("containerStartDateTime");
		}
		else {
			put("containerStartDateTime", start);
		}
	}

	@Override
	public Calendar getEnd() {
		if (containsKey("containerEndDateTime")) {
			Object obj = get("containerEndDateTime");
			if (obj instanceof String) {
				try {
					return CalendarTool.parseDate((String) obj, "yyyyMMddHHmmss",
							TimeZone.getDefault());
				}
				catch (ParseException x) {
					logger.error(x, x);
				}
			}
			if (obj instanceof Date) {
				return CalendarTool.getCalendar((Date) obj);
			}
			if (obj instanceof Calendar) {
				return (Calendar) obj;
			}
		}
		return null;
	}

	@Override
	public void setEnd(Calendar end) {
		if (end == null) {
			remove("containerEndDateTime");
		}
		else {
			put("containerEndDateTime", end);
		}
	}

	@Override
	public CalendarDuration getDuration() {
		if (getStart() != null && isFullTime()) {
			return new CalendarDuration(CalendarTool.clearTime(getStart()).getTimeInMillis(),
					CalendarTool.getEndOfDay(getStart()).getTimeInMillis());
		}
		else if (getStart() != null && getEnd() != null) {
			return new CalendarDuration(getStart().getTimeInMillis(), getEnd().getTimeInMillis());
		}
		return null;
	}

	/**
	 * Sets the 'editable' flag.
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		putBoolean("X-JIVEX-EDITABLE", editable);
	}

	@Override
	public boolean isEditable() {
		// The item is editable only when X-JIVEX-EDITABLE has been set to true and the container
		// is not locked.
		return getBoolean("X-JIVEX-EDITABLE") && !getBoolean("containerLocked");
	}

	/**
	 * @param fulltime
	 */
	@Override
	public void setFullTime(boolean fulltime) {
		putBoolean("containerFulltimeFlag", fulltime);
	}

	@Override
	public boolean isFullTime() {
		return getBoolean("containerFulltimeFlag");
	}

	@Override
	public int getFillableUntil() {
		// Minutes before the start; the default is 0 when unset. isFillable treats a negative
		// value as having no deadline.
		return getIntProperty("containerFillableUntil", 0);
	}

	@Override
	public void setFillableUntil(int fillableUntil) {
		put("containerFillableUntil", Integer.valueOf(fillableUntil));
	}

	@Override
	public int getSequence() {
		// Returns 1 when SEQUENCE is absent. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		String seq = getProperty("SEQUENCE");
		return seq == null ? 1 : Integer.parseInt(seq);
	}

	@Override
	public Object get(Object key) {
		if ("CLASS".equals(key)) {
			if (getBoolean("containerPublicFlag")) {
				return CLASS_PUBLIC;
			}
			if (getBoolean("containerDemoFlag")) {
				return CLASS_DEMO;
			}
			return CLASS_PRIVATE;
		}
		if (iCalendarPropertyMap.containsKey(key)) {
			key = iCalendarPropertyMap.get(key);
		}
		return super.get(key);
	}

	@Override
	public Object put(String key, Object value) {
		if ("CLASS".equals(key)) {
			if (CLASS_PUBLIC.equals(value)) {
				putBoolean("containerPublicFlag", true);
				putBoolean("containerDemoFlag", false);
			}
			else if (CLASS_DEMO.equals(value)) {
				putBoolean("containerPublicFlag", false);
				putBoolean("containerDemoFlag", true);
			}
			else {
				// class private
				putBoolean("containerPublicFlag", false);
				putBoolean("containerDemoFlag", false);
			}
			return null;
		}

		// A Color is stored as text, for example new Color(255, 128, 0) becomes "#FF8000".
		if (("X-JIVEX-COLOR".equals(key) || "X-JIVEX-SUMMARY-COLOR".equals(key) || "containerColorData"
				.equals(key)) && value instanceof Color) {
			value = encodeColor((Color) value);
		}
		// This conversion runs before the name is mapped, and it recognises both naming styles. A
		// date string that cannot be parsed is stored as null.
		if (isDateTimeItemProperty(key)) {
			value = convertToCalendar(value);
		}
		String demoColumn = key;
		if (iCalendarPropertyMap.containsKey(key)) {
			demoColumn = iCalendarPropertyMap.get(key);
		}
		return super.put(demoColumn, value);
	}

	@Override
	public String getRecurrenceID() {
		return getString("containerSerialDataID");
	}

	@Override
	public Color getSummaryColor() {
		return getColor();
	}

	@Override
	public Color getColor() {
		String value = getString("containerColorData");

		// LAZY INITIALIZATION OF COLOR
		if (value == null || "".equals(value)) {
			value = "#FFFFFF";
			put("containerColorData", value);
		}
		return Color.decode(value);
	}

	@Override
	public boolean isBefore(CalendarItem other) {
		return getStart().before(other.getStart());
	}

	@Override
	public boolean isAfter(CalendarItem other) {
		return getStart().after(other.getStart());
	}

	@Override
	public boolean isSameDate(CalendarItem other) {
		return CalendarTool.sameDate(getStart(), other.getStart());
	}

	@Override
	public boolean hasOverlap(CalendarItem other) {
		if (getStart().equals(other.getStart()) || getEnd().equals(other.getEnd())) {
			return true;
		}
		if (other.getStart().before(getStart()) && other.getEnd().after(getEnd())) {
			return true;
		}
		if (other.getStart().after(getStart()) && other.getEnd().before(getEnd())) {
			return true;
		}
		if (other.getEnd().after(getStart()) && other.getEnd().before(getEnd())) {
			return true;
		}
		if (other.getStart().after(getStart()) && other.getStart().before(getEnd())) {
			return true;
		}
		return false;
	}

	@Override
	public int compareStart(CalendarItem other) {
		if (other == null || other.getStart() == null || getStart() == null) {
			return 0;
		}
		return getStart().compareTo(other.getStart());
	}
	
	@Override
	public int compareEnd(CalendarItem other) {
		if (other == null || other.getEnd() == null || getEnd() == null) {
			return 0;
		}
		return getEnd().compareTo(other.getEnd());
	}

	/**
	 * A string ending in Z is parsed as UTC and then moved to the default zone, keeping the same
	 * instant. A string containing T uses the local form with a T separator. Any other string uses
	 * the compact yyyyMMddHHmmss form. A parse failure returns null.
	 */
	private Calendar convertToCalendar(Object obj) {
		if (obj == null) {
			return null;
		}
		else if (obj instanceof Calendar) {
			return (Calendar) obj;
		}
		else if (obj instanceof Date) {
			return CalendarTool.getCalendar((Date) obj);
		}
		else if (obj instanceof String) {
			try {
				String t = (String) obj;
				if (t.toUpperCase().endsWith("Z")) {
					Calendar cal = CalendarTool.parseDate((String) obj,
							"yyyyMMdd'T'HHmmss'Z'", TimeZone.getTimeZone("UTC"));
					cal.setTimeZone(TimeZone.getDefault());
					return cal;
				}
				else if (t.indexOf('T') > -1) {
					return CalendarTool.parseDate((String) obj, "yyyyMMdd'T'HHmmss");
				}
				else {
					return CalendarTool.parseDate((String) obj, "yyyyMMddHHmmss");
				}
			}
			catch (ParseException e) {
				// unparseable value: no calendar
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("BEGIN");
		b.append(':');
		b.append("VEVENT");
		b.append("\r\n");
		b.append(getProperties());
		b.append("END");
		b.append(':');
		b.append("VEVENT");
		b.append("\r\n");
		return b.toString();
	}

	private String getProperties() {
		// Keeps only stored keys that have an iCalendar name and sorts those names alphabetically,
		// so the output order stays the same. Empty values are skipped. Full-time DTSTART and
		// DTEND are cut down to a date. CLASS is always added last, because it is derived and not
		// stored.
		StringBuffer sb = new StringBuffer();
		Set<String> entrySet = keySet();
		// PUT PROPERTIES IN ORDER FOR APPEND
		List<String> props = new ArrayList<String>();
		for (Iterator<String> it = entrySet.iterator(); it.hasNext();) {
			String key = it.next();
			if (demofolderPropertyMap.containsKey(key)) {
				props.add(demofolderPropertyMap.get(key));
			}
		}
		Collections.sort(props);
		for (Iterator<String> it = props.iterator(); it.hasNext();) {
			String key = it.next();
			String value = StringTool.escapeValue(getValue(key));
			if (StringTool.isDefined(value) && !transientPropertyList.contains(key)) {
				if (("DTEND".equals(key) || "DTSTART".equals(key)) && isFullTime()) {
					try {
						// The format is guessed from the string getValue produced. If parsing
						// fails, the failure is logged and the full date-time value is kept.
						Calendar cal = CalendarTool.parseDate(value, DateUtils.guessDateFormat(value));
						value = CalendarTool.formatDate(cal, "yyyyMMdd");
					}
					catch (ParseException x) {
						logger.warn(x, x);
					}
				}
				// getParameters goes through get, so the iCalendar name reaches the stored object
				// that decides the parameter.
				sb.append(foldString(key + getParameters(key) + ":" + value));
				sb.append("\r\n");
			}
		}
		sb.append("CLASS");
		sb.append(getParameters("CLASS"));
		sb.append(":");
		sb.append(getValue("CLASS"));
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Calendars get a TZID parameter with their zone ID, except the three timestamps that getValue
	 * writes in UTC with a Z suffix. Booleans are marked VALUE=BOOLEAN and colours VALUE=COLOR.
	 * Anything else gets no parameter.
	 */
	private String getParameters(Object key) {
		Object value = get(key);
		if (value instanceof Calendar) {
			if ("DTSTAMP".equals(key) || "LAST-MODIFIED".equals(key) || "CREATED".equals(key)) {
				// must be in UTC
			}
			else {
				return ";TZID=" + ((Calendar) value).getTimeZone().getID();
			}
		}
		else if (value instanceof Boolean) {
			return ";VALUE=BOOLEAN";
		}
		else if (value instanceof Color) {
			return ";VALUE=COLOR";
		}

		return "";
	}

	@Override
	public String getValue(String key) {
		Object value = get(key);
		String timestampFormat = "yyyyMMdd'T'HHmmss";
		if (isDateTimeItemProperty(key)
				&& ("DTSTAMP".equals(key) || "LAST-MODIFIED".equals(key) || "CREATED".equals(key))) {
			value = convertToCalendar(value);
			if (value == null) {
				throw new NullPointerException("Required field is null or cannot be converted ("
						+ key + "," + value + ").");
			}
			Calendar val = (Calendar) value;
			// The instant is copied into a new Calendar before its zone is switched to UTC, so the
			// stored value keeps its own zone.
			Calendar cal = Calendar.getInstance(val.getTimeZone());
			cal.setTime(val.getTime());
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			value = cal;
			timestampFormat = "yyyyMMdd'T'HHmmss'Z'";
		}
		if (value instanceof Calendar) {
			return CalendarTool.formatDate((Calendar) value, timestampFormat);
		}
		else if (value instanceof String) {
			return (String) value;
		}
		else if (value instanceof Boolean) {
			return ((Boolean) value).toString().toUpperCase();
		}
		else if (value instanceof Color) {
			return encodeColor((Color) value);
		}
		else if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Values shorter than 75 characters are returned as they are. Longer ones get CRLF plus a
	 * space after every 74 characters, so a 150-character line becomes pieces of 74, 74 and 2
	 * characters.
	 */
	private String foldString(String value) {
		if (value == null || value.length() < 75) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		int cnt = 0;
		for (int i = 0; i < value.length(); i++) {
			if (cnt == 74) {
				sb.append("\r\n").append(" ");
				cnt = 0;
			}
			sb.append(value.charAt(i));
			cnt++;
		}
		return sb.toString();
	}

	/**
	 * Covers both the iCalendar and the column names of the four date fields, plus CREATED.
	 */
	private boolean isDateTimeItemProperty(String name) {
		return name != null && ("DTSTART".equals(name) || "DTEND".equals(name)
				|| "DTSTAMP".equals(name) || "LAST-MODIFIED".equals(name)
				|| "CREATED".equals(name) || "containerCreationDateTime".equals(name)
				|| "containerLastChangeDateTime".equals(name) || "containerStartDateTime".equals(name) || "containerEndDateTime"
					.equals(name));
	}

	/**
	 * Converts a Color object into an encoded Color.
	 * 
	 * @param color
	 * @return
	 */
	public static String encodeColor(Color color) {
		if (color == null) {
			throw new IllegalArgumentException("Color to encode cannot be null!");
		}
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(),
				color.getBlue());
	}

	@Override
	public boolean isSameEvent(CalendarItem other) {
		// Never reports two items as the same event.
		return false;
	}

	@Override
	public int compareTo(Object o) {
		if (o == null) {
			return -1;
		}
		if (o == this) {
			return 0;
		}
		if (o instanceof CalendarDemoListContainer) {
			CalendarDemoListContainer other = (CalendarDemoListContainer) o;
			if (isSameDate(other) && isFullTime() && other.isFullTime()) {
				ContainerComparator comp = new ContainerNameComparator();
				return comp.compare(this, other);
			}
			// same start and same end
			if (other.getStart() != null && other.getStart().equals(getStart())
					&& other.getEnd() != null && other.getEnd().equals(getEnd())) {
				return super.compareTo(other);
			}
			return compareStart(other);
		}
		if (o instanceof DemoListContainer) {
			return super.compareTo(o);
		}
		throw new IllegalArgumentException("invalid argument:" + o + "/" + o.getClass().getName());
	}

	@Override
	public String getRecurRule() {
		return getString("containerRRule");
	}

	@Override
	public String getRecurEndDate() {
		String DEFAULT_RECURE_END_DATE = CalendarTool.formatDate(CalendarTool.addMonths(CalendarTool.now(Locale.getDefault()), 120), "yyyyMMddHHmmss");
		String defaultEndDate = System.getProperty("jx.calendar.defaultRecureEndDate", DEFAULT_RECURE_END_DATE);
		if (containsKey("containerRRule")) {
			String rRuleString = getString("containerRRule");
			try {
				Recur rRule = new Recur(rRuleString);
				if(rRule.getUntil() != null) {
					defaultEndDate = CalendarTool.formatDate(rRule.getUntil(), "yyyyMMddHHmmss");
				} else if (rRule.getCount() != 0) {
					Calendar endDateTime = CalendarTool.parseDate(defaultEndDate, "yyyyMMddHHmmss");
					List<Calendar> dates = rRule.getDates(getStart(), getStart(), endDateTime, -1);
					Calendar last = dates.get(dates.size()-1);
					Calendar addSeconds = CalendarTool.addSeconds(last, 1);
					defaultEndDate = CalendarTool.formatDate(addSeconds, "yyyyMMddHHmmss");
				}
			} catch (ParseException e) {
				logger.error("Could not create recurrence end date.", e);
			}
		}
		return defaultEndDate;
	}

	@Override
	public boolean isDateEnabled() {
		// new container: only date-enabled if the flag is set
		if (containsKey("newContainer") && containsKey("dateEnabled")) return getBoolean("dateEnabled");
		// otherwise normal behavior
		return getStart() != null && getEnd() != null;
	}

	/**
	 * A locked container is never fillable. Otherwise the current time must be before the end;
	 * with no end, Calendar.before(null) is false.
	 */
	public boolean isFillableManually() {
		if (getBoolean("containerLocked")) {
			return false;
		}
		Calendar time = Calendar.getInstance();
		Calendar end = getEnd();
		return time.before(end);
	}

	/**
	 * Locked always returns false. A missing start or a negative fillableUntil means there is no
	 * deadline, so the result is true.
	 */
	public boolean isFillable(Calendar time) {
		if (getBoolean("containerLocked")) {
			return false;
		}
		if (getStart() == null || getFillableUntil() < 0) {
			return true;
		}
		Calendar s = getFillableUntilTime();
		return time.before(s);
	}

	/**
	 * Needs a non-null start. The start is moved back by fillableUntil minutes: a 14:00 start with
	 * 90 gives 12:30, and 0 leaves the deadline at the start itself.
	 */
	public Calendar getFillableUntilTime() {
		Calendar s = CalendarTool.getCalendar(getStart().getTime());
		if (getFillableUntil() > 0) {
			s.add(Calendar.MINUTE, -getFillableUntil());
		}
		return s;
	}

	@Override
	public String getAppointmentGroup() {
		return getString("APPOINTMENT_GROUP");
	}

}
