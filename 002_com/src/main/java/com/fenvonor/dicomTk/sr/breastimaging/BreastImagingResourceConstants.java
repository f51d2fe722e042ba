package com.fenvonor.dicomTk.sr.breastimaging;

/**
 * Contains references to the localized strings contained in the BreastImagingResources bundle.<p>
 * The file can be referenced with the following code lines:<br>
 * ResourceBundle messages = ResourceBundle.getBundle(RESOURCE_BUNDLE, Locale);<br>
 * messages.getString(Message);<br><p>
 * Please have a look at ResourceBundle documentation for more information. Please consult the file for the
 * actual resources.
 */
public interface BreastImagingResourceConstants {
/**
 * The resource bundle for Breast Imaging
 */
public static final String RESOURCE_BUNDLE = "com/fenvonor/dicomTk/sr/breastimaging/resources/BreastImagingResources";
/**
 * Key of the text referencing the comparison with prior images.
 */
public static final String COMPARISON_WITH_PRIOR_IMAGES = "COMPARISON_WITH_PRIOR_IMAGES";
/**
 * Key of the format in which dates are converted.
 */
public static final String DATE_FORMAT = "DATE_FORMAT";
/**
 * a short text label for report sections
 */
public static final String PROCEDURE_REPORTED = "PROCEDURE_REPORTED";
/**
 * a short text label for report sections
 */
public static final String PROCEDURE_REASON = "PROCEDURE_REASON";
/**
 * a short text label for report sections
 */
public static final String BREAST_COMPOSITION = "BREAST_COMPOSITION";
/**
 * a short text label for report sections
 */
public static final String IMPRESSION = "IMPRESSION";
/**
 * a short text label for report sections
 */
public static final String FINDING_LEFT = "FINDING_LEFT";
/**
 * a short text label for report sections
 */
public static final String FINDING_RIGHT = "FINDING_RIGHT";

/**
 * These keys contain a dot, unlike the other keys, so the bundle entries must be named LOGIC.YES
 * and LOGIC.NO.
 */
public static final String LOGIC_YES ="LOGIC.YES";
public static final String LOGIC_NO ="LOGIC.NO";
}
