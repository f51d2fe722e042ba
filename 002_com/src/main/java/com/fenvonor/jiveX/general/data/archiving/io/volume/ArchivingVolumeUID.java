package com.fenvonor.jiveX.general.data.archiving.io.volume;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Diese Klasse repräsentiert eine eindeutige Volumen-ID, die beim Beschreiben
 * eines Mediums erzeugt wird.
 * 
 *
 */
public class ArchivingVolumeUID implements Serializable {
	
	private static final long serialVersionUID = 0;
	
	/**
	 * Holds the 12-character UID. It is filled once in the constructor and never changed
	 * afterwards.
	 */
	private StringBuffer uid = new StringBuffer(12);
	/**
	 * Only read while the UID is built in the constructor, so losing it on deserialization does
	 * not matter.
	 */
	private transient ArchivingVolumeUIDUsernameGetter usernameGetter;
	
	/**
	 * Konstruktor zum Erzeugen eines neuen Volumen-UID.
	 */
	public ArchivingVolumeUID() {
		this(null, null);
	}
	
	/**
	 * Konstruktor zum Erzeugen eines neuen Volumen-UID mit übergebenem Datum.
	 * Die übergebene Calendar-Instanz wird als aktuelles Zeitdatum verwendet.
	 * 
	 * @param currentDate - aktuelles Zeitdatum
	 */
	public ArchivingVolumeUID(ArchivingVolumeUIDUsernameGetter usernameGetter,
		Calendar currentDate) {
		this.usernameGetter = usernameGetter;
		uid.append(createNewUID(currentDate));
	}
	
	/**
	 * Created eine neue Volumen-UID
	 * 
	 * @return UID als String-Repräsentation
	 */
	private String createNewUID(Calendar currentDate) {
		// The layout is year (2 chars, base 33), month, day and hour (1 char each, base 33),
		// minute and second (2 chars each, octal), millisecond (2 chars, base 33) and user (1
		// char). For example, 2024-03-15 14:30:05.000 with user "...x" gives 1F3FE36V5VVX.
		StringBuilder sb = new StringBuilder(12);
		Calendar cal;
		if (currentDate == null) {
			cal = new GregorianCalendar();
		} else {
			cal = currentDate;
		}
		
		// Volumen-UID setzt sich zusammen aus Ziffern 0-9 sowie Buchstaben a-z,
		// wobei das I und die Zahl 0 nicht enthalten sind
		
		// Jahr (minus 1976)
		int year = Math.min(Math.max(0, cal.get(Calendar.YEAR) - 1976), 3065);
		sb.append(StringTool.fillLeftWithChar(Integer.toString(year, 33), '0', 2));
		
		// Monat
		sb.append(Integer.toString(cal.get(Calendar.MONTH) + 1, 33));
		
		// Tag
		sb.append(Integer.toString(cal.get(Calendar.DAY_OF_MONTH), 33));
		
		// Stunde
		sb.append(Integer.toString(cal.get(Calendar.HOUR_OF_DAY), 33));
		
		// Minute
		sb.append(StringTool.fillLeftWithChar(Integer.toString(
			cal.get(Calendar.MINUTE), 8), '0', 2));
		
		// Sekunde
		sb.append(StringTool.fillLeftWithChar(Integer.toString(
			cal.get(Calendar.SECOND), 8), '0', 2));
		
		// Millisekunde
		sb.append(StringTool.fillLeftWithChar(Integer.toString(
			cal.get(Calendar.MILLISECOND), 33), '0', 2));
		
		// Username des Schreibers (Buchstabe des Usernamens am Ende)
		String username = getUsername();
		// Only the last character of the user name is used, lowercased. Anything outside a-z and
		// 0-9 becomes 'x'; an undefined name also gives 'x'.
		if (StringTool.isDefined(username)) {
			sb.append(username.toLowerCase().substring(username.length() - 1)
				.replaceAll("[^a-z0-9]", "x"));
		} else {
			sb.append("x");
		}
		// 'v' is replaced before '0' becomes 'V', so a produced V always stands for a zero.
		// Decoders must reverse the steps in the opposite order.
		return sb.toString()
		// Klaerzeichen o durch Z ersetzen
			.replace('o', 'Z')
			// Klaerzeichen v durch Y ersetzen
			.replace('v', 'Y')
			// Klaerzeichen 0 durch V ersetzen
			.replace('0', 'V')
			// Klaerzeichen i durch X ersetzen
			.replace('i', 'X')
			// und Ergebnis in Grossbuchstaben umwandeln
			.toUpperCase();
	}
	
	/**
	 * Gibt den Username des aktuellen Uses zurück
	 * 
	 * @return Username des aktuellen Users
	 */
	private String getUsername() {
		// Without a getter, the JVM's user.name property is used.
		if (usernameGetter == null) {
			return System.getProperty("user.name");
		} else {
			return usernameGetter.getUsername();
		}
	}
	
