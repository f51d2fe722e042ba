/*
 * Holds fixed constants for viewer error cases: string values grouped by image, series and study,
 * plus one integer limit. The class has no state or behaviour beyond these values.
 */
package com.fenvonor.jiveX.viewer.errorhandling;

/**
 * Defines the keys for all error cases, which happen in the viewer.
 */
public class ErrorKeys {
    public static final String OUT_OF_MEMORY_WARNING = "outOfMemoryWarning";

    /**
     * Each key value is the constant name written in camelCase, so a renamed constant can keep its
     * old value unchanged.
     */
    public static final String REQUESTED_IMAGE_NOT_FOUND = "requestedImageNotFound";
    public static final String REQUESTED_IMAGES_NOT_FOUND = "requestedImagesNotFound";

    public static final String REQUESTED_SERIES_INCOMPLETE_SINGULAR = "requestedSeriesIncompleteSingular";
    public static final String REQUESTED_SERIES_INCOMPLETE_PLURAL = "requestedSeriesIncompletePlural";
    /**
     * Unlike its neighbours, this value is a readable English sentence rather than a camelCase
     * key.
     */
    public static final String PLEASE_CONTACT_ADMIN = "Please contact your Administrator!";
    public static final String UNEXPECTED_HANGING = "unexpectedHanging";
    public static final String UNKNOWN_SERIES = "unknownSeries";
    public static final String REQUESTED_SERIES_NOT_FOUND_SINGULAR = "requestedSeriesNotFoundSingular";
    public static final String REQUESTED_SERIES_NOT_FOUND_PLURAL = "requestedSeriesNotFoundPlural";

    public static final String REQUESTED_STUDY_INCOMPLETE = "requestedStudyIncomplete";
    public static final String REQUESTED_STUDIES_INCOMPLETE = "requestedStudiesIncomplete";
    public static final String UNKNOWN_STUDY = "unknownStudy";
    public static final String REQUESTED_STUDY_NOT_FOUND = "requestedStudyNotFound";
    public static final String REQUESTED_STUDIES_NOT_FOUND = "requestedStudiesNotFound";

    public static final String ERROR = "error";
    public static final String MAIN_STUDY_ERROR = "mainStudyError";

    /**
     * This is the only non-string constant here, so it does not follow the key pattern above.
     */
    public static final int MAX_IMAGES_PER_REQUEST = 2;
}
