/*
 * Callback that computes the value objects for an element from its current element and surrounding
 * list.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.DicomElement;

public interface ValueProvider {
	Object[] computeValues(DicomElement src, DicomElementList elements) throws CommonDicomException;
}
