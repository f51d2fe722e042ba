/*
 * Groups the string and int constants shared by mammography handling; MammographyAttributes
 * implements this interface to use them unqualified. The strings cover laterality words and
 * one-letter codes, view position names, coded view sequence values, modifier abbreviations and
 * the two pixel intent words. The int codes form two groups that both reuse the values 1 and 2.
 * One group gives the side order and the other the view order, and only the argument of
 * getMammoSortValue they are passed to tells them apart.
 */
package com.fenvonor.dicomTk.model;

public interface MammographyConstants
{

    // global constants
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String BOTH = "BOTH";
    /**
     * One-letter laterality codes. isRight, isLeft and the sort key compare only against the LEFT
     * and RIGHT words, never against these.
     */
    public static final String LATERALITY_L = "L";
    public static final String LATERALITY_R = "R";
    public static final String LATERALITY_B = "B";
    /**
     * getViewPositionString returns one of these four values, or an empty string when no view flag
     * matches.
     */
    public static final String VIEWPOSITION_CC = "CC";
    public static final String VIEWPOSITION_ML = "ML";
    public static final String VIEWPOSITION_MLO = "MLO";
    public static final String VIEWPOSITION_OBL = "OBL";

    // internal coded view sequence codes
    public static final String CODEVIEWSEQ_R10224 = "R-10224";

    public static final String CODEVIEWSEQ_R10226 = "R-10226";

    public static final String CODEVIEWSEQ_R10228 = "R-10228";

    public static final String CODEVIEWSEQ_R10230 = "R-10230";

    public static final String CODEVIEWSEQ_R10242 = "R-10242";

    public static final String CODEVIEWSEQ_R10244 = "R-10244";

    public static final String CODEVIEWSEQ_R102D0 = "R-102D0";

    public static final String CODEVIEWSEQ_R40AAA = "R-40AAA";

    public static final String CODEVIEWSEQ_R1024A = "R-1024A";

    public static final String CODEVIEWSEQ_R1024B = "R-1024B";

    public static final String CODEVIEWSEQ_G8310 = "G-8310";

    /**
     * Marked deprecated: existing uses still compile, but with deprecation warnings.
     */
    @Deprecated
    public static final String CODEVIEWSEQ_R102CF = "R-102CF";

    @Deprecated
    public static final String CODEVIEWSEQ_YX1770 = "Y-X1770";

    @Deprecated
    public static final String CODEVIEWSEQ_YX1771 = "Y-X1771";

    // internal codes for view modifier
    public static final String CODEVIEWSEQ_R102D2 = "R-102D2";

    public static final String CODEVIEWSEQ_R102D1 = "R-102D1";

    public static final String CODEVIEWSEQ_R102D3 = "R-102D3";

    public static final String CODEVIEWSEQ_R102D4 = "R-102D4";

    public static final String CODEVIEWSEQ_R102CA = "R-102CA";

    public static final String CODEVIEWSEQ_R102C9 = "R-102C9";

    public static final String CODEVIEWSEQ_R102D5 = "R-102D5";

    public static final String CODEVIEWSEQ_R102D6 = "R-102D6";

    public static final String CODEVIEWSEQ_R102D7 = "R-102D7";

    public static final String CODEVIEWSEQ_R102C2 = "R-102C2";

    public static final String CODEVIEWSEQ_R40AB3 = "R-40AB3";

    public static final String CODEVIEWSEQ_P200161 = "P2-00161";

    public static final String CODEVIEWSEQ_R40ABE = "R-40ABE";

    public static final String CODEVIEWSEQ_R40AB2 = "R-40AB2";

    public static final String FOR_PROCESSING = "FOR PROCESSING";
    public static final String FOR_PRESENTATION = "FOR PRESENTATION";
    public static final String FALSE_ACQUISITION = "FA";
    public static final String ROLLED_LATERAL = "RL";
    public static final String ROLLED_MEDIAL = "RM";
    public static final String ROLLED_SUPERIOR = "RS";
    public static final String ROLLED_INFERIOR = "RI";
    public static final String IMPLANT_DISPLACED = "ID";
    public static final String MAGNIFICATION = "M";
    public static final String SPOT_COMPRESSION = "S";
    public static final String TANGENTIAL = "TAN";
    public static final String FROM_BELOW = "FB";
    public static final String CLEAVAGE = "CV";
    public static final String AXILLARY_TAIL = "AT";
    public static final String NIPPLE_IN_PROFILE = "NP";
    public static final String ANTERIOR_COMPRESSION = "AC";
    public static final String INFRA_MAMMARY_FOLD = "IMF";
    public static final String AXILLARY_TISSUE = "AX";
    public static final String SUPEROLATERAL_TO_INFEROMEDIAL_OBLIQUE = "SIO";

    /**
     * Image order alternating right and left
     */
    public static final int MAMMO_RL_RL = 1;

    /**
     * Image order with all right images before all left images
     */
    public static final int MAMMO_RR_LL = 2;

    /**
     * View order CC - MLO - ML
     */
    public static final int MAMMO_CC_MLO_ML = 1;

    /**
     * View order MLO - CC - ML
     */
    public static final int MAMMO_MLO_CC_ML = 2;

    /**
     * View order CC - ML - MLO
     */
    public static final int MAMMO_CC_ML_MLO = 3;

    /**
     * View order ML - CC - MLO
     */
    public static final int MAMMO_ML_CC_MLO = 4;

    /**
     * View order MLO - ML - CC
     */
    public static final int MAMMO_MLO_ML_CC = 5;

    /**
     * View order ML - MLO - CC
     */
    public static final int MAMMO_ML_MLO_CC = 6;

    /**
     * Evaluated when the interface is initialised, on the first read of this field.
     * Boolean.getBoolean returns true only if the named system property exists and equals true,
     * ignoring case, so the property has to be set before then.
     */
    public static final boolean ENABLE_MAMMOSHUTTER_INVERSION_BY_VOILUT =
            Boolean.getBoolean("com.fenvonor.jiveX.mammoshutter.enableInversionByVOILUT");
}
