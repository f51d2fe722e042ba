/*
 * Decides whether the image in a viewport matches at least one of a set of view modes. matchesAny
 * checks its inputs, then tries each mode in array order through matchesType. matchesType maps
 * each mode to one predicate over the viewport model, its transformation, the time-series registry
 * or the image's DICOM information. The class keeps no state apart from a shared logger.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

public class ImageTypeVerifier {

	private static Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");

	/**
	 * Returns false after a warning for a null or empty mode array, a null viewport or a viewport
	 * without an image. Otherwise it returns true at the first matching mode: for {MPR, VRT} on a
	 * VRT image, MPR fails and VRT succeeds. The predicates below therefore run only for a
	 * viewport that reports an image.
	 */
	public boolean matchesAny(ViewMode[] types, ImageViewport viewport) {

		if (types == null || viewport == null || types.length == 0 || !viewport.hasImage()) {
			logger.warn("Invalid arguments to verify viewport image data type: types: " + Arrays.toString(types)
					+ ", viewport: " + viewport);
			return false;
		}

		for (ViewMode type : types) {

			if (matchesType(viewport, type))
				return true;

		}
		return false;
	}

	private boolean matchesType(ImageViewport viewport, ViewMode type) {

		// A null element in the mode array throws NullPointerException here, because Java cannot
		// switch on a null enum reference.
		switch (type) {
		case VRT:
			return isVrt(viewport);
		case CMPR:
			return isCmprRenderer(viewport);
		// ROTATED matches whenever the viewport's transformation matrix is anything other than the
		// identity.
		case ROTATED:
			return isNotRotated(viewport);
		case TIME_SERIES:
			return isTimeSeries(viewport);
		case NON_TIME_SERIES:
			return isNonTimeSeries(viewport);
		case MPR:
			return isMpr(viewport);
		case SCREENSHOT:
			return isScreenshot(viewport);
		// A mode without a case here never matches.
		default:
			return false;
		}

	}

	/**
	 * This is the plain negation of isTimeSeries, so it also yields true in the no-image case
	 * where isTimeSeries yields false.
	 */
	private boolean isNonTimeSeries(ImageViewport viewport) {

		return !isTimeSeries(viewport);

	}

	private boolean isTimeSeries(ImageViewport viewport) {

		if (viewport.hasImage()) {
			DicomImage image = viewport.getImage();
			return TimeSeriesManager.getInstance().isLoaded(image);
		}
		return false;

	}

	private boolean isCmprRenderer(ImageViewport viewport) {

		// Reads the renderer type from the viewport model, not from the image, and matches only
		// the CMPR renderer.
		return (viewport.getModel().getRendererType() != null && viewport.getModel().getRendererType() == RendererType.CMPR_RENDERER);

	}

	private boolean isVrt(ImageViewport viewport) {

		return viewport.getImage().getImageStateModel().getDicomInformation().isVRT();

	}

	private boolean isNotRotated(ImageViewport viewport) {

		return !(InterpolationUtils.isIdentity(viewport.getModel().getTransformation().getMatrix()));

	}

	private boolean isMpr(ImageViewport viewport) {

		return viewport.getImage().getImageStateModel().getDicomInformation().isMPR();

	}

	private boolean isScreenshot(ImageViewport viewport) {

		return viewport.getModel().getViewState().isScreenshot();

	}
}
