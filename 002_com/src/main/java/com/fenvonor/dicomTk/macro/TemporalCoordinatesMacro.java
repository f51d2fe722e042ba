package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepUL;

/**
 * The Class TEMPORAL COORDINATES MACRO.
 * 
 */
public class TemporalCoordinatesMacro extends DicomModule {

	/**
	 * Instantiates a new temporal coordinates macro.
	 * 
	 * @param dicomModule
	 *            the dicom module
	 */
	public TemporalCoordinatesMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Instantiates a new temporal coordinates macro.
	 */
	public TemporalCoordinatesMacro() {
	}

	/**
	 * Gets the temporal range type.
	 * 
	 * @return the temporal range type
	 */
	public String getTemporalRangeType() {
		return getString(DicomTagNames.TAG_temporalRangeType);
	}

	/**
	 * Sets the temporal range type.
	 * 
	 * @param type
	 *            the new temporal range type
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setTemporalRangeType(String type) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_temporalRangeType, type));
	}

	/**
	 * Sets the referenced sample positions.
	 * 
	 * @param data
	 *            the data
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setReferencedSamplePositions(long[] data) throws InvalidDataException {
		// UL holds unsigned 32-bit values, 0 to 4294967295, so a long array is used to carry
		// values above Integer.MAX_VALUE.
		insertDicomElement(new ValueRepUL(DicomTagNames.TAG_referencedSamplePositions, data));
	}

	/**
	 * Gets the referenced sample positions.
	 * 
	 * @return the referenced sample positions
	 */
	public long[] getReferencedSamplePositions() {
		// Returns null when the element is absent; the cast assumes the element under this tag is
		// a ValueRepUL, otherwise a ClassCastException is thrown.
		DicomElement elem = getDicomElement(DicomTagNames.TAG_referencedSamplePositions);
		if (elem != null) {
			return ((ValueRepUL) elem).getValueDirect();
		}
		return null;
	}

	/**
	 * Sets the referenced time offsets.
	 * 
	 * @param data
	 *            the data
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setReferencedTimeOffsets(String[] data) throws InvalidDataException {
		// Offsets are passed as decimal strings because the DS value representation keeps them as
		// text.
		insertDicomElement(new ValueRepDS(DicomTagNames.TAG_referencedTimeOffsets, data));
	}

	/**
	 * Gets the referenced time offsets.
	 * 
	 * @return the referenced time offsets
	 */
	public String[] getReferencedTimeOffsets() {
		// Null when the tag is absent; a non-DS element under this tag would fail the cast.
		DicomElement elem = getDicomElement(DicomTagNames.TAG_referencedTimeOffsets);
		if (elem != null) {
			return ((ValueRepDS) elem).getValues();
		}
		return null;
	}

	/**
	 * Sets the referenced date time.
	 * 
	 * @param data
	 *            the data
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setReferencedDateTime(String[] data) throws InvalidDataException {
		insertDicomElement(new ValueRepDS(DicomTagNames.TAG_referencedDateTime, data));
	}

	/**
	 * Gets the referenced date time.
	 * 
	 * @return the referenced date time
	 */
	public String[] getReferencedDateTime() {
		// Same contract as the time offsets getter: null when absent, and the stored element must
		// be a ValueRepDS.
		DicomElement elem = getDicomElement(DicomTagNames.TAG_referencedDateTime);
		if (elem != null) {
			return ((ValueRepDS) elem).getValues();
		}
		return null;
	}
}
