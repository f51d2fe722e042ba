package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates if a background series can be combined with selected foreground series.
 * Necessary conditions for images from two different series to be combinable for image fusion:
 * <p/>
 * o Background series is from a background modality
 * o Foreground series is from a foreground modality
 * o Both series have a frame of reference
 * o Both series have orientation information
 * o Background series has the same frame of reference as foreground
 * o Background and foreground orientations differ by at most 5 degrees
 */

public class FusionValidator {
	/**
	 * Keys into the fusion resource bundle; the bundle supplies the user-facing messages.
	 */
	private static final String MSG_BACKGROUND_MODALITY_KEY = "MODALITY_NOT_ALLOWED_AS_BACKGROUND";
	private static final String MSG_FOREGROUND_MODALITY_KEY = "MODALITY_NOT_ALLOWED_AS_FOREGROUND";
	private static final String MSG_NO_IMAGE_KEY = "NO_IMAGE_AVAILABLE";
	private static final String MSG_NO_ORIENTATION_KEY = "NO_IMAGE_ORIENTATION";
	private static final String MSG_UNEQUAL_ORIENTATION_KEY = "UNEQUAL_STACK_ORIENTATION";
	private static final String MSG_NO_FRAME_OF_REFERENCE_KEY = "NO_FRAME_OF_REFERENCE";
	private static final String MSG_UNEQUAL_FRAME_OF_REFERENCE_KEY = "UNEQUAL_FRAME_OF_REFERENCE";

	private FusionValidator() {
	}

	private static final ResourceActionRegistry resourceBundle = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
	private static final List<String> backgroundModalities = new ArrayList<>();
	private static final List<String> foregroundModalities = new ArrayList<>();

	static {
		// These are DICOM modality codes; PT is accepted only as foreground.
		backgroundModalities.add("CT");
		backgroundModalities.add("MR");
		foregroundModalities.add("CT");
		foregroundModalities.add("MR");
		foregroundModalities.add("PT");
	}

	/**
	 * Returns an exception which indicates that an image series has no images
	 */
	public static ImageFusionDataInvalidException createNoImageException() {
		// Returned rather than thrown, so the caller decides where to throw it.
		return new ImageFusionDataInvalidException(resourceBundle.getText(MSG_NO_IMAGE_KEY));
	}

	/**
	 * Validates if a series is suitable for fusion as a background series
	 */
	public static void validateSeries(Series series) throws ImageFusionDataInvalidException {
		checkModality(backgroundModalities, series);
		checkFrameOfReference(series);
		checkImageOrientation(series);
	}

	/**
	 * Checks if a background and foreground series are suitable for fusion
	 */
	public static void validateSeriesPair(Series background, Series foreground) throws ImageFusionDataInvalidException {
		// Only the foreground's own properties are checked here, so the background must already
		// have passed validateSeries.
		checkModality(foregroundModalities, foreground);
		checkFrameOfReference(foreground);
		checkImageOrientation(foreground);
		// Needs a frame of reference on the background, because equals is called on it.
		checkSameFrameOfReference(background, foreground);
		checkOrientationMatch(background, foreground);
	}


	// Component checks

	private static void checkFrameOfReference(Series series) throws ImageFusionDataInvalidException {
		// Only the current image is inspected; other images of the series are not checked.
		if (series.getCurrentImage().getFrameOfReference() == null)
			throwError(MSG_NO_FRAME_OF_REFERENCE_KEY);
	}

	private static void checkImageOrientation(Series series) throws ImageFusionDataInvalidException {
		if (series.getCurrentImage().getImagePlane() == null)
			throwError(MSG_NO_ORIENTATION_KEY);
	}

	private static void checkModality(List<String> allowedModalities, Series series) throws ImageFusionDataInvalidException {
		if (allowedModalities.contains(series.getModality()))
			return;
		// The message is chosen by list identity, and only the two lists declared here produce an
		// error.
		if (allowedModalities == backgroundModalities)
			throwErrorWithDetail(MSG_BACKGROUND_MODALITY_KEY, series.getModality());
		else if (allowedModalities == foregroundModalities)
			throwErrorWithDetail(MSG_FOREGROUND_MODALITY_KEY, series.getModality());
	}

	private static void checkSameFrameOfReference(Series background, Series foreground) throws ImageFusionDataInvalidException {
		if (!background.getCurrentImage().getFrameOfReference().equals(foreground.getCurrentImage().getFrameOfReference()))
			throwError(MSG_UNEQUAL_FRAME_OF_REFERENCE_KEY);
	}

	private static void checkOrientationMatch(Series background, Series foreground) throws ImageFusionDataInvalidException {
		final double MAX_ANGLE_DIFFERENCE = 5.0;

		ImagePlane backgroundPlane = background.getCurrentImage().getImagePlane();
		ImagePlane foregroundPlane = foreground.getCurrentImage().getImagePlane();

		double angle = backgroundPlane.getNormalVectorAngle(foregroundPlane);
		// A difference of exactly 5 still passes; only a larger angle fails.
		if (angle > MAX_ANGLE_DIFFERENCE)
			throwError(MSG_UNEQUAL_ORIENTATION_KEY);
	}


	// Little helpers

	private static void throwError(String key) throws ImageFusionDataInvalidException {
		throw new ImageFusionDataInvalidException(resourceBundle.getText(key));
	}

	private static void throwErrorWithDetail(String key, String detail)
					throws ImageFusionDataInvalidException {
		// The detail is appended directly after the text, with no separator added.
		throw new ImageFusionDataInvalidException(resourceBundle.getText(key) + detail);
	}
}
