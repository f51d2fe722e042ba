/*
 * Converts DICOM TM time values to and from VARCHAR text in the pattern HH:mm:ss.SSSSSS. A single
 * time is formatted from one entry of the element, while a range is written as start, separator,
 * end with either side optional, and parsed back the same way into range matching. The shared
 * static formatter is locked around the range parsing and the formatting calls.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

public class TimeDicomDbTypeConverter extends DefaultDicomDbTypeConverter {

	private static final String pattern = "HH:mm:ss.SSSSSS";

	private static final SyncSimpleDateFormat dateFormatter =
	SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	
	/**
	 * Character between start and end of a range text; subclasses may assign another one.
	 */
	protected static char separator = '/';

	@Override
	public int getDicomColumnMetaDataType() {
		return Types.VARCHAR;
	}

	@Override
	public int getDicomColumnMetaDataSize() {
		// 15, the length of the time pattern.
		return pattern.length();
	}

	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		// Elements holding no values map to null.
		if ((dicomElement == null) || (dicomElement.getValueMultiplication() < 1)) {
			return null;
		}

		ValueRepTM element = (ValueRepTM) dicomElement;

		// A single value is read from the entry at the given index.
		if (element.isRange() == false) {
			Date[] val = (Date[]) element.getElementObjects();
	
			// Null when the array is absent, too short for the index, or holds no time at that
			// position.
			if ((val == null) || (val.length <= index) || (val[index] == null)) {
				return null;
			}
	
			synchronized (dateFormatter) {
				return dateFormatter.format(val[index]);
			}
		} else {
			StringBuffer sb = null;
			// A range with a start gives e.g. "08:30:00.000000/" followed by the end time if there
			// is one; a range with only an end gives "/" followed by that end.
			if (element.hasRangeStart()) {
				synchronized (dateFormatter) {
					sb = new StringBuffer(dateFormatter.format(element.getStart()) + separator);
					if (element.hasRangeEnd()) {
						sb.append(dateFormatter.format(element.getEnd()));
					}
				}
			} else {
				synchronized (dateFormatter) {
					sb = new StringBuffer(separator + dateFormatter.format(element.getEnd()));
				}
			}
			return sb.toString();
		}
	}

	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepTM element = null;
		try {
			// Null or empty text gives an element with the tag and no value.
			if ((dbObject == null) || dbObject.equals("")) {
				element = new ValueRepTM(getDicomTag());
			} else if (dbObject instanceof String) {
				String value = (String) dbObject;
				int index = value.indexOf(separator);
				if (index >= 0) {
					// range value "start<separator>end", either side may be empty
					element = new ValueRepTM(getDicomTag());
					Date lower = null;
					Date upper = null;
					// A separator at position 0 means no lower bound, e.g. "/10:00:00.000000" sets
					// only the upper bound.
					if (index != 0) {
						synchronized (dateFormatter) {
							lower = dateFormatter.parse(value.substring(0, index));
						}
					}
					// A trailing separator, as in "08:00:00.000000/", leaves the upper bound null.
					if (index != value.length() - 1) {
						synchronized (dateFormatter) {
							upper = dateFormatter.parse(value.substring(index + 1));
						}
					}
					element.setRangeMatching(lower, upper);

				} else {
					element = new ValueRepTM(getDicomTag(), dateFormatter.parse((String) dbObject));
				}
			} else {
				element = new ValueRepTM(getDicomTag(), dateFormatter.parse((String) dbObject));
			}
			return element;
		} catch (ParseException e) {
			// Parse failures are rethrown as InvalidDataException carrying the tag and the raw
			// value.
			throw new InvalidDataException("Illegal Value for Date. Tag: " + getDicomTag() + " value: " + dbObject + " (" + e + ")", e);
		}
	}
}
