/*
 * Orders DicomInformation objects numerically by the first value under one tag, parsed as a
 * double. Unlike the superclass, compare skips the canCompare check, and a value that is not a
 * number makes Double.parseDouble throw NumberFormatException.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.model.DicomInformation;

public class NumericDicomInformationComparator extends SimpleDicomInformationComparator {

	public NumericDicomInformationComparator(DicomTag dicomTag) {
		super(dicomTag);
	}

	@Override
	public int compare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		double number1 = parseNumber(dicomInformation1);
		double number2 = parseNumber(dicomInformation2);
		// As numbers, "9" sorts before "10", while as strings it would sort after.
		return (int) Math.signum(Double.compare(number1, number2));
	}

	private double parseNumber(DicomInformation dicomInformation1) {
		return Double.parseDouble((String) dicomInformation1.getValues(dicomTag).firstElement());
	}

}
