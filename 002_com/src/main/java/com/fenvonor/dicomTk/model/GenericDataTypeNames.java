package com.fenvonor.dicomTk.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fields of an interface are implicitly public static final; INSTANCE_LEVEL is unmodifiable, so
 * adding to it at runtime throws UnsupportedOperationException.
 */
public interface GenericDataTypeNames {
    /** unified data type name for patient level data */
    public static final String TYPE_PATIENT = "Patient";

    /** unified data type name for series level data */
    public static final String TYPE_SERIES = "Series";

    /** unified data type name for study level data */
    public static final String TYPE_STUDY = "Study";

    /** unified data type name for (standard) image instance data */
    public static final String TYPE_INSTANCE = "Instance";

    /** unified data type name for results (e.g. document, etc.) */
    public static final String TYPE_RESULT = "Result";

    /** unified data type name for Presentation States (e.g. grayscale softcopy presentation state, etc.) */
    public static final String TYPE_PS = "PS";

    /** unified data type name for SR data */
    public static final String TYPE_SR = "SR";

    /** unified data type name for key object selection documents */
    public static final String TYPE_KEY_OBJECT = "KeyObject";

    /** unified data type name for IOCM key object data */
    public static final String TYPE_IOCM_KO = "IOCM_KO";

    /** unified data type name for demo data */
    public static final String TYPE_DEMO = "Demo";

    /** unified data type name for visits */
    public static final String TYPE_VISIT = "Visit";

    /** unified data type name for movements */
    public static final String TYPE_MOVEMENT = "Movement";

    /** denotes all data types that represent instance level data */
    public static final List<String> INSTANCE_LEVEL = Collections.unmodifiableList(Arrays.asList(TYPE_INSTANCE, TYPE_SR, TYPE_KEY_OBJECT, TYPE_PS));

    /**
     * Returns the normalized casing, or throws exception if input is not valid.
     *
     * @param dataType the type name, compared case-insensitively
     *
     * @return the normalized casing
     */
    static String of(String dataType) {
        // Returns the constant, not the input, so "sERIES" yields TYPE_SERIES and the result can
        // be compared with the constants by reference.
        if (dataType == null) {
            throw new IllegalArgumentException("Type can't be null!");
        } else if (TYPE_PATIENT.equalsIgnoreCase(dataType)) {
            // The names differ even ignoring case, so the order of these branches does not affect
            // the result.
            return TYPE_PATIENT;
        } else if (TYPE_SERIES.equalsIgnoreCase(dataType)) {
            return TYPE_SERIES;
        } else if (TYPE_STUDY.equalsIgnoreCase(dataType)) {
            return TYPE_STUDY;
        } else if (TYPE_INSTANCE.equalsIgnoreCase(dataType)) {
            return TYPE_INSTANCE;
        } else if (TYPE_RESULT.equalsIgnoreCase(dataType)) {
            return TYPE_RESULT;
        } else if (TYPE_PS.equalsIgnoreCase(dataType)) {
            return TYPE_PS;
        } else if (TYPE_SR.equalsIgnoreCase(dataType)) {
            return TYPE_SR;
        } else if (TYPE_KEY_OBJECT.equalsIgnoreCase(dataType)) {
            return TYPE_KEY_OBJECT;
        } else if (TYPE_DEMO.equalsIgnoreCase(dataType)) {
            return TYPE_DEMO;
        } else if (TYPE_VISIT.equalsIgnoreCase(dataType)) {
            return TYPE_VISIT;
        } else if (TYPE_MOVEMENT.equalsIgnoreCase(dataType)) {
            return TYPE_MOVEMENT;
        } else {
            // TYPE_IOCM_KO has no branch above, so it lands here and is rejected like any unknown
            // name.
            throw new IllegalArgumentException("Unknown type: '" + dataType + "'!");
        }
    }
}
