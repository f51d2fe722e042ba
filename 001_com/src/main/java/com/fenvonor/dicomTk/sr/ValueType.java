/*
 * Holds the fifteen SR value type names as string constants and registers every one of them in a
 * static set when the class loads. isValueType tests a token against that set, and getValueTypes
 * exposes the set itself.
 */
package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

/**
 * Dicom SR value types
 *
 */
public class ValueType {
    public static final String VALUE_TEXT = "TEXT";
    public static final String VALUE_NUM = "NUM";
    public static final String VALUE_CODE = "CODE";
    public static final String VALUE_DATETIME = "DATETIME";
    public static final String VALUE_DATE = "DATE";
    public static final String VALUE_TIME = "TIME";
    public static final String VALUE_UIDREF = "UIDREF";
    public static final String VALUE_PNAME = "PNAME";
    public static final String VALUE_COMPOSITE = "COMPOSITE";
    public static final String VALUE_IMAGE = "IMAGE";
    public static final String VALUE_WAVEFORM = "WAVEFORM";
    public static final String VALUE_SCOORD = "SCOORD";
    public static final String VALUE_SCOORD3D = "SCOORD3D";
    public static final String VALUE_TCOORD = "TCOORD";
    public static final String VALUE_CONTAINER = "CONTAINER";

    /**
     * Package-private and mutable, so code in this package can change what isValueType accepts.
     */
    static Set<String> valueTypes = new HashSet<>();

    static {
        valueTypes.add(VALUE_TEXT);
        valueTypes.add(VALUE_NUM);
        valueTypes.add(VALUE_CODE);
        valueTypes.add(VALUE_DATETIME);
        valueTypes.add(VALUE_DATE);
        valueTypes.add(VALUE_TIME);
        valueTypes.add(VALUE_UIDREF);
        valueTypes.add(VALUE_PNAME);
        valueTypes.add(VALUE_IMAGE);
        valueTypes.add(VALUE_WAVEFORM);
        valueTypes.add(VALUE_COMPOSITE);
        valueTypes.add(VALUE_SCOORD);
        valueTypes.add(VALUE_SCOORD3D);
        valueTypes.add(VALUE_TCOORD);
        valueTypes.add(VALUE_CONTAINER);
    }

    /**
     * @param token
     * @return true if token represents a value type
     */
    public boolean isValueType(String token) {
        // Matches exactly and case-sensitively through HashSet.contains, so "text" or a null token
        // gives false; it reads only static state yet needs an instance to call.
        return valueTypes.contains(token);
    }

    /**
     * @return all DICOM value type supported.
     */
    public static Set<String> getValueTypes() {
        // Returns the set itself rather than a copy, so changes made through it alter later
        // isValueType results.
        return valueTypes;
    }

}
