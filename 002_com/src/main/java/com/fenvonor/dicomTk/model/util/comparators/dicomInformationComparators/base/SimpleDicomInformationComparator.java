/*
 * Compares DicomInformation objects by the first value held under one tag, as strings in
 * lexicographic order, reduced to -1, 0 or 1. canCompare requires both objects to have the tag and
 * a value for it, and compare enforces this by throwing IllegalArgumentException. Subclasses keep
 * the final canCompare and replace only compare, reusing the protected tag.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.model.DicomInformation;

public class SimpleDicomInformationComparator implements DicomInformationComparator {

	protected final DicomTag dicomTag;

	public SimpleDicomInformationComparator(DicomTag dicomTag) {
		this.dicomTag = dicomTag;
	}

	@Override
	public final boolean canCompare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		return dicomInformation1.hasKey(dicomTag)
				&& dicomInformation1.hasValue(dicomTag)
				&& dicomInformation2.hasKey(dicomTag)
				&& dicomInformation2.hasValue(dicomTag);
	}

	@Override
	public int compare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		if (!canCompare(dicomInformation1, dicomInformation2)) {
			throw new IllegalArgumentException("DicomInformation objects cannot be compared based on the specified DicomTag " + dicomTag);
		}

		String value1 = (String) dicomInformation1.getValues(dicomTag).firstElement();
		String value2 = (String) dicomInformation2.getValues(dicomTag).firstElement();
		return (int) Math.signum(value1.compareTo(value2));
	}

}
