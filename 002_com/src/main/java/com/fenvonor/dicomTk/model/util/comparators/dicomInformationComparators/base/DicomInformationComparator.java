package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base;

import com.fenvonor.dicomTk.model.DicomInformation;

import java.util.Comparator;

/**
 * A Comparator that can refuse a pair. Callers check canCompare first, because the base and
 * cascaded comparators throw IllegalArgumentException when it is false.
 */
public interface DicomInformationComparator extends Comparator<DicomInformation> {

	/**
	 * Tests if this comparator can compare the specified DicomTags of both specified DicomInformation objects.
	 * <p>
	 * This could be the case if the both objects contain the specified DicomTags with having a value.
	 * </p>
	 * 
	 * @return true if the specified DicomInformation objects can be compared by this comparator.
	 */
	boolean canCompare(DicomInformation dicomInformation1, DicomInformation dicomInformation2);

}
