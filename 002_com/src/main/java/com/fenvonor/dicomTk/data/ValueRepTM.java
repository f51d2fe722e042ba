/*
 * Holds DICOM time strings, turning them into Date objects and back with the inherited formater,
 * and builds TM elements for the start and end of a time range. parse normalises a string to 13
 * characters before handing it to the formatter; checkCharacters reuses parse, so any string parse
 * rejects is rejected as a value.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

import java.util.Date;

/**
 * Time
 */
public class ValueRepTM extends DateTimeBasedValueRep {
	
	private static final int maxLength = 16;
	
	public ValueRepTM(DicomTag dicomTag) {
		super(dicomTag);
	}
	
	public ValueRepTM(DicomTag dicomTag, Date date) {
		super(dicomTag);
		setValueAsDate(date);
	}
	
	public ValueRepTM(DicomTag dicomTag, 
			Date date, 
			boolean showMillis) {
		super(dicomTag);
		setValueAsDate(date, showMillis);
	}
	
	public ValueRepTM(DicomTag dicomTag, String data) 
			throws InvalidDataException {
		super(dicomTag);
		
		// A null or empty string leaves the element with no value; anything else becomes the
		// single value and is checked at once, so a bad time throws here.
		if (data == null || data.equals(""))
			return;
		
		value = new String[1];
		value[0] = data;
		valueMultiplication = value.length;
		check();
	}
	
	@Override
	public final String getValueRepresentation() {
		return "TM";
	}
	
	private String deleteChar(String s, char c) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char myChar = s.charAt(i);
			if (myChar != c)
				sb.append(myChar);
		}
		return sb.toString();
	}
	
	@Override
	protected Date parse(String _value) throws InvalidDataException {
		// Null or empty input yields null. Colons are dropped, three zeros are put after the
		// seventh character, the result is cut to 13 characters and padded with '0', using '.' at
		// index 6; for example "1430" becomes "143000.000000" and "14:30:15.5" becomes
		// "143015.000500".
		if (_value == null || _value.length() == 0)
			return null;
		_value = _value.trim();
		if (_value.indexOf(':') > -1)
			_value = deleteChar(_value, ':');
		if (_value.length() > 7) {
			_value = _value.substring(0, 7) + "000" + _value.substring(7);
			if (_value.length() > 13)
				_value = _value.substring(0, 13);
		}
		int l = _value.length();
		char append[] = new char[13-l];
		for (int i=l; i<13; i++)
			if (i == 6)
				append[i-l] = '.';
			else
				append[i-l] = '0';
		_value += new String(append);
		try {
			return formater.parse(_value);
		}
		catch (Exception e) {
			throw new InvalidDataException("Invalid Value for tag " + dicomTag + " (VR TM): " + _value, e);
		}
	}
	
	@Override
	public String getStringFromDate(Date date) {
		if (date != null) {
			// Everything from the first '.' on is dropped, so fractions of a second are never
			// written back.
			String time = formater.format(date);
			if (time.indexOf('.') != -1)
				time = time.substring(0, time.indexOf('.'));
			return time;
		}
		else
			return "";
	}
	
	@Override
	public int getMaxStringLength() {
		return maxLength;
	}
	
	@Override
	public void checkCharacters(String data) 
			throws InvalidDataException {
		parse(data);
	}
	
	@Override
	public DateTimeBasedValueRep getEndRangeDicomElement() 
			throws InvalidDataException {
		if (hasRangeEnd())
			return new ValueRepTM(dicomTag, getRangeEnd());
		else
			return null;
	}
	
	@Override
	public DateTimeBasedValueRep getStartRangeDicomElement() 
			throws InvalidDataException {
		if (hasRangeStart())
			return new ValueRepTM(dicomTag, getRangeStart());
		else
			return null;
	}

}
