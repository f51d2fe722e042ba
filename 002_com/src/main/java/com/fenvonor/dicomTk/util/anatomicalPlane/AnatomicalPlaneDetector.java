/*
 * Classifies the image behind a DicomInformation as transverse, coronal, sagittal or unknown.
 * determineAnatomicalPlane tries the patient orientation first and falls back to substrings of the
 * protocol name tag; the first result that is not UNKNOWN wins. The orientation step gives UNKNOWN
 * for localizer images. For MPR images it reads the integer initialObliqueOrientation instead of
 * the orientation string. The class holds no state besides its logger, so every method is static
 * and can be called in any order.
 */
package com.fenvonor.dicomTk.util.anatomicalPlane;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.util.LocalizerDetector;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Locale;

/**
 * This class provides functionality to determine the anatomical plane
 * being represented by a dicom image.
 */
public final class AnatomicalPlaneDetector
{

	private static final String LOGGER_NAME = "jx.dicomTk.util.anatomicalPlane";

	private static final Logger LOGGER = LoggerFactory.getInstance(LOGGER_NAME);

	// STRING identifiers to determine the anatomical plane of an image via specific tag entries
	public static final String CORONAL_PLANE_ID_STRING = "COR";
	/**
	 * Second coronal token, matched in the protocol name alongside "COR".
	 */
	public static final String CORONAL_PLANE_ID_STRING_GERMAN = "KOR";
	public static final String SAGITTAL_PLANE_ID_STRING = "SAG";
	public static final String TRANSVERSE_PLANE_ID_STRING = "TRA";
	/**
	 * These orientation codes are compared as whole strings, not substrings, after upper-casing
	 * with Locale.ROOT; for example "hlfr" matches HLFR, but "HLF" matches nothing.
	 */
	public static final String PATIENT_ORIENTATION_HPFA = "HPFA";
	public static final String PATIENT_ORIENTATION_HLFR = "HLFR";
	public static final String PATIENT_ORIENTATION_ALPR = "ALPR";
	public static final String PATIENT_ORIENTATION_PLAR = "PLAR";
	public static final String PATIENT_ORIENTATION_LPRA = "LPRA";
	public static final String PATIENT_ORIENTATION_RPLA = "RPLA";

	// INT identifiers for image orientation of MPRs
	public static final int INITIAL_ORIENTATION_TRANSVERSAL = 8;
	/**
	 * Compared against dicomInfo.initialObliqueOrientation for MPR images only; any other value
	 * yields UNKNOWN.
	 */
	public static final int INITIAL_ORIENTATION_CORONAL = 16;
	public static final int INITIAL_ORIENTATION_SAGITTAL = 24;

	/**
	 * Static utility class, so the constructor is private and nothing creates an instance.
	 */
	private AnatomicalPlaneDetector()
	{
		// do nothing
	}

	/**
	 * @return true, if the determined anatomical plane is transverse.
	 */
	public static boolean isTransverse(final DicomInformation dicomInformation)
	{
		// Each is* helper reruns the full determination, including its log output. Checking one
		// image with several helpers repeats both lookups.
		return (AnatomicalPlane.TRANSVERSE == determineAnatomicalPlane(dicomInformation));
	}

	/**
	 * @return true, if the determined anatomical plane is sagittal.
	 */
	public static boolean isSagittal(final DicomInformation dicomInformation)
	{
		return (AnatomicalPlane.SAGITTAL == determineAnatomicalPlane(dicomInformation));
	}

	/**
	 * @return true, if the determined anatomical plane is coronal.
	 */
	public static boolean isCoronal(final DicomInformation dicomInformation)
	{
		return (AnatomicalPlane.CORONAL == determineAnatomicalPlane(dicomInformation));
	}

	/**
	 * @return true, if the determined anatomical plane is not known.
	 */
	public static boolean isUnknown(final DicomInformation dicomInformation)
	{
		return (AnatomicalPlane.UNKNOWN == determineAnatomicalPlane(dicomInformation));
	}

	/**
	 * determines the plane via multiple steps.
	 * 
	 * @param dicomInfo
	 *            Analyzed image
	 * @return determined plane
	 */
	public static AnatomicalPlane determineAnatomicalPlane(final DicomInformation dicomInfo)
	{
		// determine via patient orientation
		AnatomicalPlane anatomicalPlane = determineViaPatientOrientation(dicomInfo);
		// The orientation result takes precedence; the protocol name is read only when the
		// orientation gives UNKNOWN.
		if (anatomicalPlane != AnatomicalPlane.UNKNOWN)
		{
			return anatomicalPlane;
		}
		// fallback: use protocol name
		anatomicalPlane = determineViaProtocolName(dicomInfo);
		if (anatomicalPlane != AnatomicalPlane.UNKNOWN)
		{
			return anatomicalPlane;
		}

		// Reached only when both steps gave UNKNOWN, so the value returned below is always
		// UNKNOWN.
		LOGGER.warn("AnatomicalPlaneDetector.logUnknownDetected(): Anatomical plane could not be determined via patient orientation or protocol name");
		return anatomicalPlane;
	}