	/**
	 * Gibt eine schöne Delimited-String-Darstellung zurück
	 * 
	 * @return schöne Delimited-String-Darstellung
	 */
	public String toNiceString() {
		// Splits the UID as 4-4-rest, for example 1F3F-E36V-5VVX. The UID must have at least 8
		// characters.
		return uid.substring(0, 4) + "-" + uid.substring(4, 8) + "-"
			+ uid.substring(8);
	}
	
	/**
	 * Liest das Datum des übergebenen String und liefert das
	 * ISO-Formatierte Datum zurück.
	 * 
	 * @param uid - String, aus dem das Datum gelesen wird
	 * @return Datum in ISO-Darstellung YYYY-MM-DD
	 * @throws IllegalArgumentException falls das Format des übergebenen Strings nicht passt
	 */
	public static String getArchivingDateISOString(String uid) throws IllegalArgumentException {
		// Only spaces are stripped here. The hyphenated 14-character form still works, because the
		// date lies in the first 4 characters, before the first hyphen.
		uid = uid.replaceAll("[ ]", "").toLowerCase();
		if (uid.length() == 12 || uid.length() == 14) {
			try {
				String date = uid.substring(0, 4)
						// Klaerzeichen
						.replace('x', 'i')
						// Ziffer zuerst ersetzen, sonst wird bereits ersetztes V ersetzt!
						.replace('v', '0').replace('y', 'v')
						// und Klaerzeichen
						.replace('z', 'o');
				String year  = Integer.toString(Integer.parseInt(date.substring(0, 2), 33) + 1976);
				String month = Integer.toString(Integer.parseInt(date.substring(2, 3), 33) - 0); // - Korrekturwert
				String day   = Integer.toString(Integer.parseInt(date.substring(3, 4), 33));
				if (month.length() == 1) {
					month = "0" + month;
				}
				if (day.equals("0")) {
					day = "31";
				} else if (day.length() == 1) {
					day = "0" + day;
				}
				return year + "-" + month + "-" + day;
			} catch (NumberFormatException ignore) { }
		}
		// A null uid fails earlier, with a NullPointerException. Bad digits are rethrown as
		// IllegalArgumentException.
		throw new IllegalArgumentException("No ArchivingVolumeUID-String (" + uid + ")");
	}
	
	/**
	 * Liest die Zeit des übergebenen String und liefert die
	 * menschliche Angabe zurück.
	 * 
	 * @param uid - String, aus dem die Zeit gelesen wird
	 * @return Zeit in menschlicher Darstellung HH:mm
	 * @throws IllegalArgumentException falls das Format des übergebenen Strings nicht passt
	 */
	public static String getArchivingTimeString(String uid) throws IllegalArgumentException {
		// Hyphens are stripped as well, because the time spans the first hyphen in the nice form.
		uid = uid.replaceAll("[ \\-]", "").toLowerCase();
		if (uid.length() == 12 || uid.length() == 14) {
			try {
				String time = uid.substring(4, 7)
						// Klaerzeichen
						.replace('x', 'i')
						// Ziffer zuerst ersetzen, sonst wird bereits ersetztes V ersetzt!
						.replace('v', '0').replace('y', 'v')
						// und Klaerzeichen
						.replace('z', 'o');
				String hour = Integer.toString(Integer.parseInt(time.substring(0, 1), 33));
				if (hour.length() == 1) {
					hour = "0" + hour;
				}
				// Minutes are octal. For example, E36 decodes to hour 14 and minute 030 in octal,
				// which is 30, giving "14:30".
				String min = Integer.toString(Integer.parseInt(time.substring(1, 3), 8));
				if (min.length() == 1) {
					min = "0" + min;
				}
				return hour + ":" + min;
			} catch (NumberFormatException ignore) { }
		}
		throw new IllegalArgumentException("No ArchivingVolumeUID-String (" + uid + ")");
	}
	
	/**
	 * Liefert Datum/Zeit als menschliche Angabe
	 * 
	 * @param uid - String, aus dem Datum/Zeit gelesen werden
	 * @return Datum/Zeit in ISO-Darstellung YYYY-MM-DD HH:mm
	 * @throws IllegalArgumentException falls das Format des übergebenen Strings nicht passt
	 */
	public static String getArchivingDateTimeString(String uid) throws IllegalArgumentException {
		return getArchivingDateISOString(uid) + " " + getArchivingTimeString(uid);
	}
	
	@Override
	public String toString() {
		return uid.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Compares text forms, so a plain String holding the same UID text also counts as equal.
		// Null never matches.
		return toString().equals(String.valueOf(obj));
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
