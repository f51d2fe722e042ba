/*
 * Combines several comparators into one ordering in which the first comparator that finds a
 * difference decides and later ones only break ties. A pair may be compared only when every
 * contained comparator can compare it; otherwise compare throws IllegalArgumentException.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base;

import com.fenvonor.dicomTk.model.DicomInformation;

public class CascadedDicomInformationComparator implements DicomInformationComparator {

	private final DicomInformationComparator[] comparators;

	public CascadedDicomInformationComparator(DicomInformationComparator... comparators) {
		this.comparators = comparators;
	}

	@Override
	public final boolean canCompare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		for (DicomInformationComparator comparator : comparators) {
			if (!comparator.canCompare(dicomInformation1, dicomInformation2)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public final int compare(DicomInformation dicomInformation1, DicomInformation dicomInformation2) {
		if (!canCompare(dicomInformation1, dicomInformation2)) {
			throw new IllegalArgumentException("DicomInformation objects cannot be compared based on the specified DicomTags.");
		}

		// Constructor argument order sets priority. With no comparators, canCompare returns true
		// and compare returns 0.
		for (DicomInformationComparator comparator : comparators) {
			int result = comparator.compare(dicomInformation1, dicomInformation2);
			if (result != 0) {
				return result;
			}
		}

		return 0;
	}

}
