package com.fenvonor.dicomTk.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contains generic names for various data sources in order to mitigate the interference with source-specific data types.
 */
public interface GenericDataTypeNames {
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_PATIENT = "Patient";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_SERIES = "Series";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_STUDY = "Study";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_INSTANCE = "Instance";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_RESULT = "Result";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_PS = "PS";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_SR = "SR";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_KEY_OBJECT = "KeyObject";
    
    /**
     * An allowed value for the "type" attribute.
     */
    static final String TYPE_IOCM_KO = "IOCM_KO";
    
    /**
     * The three types below are accepted by of() but are not in INSTANCE_LEVEL.
     */
    static final String TYPE_DEMO = "Demo";
    
    static final String TYPE_VISIT = "Visit";
    
    static final String TYPE_MOVEMENT = "Movement";
    
    /**
     * List of allowed values to identify a DICOM instance level object.
     */
    static final List<String> INSTANCE_LEVEL = Collections.unmodifiableList(Arrays.asList(TYPE_INSTANCE, TYPE_SR, TYPE_KEY_OBJECT, TYPE_PS));
    
    /**
     * Checks whether the given <code>type</code> is a known value an returns it as class constant.
     *
     * @throws IllegalArgumentException if the <code>type</code> is <code>null</code> or could not be associated to a known type (i.e. the known {@code TYPE_} constants).
     */
    public static String of(final String type) {
        // Null is rejected with IllegalArgumentException rather than falling through to the
        // unknown-type message.
        if (type == null) {
            throw new IllegalArgumentException("Type can't be null!");
        }
        // Matching ignores case and always returns the constant itself, so "series" or "SERIES"
        // both yield "Series".
        if (TYPE_PATIENT.equalsIgnoreCase(type)) {
            return TYPE_PATIENT;
        }
        if (TYPE_SERIES.equalsIgnoreCase(type)) {
            return TYPE_SERIES;
        }
        if (TYPE_STUDY.equalsIgnoreCase(type)) {
            return TYPE_STUDY;
        }
        if (TYPE_INSTANCE.equalsIgnoreCase(type)) {
            return TYPE_INSTANCE;
        }
        if (TYPE_RESULT.equalsIgnoreCase(type)) {
            return TYPE_RESULT;
        }
        if (TYPE_PS.equalsIgnoreCase(type)) {
            return TYPE_PS;
        }
        if (TYPE_SR.equalsIgnoreCase(type)) {
            return TYPE_SR;
        }
        if (TYPE_KEY_OBJECT.equalsIgnoreCase(type)) {
            return TYPE_KEY_OBJECT;
        }
        if (TYPE_DEMO.equalsIgnoreCase(type)) {
            return TYPE_DEMO;
        }
        if (TYPE_VISIT.equalsIgnoreCase(type)) {
            return TYPE_VISIT;
        }
        if (TYPE_MOVEMENT.equalsIgnoreCase(type)) {
            return TYPE_MOVEMENT;
        }
        if (TYPE_IOCM_KO.equalsIgnoreCase(type)) {
            return TYPE_IOCM_KO;
        }
        // Any string not matching one of the branches above ends here.
        throw new IllegalArgumentException("Unknown type: '" + type + "'!");
    }

}
