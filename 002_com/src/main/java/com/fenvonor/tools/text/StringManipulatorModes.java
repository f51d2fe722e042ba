package com.fenvonor.tools.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds mode names and their lookup lists; StringManipulator extends it to use the constants and
 * lists without qualification.
 */
public class StringManipulatorModes {

    /**  Tokenizer Mode
     * Use part of the string with given tokenizer package. <br/>
     * Example: {@code Tokenizer|-|1,3,4,5} <br/>
     * Format: {@code Tokenizer|seplist|indexlist} <br/>
     * {@code seplist} is the separator list of characters, see also <br/>
     * see {@code java.lang.StringTokenizer} <br/>
     * Be carefull with special chars like " | ^ .
     */
    public static final String FORMAT_MODE_TOKENIZER = "Tokenizer";

    /**  Date Transformation
     * Transform date from given source format to destination format.
     */
    public static final String FORMAT_MODE_DATETRANSFORM = "DateTransform";

    /**  Mapping
     * Retrieves the value into the data dictionary without any other conversions except <code>null</code>
     * handling.
     */
    public static final String FORMAT_MODE_MAPPING = "Mapping";

    /**  RegExMapping
     * Retrieves the value into the data dictionary without any other conversions except <code>null</code>
     * handling.
     */
    public static final String FORMAT_MODE_REGEXMAPPING = "RegExMapping";

    /**  Right
     * Get sub string from n-th to to last admissable from right side.
     */
    public static final String FORMAT_MODE_RIGHT = "Right";

    /**  Left
     * Get sub string from first to n-th admissable from left side.
     */
    public static final String FORMAT_MODE_LEFT = "Left";

    /**  Cut right
     * Cuts the given number of chars on the right side of the current value.
     */
    public static final String FORMAT_MODE_CUT_RIGHT = "CutRight";

    /**  Cut left
     * Cuts the given number of chars on the left side of the current value.
     */
    public static final String FORMAT_MODE_CUT_LEFT = "CutLeft";

    /**  Padding left
     * Padding current value with character 'x' to length 'y' from left side. <br/>
     * Example: {@code PaddingLeft|8|0} will transform {@code "4711"} to {@code "00004711"}
     */
    public static final String FORMAT_MODE_PAD_LEFT = "PaddingLeft";

    /**  Padding right
     * Padding current value with character 'x' to length 'y' from right side.
     */
    public static final String FORMAT_MODE_PAD_RIGHT = "PaddingRight";

    /**  Upper case mode
     * Upper case the current value.
     */
    public static final String FORMAT_MODE_UPPER = "Upper";

    /**  Lower case mode
     * Lower case the current value.
     */
    public static final String FORMAT_MODE_LOWER = "Lower";

    /**  Upper|Lower case mode
     * CamelCase current expression.
     */
    public static final String FORMAT_MODE_UPPER_LOWER = "UpperLower";

    /**  Replace mode
     * Replace a string with the given other string. <br/>
     * Example: {@code Replace|fooooo|f}
     */
    public static final String FORMAT_MODE_REPLACE = "Replace";

    /**  Use part of the string with given substring numbers.
     * Example: {@code SubString|7,16}
     */
    public static final String FORMAT_MODE_SUBSTRING = "SubString";

    /**  Split.
     * Use part of the string with given splitter package.
     */
    public static final String FORMAT_MODE_SPLIT = "Split";

    /**
     * Canonical spellings, returned by getMode so the switch in StringManipulator.process can
     * match its case labels. Every mode must appear here and in modeList.
     */
    protected static final List<String> validModes = new ArrayList<>();

    /**
     * Lower-cased names for hasValidFormatMode, which lower-cases the extracted mode before the
     * lookup. A new mode needs an entry in both lists plus a case in process or the mapping branch
     * of format.
     */
    protected static final List<String> modeList = new ArrayList<>();

    static {
        StringManipulatorModes.modeList.add(FORMAT_MODE_CUT_LEFT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_CUT_RIGHT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_DATETRANSFORM.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_LEFT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_LOWER.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_MAPPING.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_PAD_LEFT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_PAD_RIGHT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_REGEXMAPPING.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_REPLACE.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_RIGHT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_SPLIT.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_SUBSTRING.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_TOKENIZER.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_UPPER.toLowerCase());
        StringManipulatorModes.modeList.add(FORMAT_MODE_UPPER_LOWER.toLowerCase());

        StringManipulatorModes.validModes.add(FORMAT_MODE_CUT_LEFT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_CUT_RIGHT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_DATETRANSFORM);
        StringManipulatorModes.validModes.add(FORMAT_MODE_LEFT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_LOWER);
        StringManipulatorModes.validModes.add(FORMAT_MODE_MAPPING);
        StringManipulatorModes.validModes.add(FORMAT_MODE_PAD_LEFT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_PAD_RIGHT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_REGEXMAPPING);
        StringManipulatorModes.validModes.add(FORMAT_MODE_REPLACE);
        StringManipulatorModes.validModes.add(FORMAT_MODE_RIGHT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_SPLIT);
        StringManipulatorModes.validModes.add(FORMAT_MODE_SUBSTRING);
        StringManipulatorModes.validModes.add(FORMAT_MODE_TOKENIZER);
        StringManipulatorModes.validModes.add(FORMAT_MODE_UPPER);
        StringManipulatorModes.validModes.add(FORMAT_MODE_UPPER_LOWER);
    }


    /**
     * Protected so StringManipulator can extend it; this class has no instance state.
     */
    protected StringManipulatorModes() {
    }

    /**
     * Retrieve the format mode for a given string
     *
     * @param mode {@link String} containing the mode to be checked
     * @return The mode string as defined in {@link StringManipulatorModes} if the given mode is a valid one
     */
    public static String getMode(String mode) {
        // Linear case-insensitive scan: "upper" and "UPPER" both return "Upper". A null mode
        // matches nothing and throws.
        for (String format : StringManipulatorModes.validModes) {
            if (format.equalsIgnoreCase(mode)) {
                return format;
            }
        }

        throw new IllegalArgumentException("Unsupported format mode:" + mode);
    }
}
