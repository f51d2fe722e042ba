package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.VisusDate;

public class DateReplacer {
    private static String DATE_FORMAT = "dd.MM.yyyy";
    
    /**
     * Replaces the placeholders in the text with values of the Dicom object, if one is given,
     * and the placeholder of the current date with the current date.
     * @param text - The text. 
     * @param instance - A Dicom Object used for the placeholders; may be null.
     * @param insensitive - Selects the escaped form of the current date placeholder; also passed to the placeholder replacement.
     * @return a String with replaced placeholders
     */
    public static String replaceCurrentDate(String text, DicomObject instance, boolean insensitive) {
    	// Without an instance the text goes unchanged into the date step, and only the
    	// current-date placeholder is replaced.
    	String rc = text;
    	
    	if (instance != null) {
    		// The Dicom placeholders are replaced first, so the current-date placeholder is
    		// handled afterwards in either case.
    		rc = PlaceholderReplacer.replacePlaceholders(text,  instance,  false, insensitive);
    	}
    	
    	return StringTool.replaceString(rc, 
    			(insensitive ? "$\\{CURRENT_DATE\\}"
    					: "${CURRENT_DATE}"),
    			currentDateString());
    }
    
    /**
     * Liefert den Tagesdatum als eine Zeichenkette formatiert in dem Format 20.03.2006
     */
    protected static String currentDateString() {
    	// Formatted at call time, so each call reflects the current day.
    	return DateUtils.format(new VisusDate().getDate(), DATE_FORMAT);
    }

}
