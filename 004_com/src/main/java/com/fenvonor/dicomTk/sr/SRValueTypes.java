/*
 * Lists the SR content item value types as string constants. It also keeps a set filled with all
 * fifteen of them when the class loads. isValueType checks a string against that set.
 */
package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

/**
 * Representation of the different value types of content items.
 */
public class SRValueTypes
{
    public final static String VALUE_TEXT = "TEXT";
    public final static String VALUE_NUM = "NUM";
    public final static String VALUE_CODE = "CODE";
    public final static String VALUE_DATETIME = "DATETIME";
    public final static String VALUE_DATE = "DATE";
    public final static String VALUE_TIME = "TIME";
    public final static String VALUE_UIDREF = "UIDREF";
    public final static String VALUE_PNAME = "PNAME";
    public final static String VALUE_COMPOSITE = "COMPOSITE";
    public final static String VALUE_IMAGE = "IMAGE";
    public final static String VALUE_WAVEFORM = "WAVEFORM";
    public final static String VALUE_SCOORD = "SCOORD";
    public final static String VALUE_SCOORD3D = "SCOORD3D";
    public final static String VALUE_TCOORD = "TCOORD";
    public final static String VALUE_CONTAINER = "CONTAINER";

    /** Contains all value types as a set.
     */
    static Set VALUE_TYPES =
        new HashSet();

    /**
     * Every VALUE constant is registered here, so a new constant needs a matching add call, or
     * isValueType will reject it.
     */
    static
    {
        VALUE_TYPES.add(VALUE_TEXT);
        VALUE_TYPES.add(VALUE_NUM);
        VALUE_TYPES.add(VALUE_CODE);
        VALUE_TYPES.add(VALUE_DATETIME);
        VALUE_TYPES.add(VALUE_DATE);
        VALUE_TYPES.add(VALUE_TIME);
        VALUE_TYPES.add(VALUE_UIDREF);
        VALUE_TYPES.add(VALUE_PNAME);
        VALUE_TYPES.add(VALUE_IMAGE);
        VALUE_TYPES.add(VALUE_WAVEFORM);
        VALUE_TYPES.add(VALUE_COMPOSITE);
        VALUE_TYPES.add(VALUE_SCOORD);
        VALUE_TYPES.add(VALUE_SCOORD3D);
        VALUE_TYPES.add(VALUE_TCOORD);
        VALUE_TYPES.add(VALUE_CONTAINER);
    }

    /** Tests if the given value type is one of the contained types.
     */
    public boolean isValueType(String valueType)
    {
        // The comparison is exact and case-sensitive: "TEXT" matches, while "text" or null return
        // false.
        return VALUE_TYPES.contains(valueType);
    }
}
