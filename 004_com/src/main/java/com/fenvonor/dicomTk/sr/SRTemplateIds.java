/*
 * Collects DICOM SR template identifiers as string constants, plus a lookup set. A static block
 * fills the set once when the class is loaded. isTemplateId answers membership against that set,
 * so only registered ids count as known.
 */
package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of dicom SR template ids.
 */
public class SRTemplateIds
{
    public final static String DCMR_SCHEME = "DCMR";
    /**
     * The prefix keeps its trailing space.
     */
    public final static String TID_PREFIX = "TID ";

    /**
     * Ids are bare decimal strings without the prefix or the scheme.
     */
    public final static String TEMPLATE_1002 = "1002";
    public final static String TEMPLATE_1003 = "1003";
    public final static String TEMPLATE_1004 = "1004";
    public final static String TEMPLATE_1204 = "1204";
    public final static String TEMPLATE_1400 = "1400";
    public final static String TEMPLATE_2000 = "2000";
    public final static String TEMPLATE_2010 = "2010";
    public final static String TEMPLATE_4000 = "4000";
    public final static String TEMPLATE_4003 = "4003";
    public final static String TEMPLATE_4006 = "4006";
    public final static String TEMPLATE_4015 = "4015";
    public final static String TEMPLATE_4017 = "4017";


    public final static String TEMPLATE_4200 = "4200";
    public final static String TEMPLATE_4201 = "4201";
    public final static String TEMPLATE_4202 = "4202";
    public final static String TEMPLATE_4203 = "4203";
    public final static String TEMPLATE_4205 = "4205";
    public final static String TEMPLATE_4206 = "4206";
    public final static String TEMPLATE_4208 = "4208";

    public final static String TEMPLATE_10001 = "10001";
    public final static String TEMPLATE_10002 = "10002";
    public final static String TEMPLATE_10003 = "10003";
    public final static String TEMPLATE_10004 = "10004";
    public final static String TEMPLATE_10005 = "10005";
    public final static String TEMPLATE_10011 = "10011";

    /** Contains the known template ids as a set.
     */
    static Set TEMPLATE_IDS =
        new HashSet();

    /**
     * Only twenty of the twenty-five TEMPLATE constants are registered. Ids 1004, 4003, 4006, 4015
     * and 4017 are left out, so isTemplateId returns false for them.
     */
    static
    {
        TEMPLATE_IDS.add(TEMPLATE_1002);
        TEMPLATE_IDS.add(TEMPLATE_1003);
        TEMPLATE_IDS.add(TEMPLATE_1204);
        TEMPLATE_IDS.add(TEMPLATE_1400);
        TEMPLATE_IDS.add(TEMPLATE_2000);
        TEMPLATE_IDS.add(TEMPLATE_2010);
        TEMPLATE_IDS.add(TEMPLATE_4000);
        TEMPLATE_IDS.add(TEMPLATE_4200);
        TEMPLATE_IDS.add(TEMPLATE_4201);
        TEMPLATE_IDS.add(TEMPLATE_4202);
        TEMPLATE_IDS.add(TEMPLATE_4203);
        TEMPLATE_IDS.add(TEMPLATE_4205);
        TEMPLATE_IDS.add(TEMPLATE_4206);
        TEMPLATE_IDS.add(TEMPLATE_4208);
        TEMPLATE_IDS.add(TEMPLATE_10001);
        TEMPLATE_IDS.add(TEMPLATE_10002);
        TEMPLATE_IDS.add(TEMPLATE_10003);
        TEMPLATE_IDS.add(TEMPLATE_10004);
        TEMPLATE_IDS.add(TEMPLATE_10005);
        TEMPLATE_IDS.add(TEMPLATE_10011);
    }

    /** Tests if the given id is one of the contained template ids.
     */
    public boolean isTemplateId(String valueType)
    {
        // Matching is exact HashSet string equality. "2000" matches, while "TID 2000", " 2000" or
        // null return false.
        return TEMPLATE_IDS.contains(valueType);
    }
}
