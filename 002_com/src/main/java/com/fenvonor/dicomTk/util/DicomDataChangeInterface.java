/*
 * Contract for code that edits a parsed DICOM object in place through applyChanges, which may fail
 * with any of the listed DICOM exceptions.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;

public interface DicomDataChangeInterface {

	public void applyChanges(DicomObject dob)
			throws CommonDicomException, NoValidDicomObjectException,
			UnsupportedTransferSyntaxException,
			UnsupportedDicomObjectException;
}
