/*
 * Shares constants for mammography view handling: laterality words and one-letter codes, view
 * names, coded-value strings, purpose strings, type strings, orientation selectors for
 * MammographyAttributes.computeSortIndex, and a switch read from a system property. Classes that
 * implement the interface, as MammographyAttributes does, use the constants unqualified.
 */
package com.fenvonor.dicomTk.model;

/**
 * Includes various Constants for mammography views like e.g. DICOM standard definitions.
 *
 */
public interface ViewConstants2 {



    /**
     * MammographyAttributes compares laterality only against LATERALITY_LEFT and LATERALITY_RIGHT.
     */
    public static final String LATERALITY_LEFT = "LEFT";
    public static final String LATERALITY_RIGHT = "RIGHT";
    public static final String LATERALITY_BOTH = "BOTH";
    public static final String LATERALITY_L_CODE = "L";
    public static final String LATERALITY_R_CODE = "R";
    public static final String LATERALITY_B_CODE = "B";

    /**
     * getViewName returns these names, giving VIEW_MLO when both ml and obl are set.
     */
    public static final String VIEW_CC = "CC";
    public static final String VIEW_ML = "ML";
    public static final String VIEW_MLO = "MLO";
    public static final String VIEW_OBL = "OBL";

    // coding schemes
    public final static String CODE_R_10224 = "R-10224";
    public final static String CODE_R_10226 = "R-10226";
    public final static String CODE_R_10228 = "R-10228";
    public final static String CODE_R_10230 = "R-10230";
    public final static String CODE_R_10242 = "R-10242";
    public final static String CODE_R_10244 = "R-10244";
    public final static String CODE_R_102D0 = "R-102D0";
    public final static String CODE_R_40AAA = "R-40AAA";
    public final static String CODE_R_1024A = "R-1024A";
    public final static String CODE_R_1024B = "R-1024B";
    public final static String CODE_G_8310 = "G-8310";
    @Deprecated
    public final static String CODE_R_102CF = "R-102CF";
    @Deprecated
    public final static String CODE_Y_X1770 = "Y-X1770";
    @Deprecated
    public final static String CODE_Y_X1771 = "Y-X1771";

    public final static String CODE_R_102D2 = "R-102D2";
    public final static String CODE_R_102D11 = "R-102D11";
    public final static String CODE_R_102D3 = "R-102D3";
    public final static String CODE_R_102D4 = "R-102D4";
    public final static String CODE_R_102CA = "R-102CA";
    public final static String CODE_R_102C9 = "R-102C9";
    public final static String CODE_R_102D5 = "R-102D5";
    public final static String CODE_R_102D6 = "R-102D6";
    public final static String CODE_R_102D7 = "R-102D7";
    public final static String CODE_R_102C2 = "R-102C2";
    public final static String CODE_R_40AB3 = "R-40AB3";
    public final static String CODE_P2_00161 = "P2-00161";

    public final static String CODE_R_40ABE = "R-40ABE";
    public final static String CODE_R_40AB2 = "R-40AB2";

    public static final String PURPOSE_FOR_PROCESSING = "FOR PROCESSING";
    public static final String PURPOSE_FOR_PRESENTATION = "FOR PRESENTATION";

    public static final String TYPE_FA = "FA";
    public static final String TYPE_RL = "RL";
    public static final String TYPE_RM = "RM";
    public static final String TYPE_RS = "RS";
    public static final String TYPE_RI = "RI";
    public static final String TYPE_ID = "ID";
    public static final String TYPE_M = "M";
    public static final String TYPE_S = "S";
    public static final String TYPE_TAN = "TAN";
    public static final String TYPE_FB = "FB";
    public static final String TYPE_CV = "CV";
    public static final String TYPE_AT = "AT";
    public static final String TYPE_NP = "NP";
    public static final String TYPE_AC = "AC";
    public static final String TYPE_IMF = "IMF";
    public static final String TYPE_AX = "AX";
    public static final String TYPE_SIO = "SIO";

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;

    /**
     * Selectors for computeSortIndex. As cc_ml_obl they set the view order: ONE gives CC, OBL, ML;
     * TWO gives OBL, CC, ML; THREE gives CC, ML, OBL; FOUR gives ML, CC, OBL; FIVE gives OBL, ML,
     * CC; SIX gives ML, OBL, CC. As leftRight, ONE interleaves right and left for each view, and
     * any other value groups all views of one side together.
     */
    public static final int ORIENTATION_ONE = 1;
    public static final int ORIENTATION_TWO = 2;
    public static final int ORIENTATION_THREE = 3;
    public static final int ORIENTATION_FOUR = 4;
    public static final int ORIENTATION_FIVE = 5;
    public static final int ORIENTATION_SIX = 6;

    /**
     * Read once when the interface is initialised. Boolean.getBoolean returns true only if the
     * system property exists and equals "true", ignoring case; otherwise it returns false.
     */
    public static final boolean INVERSION_BY_VOI_LUT_ENABLED = Boolean.getBoolean("com.fenvonor.jiveX.mammoshutter.enableInversionByVOILUT");

}
