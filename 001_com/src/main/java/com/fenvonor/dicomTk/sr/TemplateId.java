/*
 * Holds the identifiers used to name structured reporting templates as string constants: the
 * mapping resource name, a prefix and the template numbers. The private constructor keeps the
 * class from being instantiated, so the constants are only read statically.
 */
package com.fenvonor.dicomTk.sr;

/**
 * Template identifiers: the mapping resource DCMR, the prefix
 * TID_PREFIX and the template numbers.
 *
 */
public class TemplateId {
    public static final String DCMR = "DCMR";
    /**
     * Ends in a space, so TID_PREFIX + TEMPLATE_1500 yields "TID 1500" without further formatting.
     */
    public static final String TID_PREFIX = "TID ";

    /**
     * Numbers are kept as strings, not ints, so they concatenate with TID_PREFIX directly and
     * compare with equals rather than ==.
     */
    public static final String TEMPLATE_1002 = "1002";
    public static final String TEMPLATE_1003 = "1003";
    public static final String TEMPLATE_1004 = "1004";
    public static final String TEMPLATE_1204 = "1204";
    public static final String TEMPLATE_1400 = "1400";
    public static final String TEMPLATE_1500 = "1500";

    public static final String TEMPLATE_2000 = "2000";
    public static final String TEMPLATE_2010 = "2010";

    public static final String TEMPLATE_3700 = "3700";
    public static final String TEMPLATE_3702 = "3702";
    public static final String TEMPLATE_3704 = "3704";
    public static final String TEMPLATE_3708 = "3708";

    public static final String TEMPLATE_3713 = "3713";
    public static final String TEMPLATE_3714 = "3714";
    public static final String TEMPLATE_3715 = "3715";
    public static final String TEMPLATE_3717 = "3717";
    public static final String TEMPLATE_3719 = "3719";

    public static final String TEMPLATE_4000 = "4000";
    public static final String TEMPLATE_4003 = "4003";
    public static final String TEMPLATE_4006 = "4006";
    public static final String TEMPLATE_4015 = "4015";
    public static final String TEMPLATE_4017 = "4017";
    public static final String TEMPLATE_4100 = "4100";
    public static final String TEMPLATE_4120 = "4120";

    public static final String TEMPLATE_4200 = "4200";
    public static final String TEMPLATE_4201 = "4201";
    public static final String TEMPLATE_4202 = "4202";
    public static final String TEMPLATE_4203 = "4203";
    public static final String TEMPLATE_4205 = "4205";
    public static final String TEMPLATE_4206 = "4206";
    public static final String TEMPLATE_4208 = "4208";

    public static final String TEMPLATE_4300 = "4300";

    /**
     * Five-digit numbers use the same string form as the four-digit ones, so TID_PREFIX +
     * TEMPLATE_10001 gives "TID 10001" with no padding.
     */
    public static final String TEMPLATE_10001 = "10001";
    public static final String TEMPLATE_10002 = "10002";
    public static final String TEMPLATE_10003 = "10003";
    public static final String TEMPLATE_10004 = "10004";
    public static final String TEMPLATE_10005 = "10005";
    public static final String TEMPLATE_10011 = "10011";

    /**
     * Has no body; its private access alone blocks instances from outside the class.
     */
    private TemplateId() {
    }
}
