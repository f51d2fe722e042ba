/*
 * Builds a 30-character identifier for a license key from a fixed prefix, the current local time,
 * one user-name character and eight random digits, or restores one from stored bytes. toString
 * joins the characters, equals and hashCode use that string, and getCS sums the raw characters.
 */
package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.BasicDateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * UID for license keys
 *
 *
 */
public class LicenseKeyUID implements Serializable {
    private static volatile Logger logger = LoggerFactory
	    .getInstance("jx.lic.LicenseKeyUID");

    public static final long serialVersionUID = 5136607987526694171L;
    /**
     * Shared by every instance and seeded once when the class is initialized.
     */
    private static Random rd = new Random(System.currentTimeMillis());
    // stores : "VISUS", yyyyMMddHHmmssSS, one user name char, 8 random digits
    private final char keyData[] = new char[30];

    public LicenseKeyUID() {

	keyData[0] = 'V';
	keyData[1] = 'I';
	keyData[2] = 'S';
	keyData[3] = 'U';
	keyData[4] = 'S';

	// 5,6,7,8
	Calendar cal = new GregorianCalendar();
	// Each field is zero-padded to a fixed width so later fields keep their positions; for
	// example, month index 2 becomes "03".
	String text = Integer.toString(cal.get(Calendar.YEAR));
	while (text.length() < 4) {
	    text = "0" + text;
	}
	text.getChars(0, 4, keyData, 5);

	// 9,10
	text = Integer.toString(cal.get(Calendar.MONTH) + 1);
	while (text.length() < 2) {
	    text = "0" + text;
	}
	text.getChars(0, 2, keyData, 9);

	// 11,12
	text = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
	while (text.length() < 2) {
	    text = "0" + text;
	}
	text.getChars(0, 2, keyData, 11);

	// 13,14
	text = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
	while (text.length() < 2) {
	    text = "0" + text;
	}
	text.getChars(0, 2, keyData, 13);

	// 15,16
	text = Integer.toString(cal.get(Calendar.MINUTE));
	while (text.length() < 2) {
	    text = "0" + text;
	}
	text.getChars(0, 2, keyData, 15);

	// 17,18
	text = Integer.toString(cal.get(Calendar.SECOND));
	while (text.length() < 2) {
	    text = "0" + text;
	}
	text.getChars(0, 2, keyData, 17);

	// 19,20
	text = Integer.toString(cal.get(Calendar.MILLISECOND));
	while (text.length() < 2) {
	    text = "0" + text;
	}
	// Only the first two digits of the milliseconds are kept: 123 ms stores "12" and 7 ms stores
	// "07".
	text.getChars(0, 2, keyData, 19);

	// 21
	int num = 1;
	String user = System.getProperty("user.name");
	if (user == null || user.length() <= 1) {
	    keyData[21] = 'x';
	} else {
	    keyData[21] = System.getProperty("user.name").charAt(0);
	    try {
		// Reads the second name character as a base-36 digit: 'b' gives 11, so eleven numbers are
		// drawn and only the last is kept. A non-digit such as '.' falls back to 'x' and one draw.
		num = Integer.valueOf(new String(Character.valueOf(
			System.getProperty("user.name").charAt(1)).toString()),
			36).intValue();
	    } catch (Exception e) {
		keyData[21] = 'x';
		num = 1;
	    }

	}

	// 22-29: the second user name char (base 36) picks how many random numbers are drawn
	int i = 0;
	while (i < num) {
	    // Yields 0 to 99999998, which the padding below turns into exactly eight digits.
	    text = Integer.toString(rd.nextInt(99999999));
	    i++;
	}
	while (text.length() < 8) {
	    text = "0" + text;
	}
	text.getChars(0, 8, keyData, 22);
    }

    public LicenseKeyUID(byte[] data) {
	// Decodes each byte on its own with the platform charset; at most 30 bytes fit, and unfilled
	// positions stay as the zero character.
	byte[] data2 = new byte[1];
	for (int i = 0; i < data.length; i++) {
	    data2[0] = data[i];
	    this.keyData[i] = new String(data2).charAt(0);
	}
    }

    @Override
    public String toString() {
	String ret = "";
	for (int i = 0; i < keyData.length; i++) {
	    ret += Character.valueOf(keyData[i]).toString();
	}
	return ret;

    }

    @Override
    public boolean equals(Object obj) {
	// Any object whose toString gives the same text counts as equal.
	return obj != null && this.toString().equals(String.valueOf(obj.toString()));
    }

    @Override
    public int hashCode() {

	return this.toString().hashCode();
    }

    public Date getTimestamp() {
	Date ret = null;
	try {
	    // Characters 5 to 20 hold the sixteen-digit time; on a parse failure the error is logged
	    // and null is returned.
	    ret = BasicDateUtils.parseToDate(this.toString().substring(5, 21),
		    "yyyyMMddHHmmssSS");
	} catch (Exception e) {
	    logger.error("getTimestamp failed:" + e, e);
	}

	return ret;
    }

    protected int getCS() {
	int ret = 0;
	for (int i = 0; i < keyData.length; i++) {
	    ret += keyData[i];
	}
	return ret;
    }
}
