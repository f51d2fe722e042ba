/*
 * A PlainDocument that accepts only characters from a configured set, inserting them one at a
 * time. An optional separator is added to the set, and a separator is inserted when typing lands
 * on an existing one. When the set is exactly ISODATECHARS or TIMECHARS, checkISODATE or checkTIME
 * runs after each character. They add "-", ":" or "." at fixed lengths, and the date check removes
 * characters that make the month or day invalid. getFilter offers a lazily built name-to-set map.
 */
package com.fenvonor.jiveX.tools.swing;

import java.util.Hashtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTextFilter extends PlainDocument {

    /**
     * Built on the first getFilter call; TEXTCHARS is not included.
     */
    private static Hashtable theFilter = null;

    public static final String LOWCHARS = "abcdefghijklmnopqrstuvwxyz";
    public static final String UPPERCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String DATECHARS = "0123456789";
    public static final String IDCHARS = "0123456789.";
    public static final String NAMECHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.^*";
    public static final String SEXCHARS = "MFOmfo";
    public static final String LOWERUPPER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String TIMECHARS = "0123456789.:";
    public static final String TEXTCHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";
    
    public static final String ISODATECHARS = "0123456789-";
    public static final String ISODATEINIT = "XXXX-XX-XX";
    public static final String DATEINIT = "XX/XX/XXXX";
    protected String acceptedchars = null;
    protected String seperator = null;
    protected String initStr = "";

    public JTextFilter() {
        // Uses the ISO date filter with no separator.
        this(ISODATECHARS, null);
    }

    public JTextFilter(String acceptedchars, String seperator) {
	this.acceptedchars = acceptedchars;
	// If the separator is missing from the set, it is appended, for example DATECHARS with "/".
	// The new string then no longer equals ISODATECHARS or TIMECHARS, so insertString's date and
	// time checks are skipped.
	if (seperator != null) {
	    this.seperator = seperator;
	    if (acceptedchars.indexOf(seperator) == -1) {
		this.acceptedchars = acceptedchars + seperator;
	    }
	}
    }

    public static Hashtable getFilter() {
	if (theFilter == null) {
	    theFilter = new Hashtable();
	    theFilter.put("LOWCHARS", LOWCHARS);
	    theFilter.put("UPPERCHARS", UPPERCHARS);
	    theFilter.put("DATECHARS", DATECHARS);
	    theFilter.put("NAMECHARS", NAMECHARS);
	    theFilter.put("SEXCHARS", SEXCHARS);
	    theFilter.put("IDCHARS", IDCHARS);
	    theFilter.put("LOWERUPPER", LOWERUPPER);
	    theFilter.put("TIMECHARS", TIMECHARS);
            theFilter.put("ISODATECHARS", ISODATECHARS);
            theFilter.put("ISODATEINIT", ISODATEINIT);
            theFilter.put("DATEINIT", DATEINIT);
	}
	return theFilter;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        String s, text = "";

        text = getText(0, getLength());

        if (str == null) {
	    return;
        }
        if (str.equals(initStr)) {
            super.insertString(0, str, attr);
        }
        if (text.length() < initStr.length()) {
            text = initStr;
        }
        // Fires when offset sits exactly on a separator already in the text; a separator is
        // inserted there and typing continues after it.
        if (seperator != null && offset == text.indexOf(seperator, offset)) {
            super.insertString(offset, seperator, attr);
            offset++;
        }

        /**
         **  test elements of string
         **/
        for (int i = 0; i < str.length(); i++) {
            // Stops at the first rejected character, while earlier characters stay inserted; for
            // example, "12a3" inserts only "12".
            if (acceptedchars.indexOf(String.valueOf(str.charAt(i))) == -1) {
                return;
            }
            s = str.substring(i, i + 1);
            int before = getLength();
            super.insertString(offset, s, attr);

// If character is an illegal date format then don't insert it.
            if (acceptedchars.equals(ISODATECHARS)) {
                try {
                    // A false result or an unparsable month or day removes the character just
                    // inserted. A BadLocationException leaves it in place.
                    if (!checkISODATE(offset, attr)) {
                        super.remove(offset, 1);
		    }
		}
		catch(BadLocationException bl) {}
		catch(NumberFormatException nf) {
		    super.remove(offset, 1);
		}
	    }
	    else if (acceptedchars.equals(TIMECHARS)) {
                try {
                    if (!checkTIME(offset, attr)) {
                        super.remove(offset, 1);
		    }
		}
		catch(BadLocationException bl) {}
	    }
            offset += getLength() - before;
        }
    }

    /**
     * Decides by total length after the insertion. At length 4 it inserts "-" after the year. At
     * length 7 it parses the month from positions 5 to 7, requires 1 to 12, and then inserts "-".
     * At length 10 it requires a day from 1 to 31. Anything longer fails. For example, "2024-13"
     * fails and the "3" is removed.
     */
    public boolean checkISODATE(int offset, AttributeSet attr) throws BadLocationException, NumberFormatException {
        String temp = "", text = getText(0, getLength());
        int monat, tag;
	if(text.length()<4) {
	    return true;
	}
	else if(text.length()==4) {
	    super.insertString(offset+1, "-", attr);
	    return true;
	} else if(text.length() < 7) {
	    return true;
	}
	else if(text.length() ==7) {
	    temp = text.substring(5,7);
	    monat=Integer.parseInt(temp);
	    if( monat >0 && monat <13 ) {
		super.insertString(offset+1, "-", attr);
		return true;
	    }
	    else return false;
	}
	else if(text.length()<10) {
	    return true;
	}
	else if (text.length()==10) {
	    temp = text.substring(8,10);
	    tag=Integer.parseInt(temp);
	    if( tag >0 && tag <32 ) {
		return true;
	    }
	    else return false;
	}
	else return false;
    }

    /**
     * At lengths 2 and 5 it inserts ":", and at length 8 it inserts ".". For example, "12" becomes
     * "12:" and "12:34:56" becomes "12:34:56.". It always returns true, so no value range is
     * checked.
     */
    public boolean checkTIME(int offset, AttributeSet attr) throws BadLocationException, NumberFormatException {
        String text = getText(0, getLength());
	
	if(text.length()<2) {
	    return true;
	}
	else if(text.length()==2) {
            super.insertString(offset+1, ":", attr);
	    return true;
	} else if(text.length() < 5) {
	    return true;
	}
	else if(text.length()==5) {
            super.insertString(offset+1, ":", attr);
            return true;
    	} else if(text.length() < 8) {
            return true;
	}
	else if(text.length()==8) {
            super.insertString(offset+1, ".", attr);
            return true;
	}
	return true;
   }


}
