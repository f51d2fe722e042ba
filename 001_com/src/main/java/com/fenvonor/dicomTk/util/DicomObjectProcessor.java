package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;

/**
 * This interface is used to hand over every processed slice of a
 * multiframe object to its {@link #process(DicomObject)} method for
 * processing the data of each slice.
 */
public interface DicomObjectProcessor
{
	/**
	 * Processes data of the slice.
	 * 
	 * @param sliceData Description of the slice data contained in the object.
	 * @throws CommonDicomException In case of errors.
	 */
	public void process(DicomObject sliceData) throws CommonDicomException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException;
}
