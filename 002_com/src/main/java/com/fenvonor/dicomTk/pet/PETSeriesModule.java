/*
 * Exposes the PET-specific series attributes on top of the general series module, returning text
 * tags as stored and counts as integers. The count getters turn any read failure into a logged
 * error and a value of -1. isValid checks that the required attributes are present, and that the
 * text ones are also non-empty.
 */
package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class PETSeriesModule extends SeriesModule {
	/** logger */
	private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

	public PETSeriesModule(final DicomElementList dicomContent) {
		super(dicomContent);
	}

	public PETSeriesModule(final DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Splits on commas without trimming, so "DYNAMIC,IMAGE" gives two entries and a value with no
	 * comma gives one.
	 */
	public String[] getSeriesType() {
		return getString(DicomTagNames.TAG_seriesType).split(",");
	}

	public String getUnits() {
		return getString(DicomTagNames.TAG_units);
	}

	public String getCountsSource() {
		return getString(DicomTagNames.TAG_countsSource);
	}

	public String getReprojectionMethod() {
		return getString(DicomTagNames.TAG_reprojectionMethod);
	}

	/**
	 * Catches every exception, so -1 stands for any failure to read the value; callers must test
	 * for it before using the count.
	 */
	public int getNumberOfRRIntervals() {
		try {
			return getInt(DicomTagNames.TAG_numberOfRRIntervals);
		} catch (final Exception e) {
			logger.error("Reading of number of RR intervals failed: ", e);
			return -1;
		}
	}

	public int getNumberOfTimeSlots() {
		try {
			return getInt(DicomTagNames.TAG_numberOfTimeSlots);
		} catch (final Exception e) {
			logger.error("Reading of number of time slots failed: ", e);
			return -1;
		}
	}

	public int getNumberOfTimeSlices() {
		try {
			return getInt(DicomTagNames.TAG_numberOfTimeSlices);
		} catch (final Exception e) {
			logger.error("Reading of number of time slices failed: ", e);
			return -1;
		}
	}

	public int getNumberOfSlices() {
		try {
			return getInt(DicomTagNames.TAG_numberOfSlices);
		} catch (final Exception e) {
			logger.error("Reading of number of slices failed: ", e);
			return -1;
		}
	}

	/**
	 * Casts the raw value array to String[], so it expects getValues to hold strings for this tag.
	 */
	public String[] getCorrectedImage() {
		return (String[])getValues(DicomTagNames.TAG_correctedImage);
	}

	public String getDecayCorrection() {
		return getString(DicomTagNames.TAG_decayCorrection);
	}

	public String getCollimatorType() {
		return getString(DicomTagNames.TAG_collimatorType);
	}

	/**
	 * The && chain short-circuits in order, so each getter runs only after hasDicomElement
	 * confirms its tag. Slices, corrected image and collimator type need only be present, while
	 * the six text tags must also differ from the empty string.
	 */
	@Override
	public boolean isValid() throws InvalidDataException {
		return contents.hasDicomElement(DicomTagNames.TAG_seriesDate) && !"".equals(getSeriesDate())
				&& contents.hasDicomElement(DicomTagNames.TAG_seriesTime) && !"".equals(getSeriesTime())
				&& contents.hasDicomElement(DicomTagNames.TAG_units) && !"".equals(getUnits())
				&& contents.hasDicomElement(DicomTagNames.TAG_countsSource) && !"".equals(getCountsSource())
				&& contents.hasDicomElement(DicomTagNames.TAG_seriesType) && !"".equals(getString(DicomTagNames.TAG_seriesType))
				&& contents.hasDicomElement(DicomTagNames.TAG_decayCorrection) && !"".equals(getDecayCorrection())
				&& contents.hasDicomElement(DicomTagNames.TAG_numberOfSlices)
				&& contents.hasDicomElement(DicomTagNames.TAG_correctedImage)
				&& contents.hasDicomElement(DicomTagNames.TAG_collimatorType);
	}
}
