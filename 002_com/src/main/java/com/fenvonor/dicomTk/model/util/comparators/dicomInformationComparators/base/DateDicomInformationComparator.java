/*
 * Orders DicomInformation objects by the Date stored under one tag, read from each object's
 * DicomObject. Unlike the superclass, compare does not call canCompare first, and the
 * Date.compareTo result passes through signum, so it is always -1, 0 or 1.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.model.DicomInformation;

import java.util.Date;

public class DateDicomInformationComparator extends SimpleDicomInformationComparator {

	public DateDicomInformationComparator(DicomTag dicomTag) {
		super(dicomTag);
	}

	@Override
	public int compare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		Date date1 = parseDate(dicomInformation1);
		Date date2 = parseDate(dicomInformation2);
		return (int) Math.signum(date1.compareTo(date2));
	}

	private Date parseDate(DicomInformation dicomInformation) {
		return dicomInformation.getDicomObject().getDate(dicomTag);
	}

}
