/*
 * Reads PET series attributes from the inherited contents through typed getters. The four count
 * getters turn any read failure into a logged -1 instead of an exception. isValid requires nine
 * tags to be present. It also requires six of them (series date and time, units, counts source,
 * series type and decay correction) to hold non-empty values.
 */
package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**Module containing the attributes that describe a PET series.
 *
 */
public class PetSeriesModule extends SeriesModule {
	/**
	 * One logger is shared by all instances and is used only by the count getters below.
	 */
	private static Logger log = LoggerFactory.getInstance("jx.dicomTk");

	public PetSeriesModule(DicomElementList el) {
		super(el);
	}	
	

	public PetSeriesModule(DicomModule dm) {
		super(dm);
	}
	
	//-----------------------------------------------------------------------------
	
	public String[] getSeriesType() {
		// The value is split on commas, so "DYNAMIC,IMAGE" gives two entries. An empty value gives
		// a single empty entry.
		String type = getString(DicomTagNames.TAG_seriesType);
		return type.split(",");
	}
	
	//-----------------------------------------------------------------------------
	
	public String getUnits() {
		return getString(DicomTagNames.TAG_units);
	}

	//-----------------------------------------------------------------------------
	
	public String getCountsSource() {
		return getString(DicomTagNames.TAG_countsSource);
	}
	
	//-----------------------------------------------------------------------------
	
	public String getReprojectionMethod() {
		return getString(DicomTagNames.TAG_reprojectionMethod);
	}
	
	//-----------------------------------------------------------------------------
	
	public int getNumberOfRRIntervals() {
		// Any exception thrown by getInt is logged and reported as -1. Callers must treat -1 as
		// "could not be read" rather than as a count. The same holds for the three count getters
		// below.
		try {
			return getInt(DicomTagNames.TAG_numberOfRRIntervals);
		} catch (Exception e) {
			log.error("Reading of number of RR intervals failed: ", e);
			return -1;
		}
	}
	
	//-----------------------------------------------------------------------------
	
	public int getNumberOfTimeSlots() {
		try {
			return getInt(DicomTagNames.TAG_numberOfTimeSlots);
		} catch (Exception e) {
			log.error("Reading of number of time slots failed: ", e);
			return -1;
		}
	}
	
	//-----------------------------------------------------------------------------
	
	public int getNumberOfTimeSlices() {
		try {
			return getInt(DicomTagNames.TAG_numberOfTimeSlices);
		} catch (Exception e) {
			log.error("Reading of number of time slices failed: ", e);
			return -1;
		}
	}
	
	//-----------------------------------------------------------------------------
	
	public int getNumberOfSlices() {
		try {
			return getInt(DicomTagNames.TAG_numberOfSlices);
		} catch (Exception e) {
			log.error("Reading of number of slices failed: ", e);
			return -1;
		}
	}
 	
	//-----------------------------------------------------------------------------
	
	public String[] getCorrectedImage() {
		// The cast throws ClassCastException if getValues returns anything other than a String
		// array.
		return (String[]) getValues(DicomTagNames.TAG_correctedImage);
	}
	
	//-----------------------------------------------------------------------------
	
	public String getDecayCorrection() {
		return getString(DicomTagNames.TAG_decayCorrection);
	}
	
	//-----------------------------------------------------------------------------
	
	/**
	 * Returns the collimator type.
	 */
	public String getCollimatorType() {
		return getString(DicomTagNames.TAG_collimatorType);
	}
	
	//-----------------------------------------------------------------------------		

	/**Validates the data for completeness.
	 * @return true if data is complete.
	 */
	@Override
	public boolean isValid() throws InvalidDataException {
		// Each string tag is first tested for presence in contents, so its getter runs only for an
		// element that exists. The value then must not equal the empty string.
		if (!contents.hasDicomElement(DicomTagNames.TAG_seriesDate))
			return false;
		else
			if ("".equals(getSeriesDate()))
				return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_seriesTime))
			return false;
		else
			if ("".equals(getSeriesTime()))
				return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_units))
			return false;
		else
			if ("".equals(getUnits()))
				return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_countsSource))
			return false;
		else
			if ("".equals(getCountsSource()))
				return false;
		
		// The parts are joined without separators, so this fails only when every part is empty.
		// For example, "" gives [""] and "," gives no parts, and both fail. "STATIC," joins to
		// "STATIC" and passes.
		if (!contents.hasDicomElement(DicomTagNames.TAG_seriesType))
			return false;
		else
			if ("".equals(String.join("", getSeriesType())))
				return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_decayCorrection))
			return false;
		else
			if ("".equals(getDecayCorrection()))
				return false;
		
		// These last three tags only need to exist. Their values, even a slice count of zero, are
		// not inspected.
		if (!contents.hasDicomElement(DicomTagNames.TAG_numberOfSlices))
			return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_correctedImage))
			return false;
		
		if (!contents.hasDicomElement(DicomTagNames.TAG_collimatorType))
			return false;
		
		return true;
	}

	//-----------------------------------------------------------------------------
	
}