	/**
	 * determines the plane via the protocol name.
	 */
	private static AnatomicalPlane determineViaProtocolName(final DicomInformation dicomInfo)
	{
		final String protocolName = dicomInfo.getDicomObject().getValueAsString(
				BaseDicomTagNames.TAG_protocolName);

		// The tests run in the order coronal, transverse, sagittal, and each one is a substring
		// match. A name such as "SAG COR T1" therefore returns CORONAL, and any name containing
		// "KOR" counts as coronal too.
		if ((protocolName != null))
		{
			// checks the upper case name with the root locale as well as the default locale
			if (
				protocolName.toUpperCase(Locale.ROOT).contains(CORONAL_PLANE_ID_STRING)
					|| protocolName.toUpperCase().contains(CORONAL_PLANE_ID_STRING)
					|| protocolName.toUpperCase(Locale.ROOT).contains(
							CORONAL_PLANE_ID_STRING_GERMAN)
					|| protocolName.toUpperCase().contains(CORONAL_PLANE_ID_STRING_GERMAN))
			{
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined coronal anatomical plane via protocol name");
				return AnatomicalPlane.CORONAL;
			}
			else if (protocolName.toUpperCase(Locale.ROOT).contains(TRANSVERSE_PLANE_ID_STRING)
						|| protocolName.toUpperCase().contains(TRANSVERSE_PLANE_ID_STRING))
			{
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined transverse anatomical plane via protocol name");
				return AnatomicalPlane.TRANSVERSE;
			}
			else if (protocolName.toUpperCase(Locale.ROOT).contains(SAGITTAL_PLANE_ID_STRING)
						|| protocolName.toUpperCase().contains(SAGITTAL_PLANE_ID_STRING))
			{
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined sagittal anatomical plane via protocol name");
				return AnatomicalPlane.SAGITTAL;
			}
			else
			{
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Anatomical plane could not be determined via protocol name");
				return AnatomicalPlane.UNKNOWN;
			}
		}
		else
		{
			LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Anatomical plane could not be determined via protol name /n"
							+ " PatientOrientation == null or emtpy");
			return AnatomicalPlane.UNKNOWN;
		}
	}

	/**
	 * determines the plane via the patientOrientation.
	 */
	private static AnatomicalPlane determineViaPatientOrientation(final DicomInformation dicomInfo)
	{
		AnatomicalPlane anatomicalPlane;

		// Localizers always give UNKNOWN here, so their plane can only come from the protocol name
		// fallback.
		if (LocalizerDetector.isImageLocalizer(dicomInfo))
		{
			LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Anatomical plane could not be determined via patient orientation /n"
							+ " because image used for determination is localizer, which do not necessarily have same orientation as other images in series");
			return AnatomicalPlane.UNKNOWN;
		}

		// MPR images return the result of the integer code directly, even when it is UNKNOWN; the
		// caller's protocol-name fallback then still applies.
		if (dicomInfo.isMPR())
		{
			return determineViaPatientOrientationForMPR(dicomInfo);
		}

		final String patientOrientation = dicomInfo.patientOrientation;

		// The guard keeps the string switch below from throwing on null, and makes an empty value
		// yield UNKNOWN.
		if ((patientOrientation == null) || (patientOrientation.isEmpty()))
		{
			LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Anatomical plane could not be determined via patient orientation /n"
							+ " PatientOrientation == null or emtpy");
			return AnatomicalPlane.UNKNOWN;
		}

		// The match is case-insensitive but exact. For example, "hpfa" gives SAGITTAL, while "HPFA
		// " with a trailing space falls to the default and gives UNKNOWN.
		switch (patientOrientation.toUpperCase(Locale.ROOT))
		{
			// All four of these codes map to the transverse plane.
			case PATIENT_ORIENTATION_ALPR:
			case PATIENT_ORIENTATION_PLAR:
			case PATIENT_ORIENTATION_LPRA:
			case PATIENT_ORIENTATION_RPLA:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined transverse anatomical plane via patient orientation");
				anatomicalPlane = AnatomicalPlane.TRANSVERSE;
				break;

			case PATIENT_ORIENTATION_HLFR:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined coronal anatomical plane via patient orientation");
				anatomicalPlane = AnatomicalPlane.CORONAL;
				break;

			case PATIENT_ORIENTATION_HPFA:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined sagittal anatomical plane via patient orientation");
				anatomicalPlane = AnatomicalPlane.SAGITTAL;
				break;

			default:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Anatomical plane could not be determined via patient orientation");
				anatomicalPlane = AnatomicalPlane.UNKNOWN;
		}
		return anatomicalPlane;
	}

	/**
	 * determines the plane via the patientOrientation for MPR images.
	 *
	 * @param dicomInfo
	 *            Analyzed image
	 * @return AnatomicalPlane
	 */
	private static AnatomicalPlane determineViaPatientOrientationForMPR(
		final DicomInformation dicomInfo)
	{

		AnatomicalPlane anatomicalPlane;

		// Plain int switch; values other than 8, 16 and 24 fall to the default branch.
		switch (dicomInfo.initialObliqueOrientation)
		{
			case INITIAL_ORIENTATION_TRANSVERSAL:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined transverse anatomical plane via patient orientation for MPR");
				anatomicalPlane = AnatomicalPlane.TRANSVERSE;
				break;

			case INITIAL_ORIENTATION_CORONAL:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined coronal anatomical plane via patient orientation for MPR");
				anatomicalPlane = AnatomicalPlane.CORONAL;
				break;

			case INITIAL_ORIENTATION_SAGITTAL:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined sagittal anatomical plane via patient orientation for MPR");
				anatomicalPlane = AnatomicalPlane.SAGITTAL;
				break;
			default:
				LOGGER.debug("AnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Anatomical plane could not be determined via patient orientation for MPR");
				anatomicalPlane = AnatomicalPlane.UNKNOWN;
				break;
		}

		return anatomicalPlane;
	}

}
