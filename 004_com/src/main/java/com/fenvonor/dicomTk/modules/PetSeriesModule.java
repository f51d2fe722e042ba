package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * PET-specific accessors on top of SeriesModule. The integer getters return -1 instead of
 * throwing, and the list getters split a single string value on commas.
 */
public class PetSeriesModule extends SeriesModule {

    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

    public PetSeriesModule(DicomElementList contents) {
        super(contents);
    }

    public PetSeriesModule(DicomModule parentModule) {
        super(parentModule);
    }

    /**
     * Text des Schlüsselbegriffs "Series Type": Beschreibung des Bildinhalts für eine Bildserie.
     *
     * @return Text des Schlüsselbegriffs "Series Type"
     */
    public String[] getSeriesTypes() {
        // An empty value yields a one-element array holding the empty string. Trailing empty
        // entries are dropped, so "A,B," gives two entries.
        return getString(DicomTagNames.TAG_seriesType).split(",");
    }

    /**
     * @see #getSeriesDate()
     */
    public String getSeriesDate2() {
        return getString(DicomTagNames.TAG_seriesDate);
    }

    /**
     * Verwendeter Emissions-Datensatz
     *
     * @return Emissions-Datensatz
     */
    public String getCountsSource() {
        return getString(DicomTagNames.TAG_countsSource);
    }

    /**
     * Beschreibung der Rekonstruktionsmethode zur Generierung der Bilddaten
     *
     * @return Rekonstruktionsmethode
     */
    public String getReprojectionMethod() {
        return getString(DicomTagNames.TAG_reprojectionMethod);
    }

    /**
     * Benutzerdefinierte Anzahl der RR-Intervalle pro Zeitscheibe
     *
     * @return Anzahl der RR-Intervalle pro Zeitscheibe
     */
    public int getNumberOfRRIntervals() {
        // Any failure while reading is logged and mapped to -1. Callers must treat a negative
        // result as "not available", not as a count.
        try {
            return getInt(DicomTagNames.TAG_numberOfRRIntervals);
        } catch (Exception e) {
            logger.error("Reading of number of RR intervals failed: ", e);
            return -1;
        }
    }

    /**
     * Benuterdefinierte Anzahl der Zeitscheibenintervalle pro RR-Intervall
     *
     * @return Anzahl der Zeitscheibenintervalle pro RR-Intervall
     */
    public int getNumberOfTimeSlots() {
        // Same -1 fallback on failure as getNumberOfRRIntervals.
        try {
            return getInt(DicomTagNames.TAG_numberOfTimeSlots);
        } catch (Exception e) {
            logger.error("Reading of number of time slots failed: ", e);
            return -1;
        }
    }

    /**
     * Benuterdefinierte Anzahl der Zeitscheiben pro Zeitintervall
     *
     * @return Anzahl der Zeitscheiben pro Zeitintervall
     */
    public int getNumberOfTimeSlices() {
        // Same -1 fallback on failure as getNumberOfRRIntervals.
        try {
            return getInt(DicomTagNames.TAG_numberOfTimeSlices);
        } catch (Exception e) {
            logger.error("Reading of number of time slices failed: ", e);
            return -1;
        }
    }

    /**
     * User defined number of slices per emission or transmission rotation
     *
     * @return Number of slices
     */
    public int getNumberOfSlices() {
        // Same -1 fallback on failure as getNumberOfRRIntervals.
        try {
            return getInt(DicomTagNames.TAG_numberOfSlices);
        } catch (Exception e) {
            logger.error("Reading of number of slices failed: ", e);
            return -1;
        }
    }

    /**
     * Beschreibung der Art der durchgeführten Datenkorrektur
     *
     * @return Durchgeführte Datenkorrektur
     */
    public String[] getCorrectedImage() {
        // Same comma split as getSeriesTypes: an empty value gives one empty entry.
        return getString(DicomTagNames.TAG_correctedImage).split(",");
    }

    /**
     * Art der angewendeten radioaktiven Zerfallskorrektur.
     *
     * @return Zerfallskorrektur
     */
    public String getDecayCorrection() {
        return getString(DicomTagNames.TAG_decayCorrection);
    }

    /**
     * @return Kollimatortyp
     */
    public String getCollimatorType() {
        return getString(DicomTagNames.TAG_collimatorType);
    }

    /**
     * Returns false at the first required element that is absent or, for most of them, empty.
     * numberOfSlices, correctedImage and collimatorType are only tested for presence, so empty
     * values there still pass.
     */
    @Override
    public boolean isValid() throws InvalidDataException {

        // Presence is tested before each value, so a missing element ends the check without its
        // getter being called.
        if (!contents.hasDicomElement(DicomTagNames.TAG_seriesDate))
            return false;
        if ("".equals(getSeriesDate()))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_seriesTime))
            return false;
        if ("".equals(getSeriesTime()))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_units))
            return false;
        if ("".equals(getString(DicomTagNames.TAG_units)))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_countsSource))
            return false;
        if ("".equals(getCountsSource()))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_seriesType))
            return false;
        // Reads the raw string rather than getSeriesTypes, so a blank value is rejected before any
        // splitting.
        if ("".equals(getString(DicomTagNames.TAG_seriesType)))
            return false;   // hier ev. den Wert 'NONE' prüfen
        if (!contents.hasDicomElement(DicomTagNames.TAG_decayCorrection))
            return false;
        if ("".equals(getDecayCorrection()))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_numberOfSlices))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_correctedImage))
            return false;
        if (!contents.hasDicomElement(DicomTagNames.TAG_collimatorType))
            return false;

        return true;
    }
}
