/*
 * Read access to one reported finding. It covers the coded assessment and finding type; location,
 * recommendation and laterality, each as a code plus a schema string; the annotations that display
 * the finding; and BIRAD and manual-change status as int constants.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.io.Serializable;
import java.util.List;

public interface IReportFinding extends Serializable
{
    /**
     * These ints are identifiers, not ranks in category order: FOURA is 4, FOURB 5, FIVE 6, SIX 7,
     * then FOURC 8 and FOUR 9.
     */
    public final static int BIRAD_UNKNOWN = -1;
    public final static int BIRAD_ZERO = 0;
    public final static int BIRAD_ONE = 1;
    public final static int BIRAD_TWO = 2;
    public final static int BIRAD_THREE = 3;
    public final static int BIRAD_FOURA = 4;
    public final static int BIRAD_FOURB = 5;
    public final static int BIRAD_FIVE = 6;
    public final static int BIRAD_SIX = 7;
    public final static int BIRAD_FOURC = 8;
    public final static int BIRAD_FOUR = 9;

    /**
     * These are the possible values of isFindingManuallyChanged. 0 means not changed, and the two
     * non-zero values separate a user change from a laterality determination error.
     */
    public final static int MANUALLY_CHANGED_FALSE                                      = 0;
    public final static int MANUALLY_CHANGED_BY_USER                                    = 1;
    public final static int MANUALLY_CHANGED_ERROR_DETERMINATION_OF_LATERALITY          = 2;
    
    /**
     * Schema names are mixed case, for example unknown in lower case and MLO in upper case, so
     * compare them exactly as written.
     */
    public final static String SCHEMA_UNKNOWN="unknown";
    public final static String SCHEMA_SIMPLE="Simple";
    public final static String SCHEMA_CLOCK="Clock";
    public final static String SCHEMA_MLO="MLO";
    public final static String SCHEMA_CC="CC";
    
    public long getID();

    public long getResultDataID();

    public DicomCode getAssessment();

    public DicomCode getFinding();

    public double getMeasuredValue();

    public String getLocationCode();

    public String getLocationSchema();

    public String getRecommendationCode();

    public String getRecommendationSchema();

    public String getLateralityCode();
    
    public String getLateralitySchema();

    /**
     * Returns list of all annotations that display this finding in the view.
     * @return the list of {@link IReportAnnotation} elements
     */
    public List<IReportAnnotation> getAnnotations();

    public int getBiradValue();
    
    public double getMamilaDistanceValue();

    public boolean isBiradGreater(int patiRadsValue);

    public boolean isMissingPatientOrientation();

    /**
     * Indicates if the finding was changed manually.
     */
    int isFindingManuallyChanged();

    public boolean areSame(Object obj, boolean deep);
}
