/*
 * Sorts the images of series by their position in space. applyAutomaticSort toggles the sort order
 * of a short series when the protocol allows it and the first two image planes lie in the wrong
 * direction, then pushes that order to every section of the same study. applySeriesConfiguration
 * applies a sort order set by a series configuration. sortSeries reorders a merged series by
 * grouping its images by series UID, sorting each group along an axis taken from its orientation,
 * and then ordering the groups. applyToAllSeries runs the automatic and merged sorting over every
 * series of the main image list.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageListComparator;
import com.fenvonor.dicomTk.model.ImagePositionComparator;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

public class SeriesSortApplicator {

	protected static Logger logger = LoggerFactory.getInstance("jx.vb.HPApplicator");

	private ModelAccessor viewer;
	/**
	 * Debug lines already written; each distinct message is kept until clearLoggedMessages, so a
	 * repeated message is logged only once.
	 */
	private final List<String> loggedMessages = new ArrayList<String>();

	public SeriesSortApplicator(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	public void clearLoggedMessages() {
		loggedMessages.clear();
	}

	/**
	 * Exits early when sorting is ignored, when a configured sort takes precedence
	 * (forceManualSorting), when the protocol does not enable automatic sorting, when the frame
	 * count is out of range, when a plane is missing, when orientations differ or are blank, or
	 * when the direction is already correct.
	 */
	public void applyAutomaticSort(final HangingProtocol protocol, final DicomImage dicomImage, final boolean ignoreSort, final boolean forceManualSorting) {

		// Check if automatic sorting is allowed

		if (ignoreSort || forceManualSorting || !HangingProtocolUtils.isProtocolApplicable(protocol, HangingProtocol::getUseAutomaticSorting)) {
			return;
		}

		final Series initialSeries = dicomImage.getSeries();
		final int numberOfFrames = initialSeries.getNumberOfDicomImages();

		// Aborts if the frame count is outside the range for automatic sorting.

		if (numberOfFrames < 2 || numberOfFrames >= 20) {
			return;
		}

		final DicomImage first = initialSeries.getImage(0);
		// Despite its name, this is the second image; the direction test uses the distance between
		// the first two planes.
		final DicomImage last = initialSeries.getImage(1);
		final ImagePlane imagePlane1 = first.getImagePlane();
		final ImagePlane imagePlane2 = last.getImagePlane();

		// Aborts, if no local image plane could be computed.

		if (imagePlane1 == null || imagePlane2 == null) {
			return;
		}

		final double orientDistance = imagePlane1.getDistance(imagePlane2);

		// Get the current orientation of the series.

		final String orientation = first.getPatientOrientation();

		// If the image orientation has changed -> return
		if (hasMismatchedOrientation(initialSeries, numberOfFrames, orientation)) {
			return;
		}

		// If the orientation is null or starts with a blank -> return

		if (orientation == null || orientation.startsWith(" ")) {
			return;
		}

		// Test if we have to sort the orientation.

		if (orientDistance(orientDistance, orientation) >= 0) {
			return;
		}

		// Apply sorting to model

		final int sortOrder = computeSortOrder(initialSeries);
		initialSeries.setSortOrder(sortOrder);

		// Apply sort order to the viewing sections showing the image

		updateSortOrder(dicomImage, sortOrder);
	}

	/**
	 * Every section of the first viewer whose collection matches the image's study UID gets the
	 * new order, and the collection is then handed back to the section through
	 * replaceImageCollection.
	 */
	protected void updateSortOrder(final DicomImage dicomImage, final int sortOrder) {
		final ImageViewerModel imageViewerModel = viewer.getWorkspaceModel().getFirstImageViewer();
		final int sectionCount = imageViewerModel.getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			final ViewingSectionModel section = imageViewerModel.getSection(i);
			final ImageCollection newCollection = section.getImageCollection();

			if (newCollection.isSameStudy(dicomImage.studyInstanceUid)) {
				newCollection.setSortOrder(sortOrder);
				section.replaceImageCollection(newCollection);
			}
		}
	}

	/**
	 * Toggles between the two orders: 1 becomes 2, and any other value, including 0 or 2, becomes
	 * 1.
	 */
	protected int computeSortOrder(final Series initialSeries) {
		int sortOrder;

		if (initialSeries.getSortOrder() == 1) {
			sortOrder = 2;
		} else {
			sortOrder = 1;
		}
		return sortOrder;
	}

	/**
	 * Compares every image after the first with the first image's orientation; images whose
	 * orientation is null never count as a mismatch.
	 */
	protected boolean hasMismatchedOrientation(final Series initialSeries, final int numberOfFrames, final String orientation) {
		for (int i = 1; i < numberOfFrames; i++) {
			final String string = initialSeries.getImage(i).getPatientOrientation();
			if (string != null && !string.equals(orientation)) {
				return true;
			}
		}

		final String string2 = initialSeries.getImage(numberOfFrames - 1).getPatientOrientation();
		return string2 != null && !string2.equals(orientation);
	}

	/**
	 * For the two listed orientation values the sign of the distance is flipped before the
	 * direction test.
	 */
	protected double orientDistance(double orientDistance, final String orientation) {
		if ("HLFR".equals(orientation) || "PLAR".equals(orientation)) {
			orientDistance = -orientDistance;
		}
		return orientDistance;
	}

	/**
	 * Does nothing when the images were sorted by hand. Otherwise, if the configuration sets a
	 * sorting, it returns true even when the order already matches, and only a different order is
	 * written to the series and the sections. Example: series order 1 and configured order 2 sets
	 * 2 everywhere and returns true.
	 */
	public boolean applySeriesConfiguration(final DicomImage dicomImage, final boolean manuallySorted, final SeriesConfiguration seriesConfiguration) {

		boolean seriesSet = false;
		if (!manuallySorted) {
			if (seriesConfiguration.getSeriesSorting() != null) {
				final Series series = viewer.getMainAccessor().getImageList().getDicomDataModel().getSeries(dicomImage.getImageStateModel().getDicomInformation());
				final int sortOrder = series.getSortOrder();
				seriesSet = true;
				final int configSortOrder = seriesConfiguration.getSeriesSorting();
				if (sortOrder != configSortOrder) {
					series.setSortOrder(configSortOrder);
					updateSortOrder(dicomImage, configSortOrder);
				}
			}
		}
		return seriesSet;
	}

	/**
	 * Each group's orientation vectors give a sort-axis code. The three codes recognised map to
	 * sortOrder 0, 1 or 2 and the merged series' sagittal, coronal or transversal direction entry,
	 * which may be null. Other codes keep the values left by the previous group. The values from
	 * the last group processed decide how the groups are ordered at the end. An exception in one
	 * group is logged and the loop moves on.
	 */
	public void sortSeries(final Series series) {
		final List<DicomImage> images = series.asList();
		final List<List<DicomImage>> seriesList = groupBySeriesUid(images);
		Boolean orderAscending = null;
		int sortOrder = -1;
		final Map<String, Boolean> seriesProperties = series.getMergedSeriesSortOrders();
		final String seriesUID = series.getSeriesInstanceUID();

		for (final List<DicomImage> singleSeries : seriesList) {
			try {
				final Vector3d[] imageOrientation = PatientOrientationUtilities.calculateImageOrientationVectors(singleSeries.get(0).dicomObject);
				if (imageOrientation != null) {
					final ArrayList<Integer> imageRowOrderGeito = PatientOrientationUtilities.getAxisOrientation(imageOrientation[0]);
					final ArrayList<Integer> colorOrder = PatientOrientationUtilities.getAxisOrientation(imageOrientation[1]);
					final Integer orientationCode = PatientOrientationUtilities.getSortAxis(imageRowOrderGeito.get(0), colorOrder.get(0));

					if (33554432 == orientationCode.intValue()) {
						orderAscending = seriesProperties.get(MergedSeries.SAGITTAL_ORDER_KEY);
						sortOrder = 0;
					} else if (67108864 == orientationCode.intValue()) {
						orderAscending = seriesProperties.get(MergedSeries.CORONAL_ORDER_KEY);
						sortOrder = 1;
					} else if (134217728 == orientationCode.intValue()) {
						orderAscending = seriesProperties.get(MergedSeries.TRANSVERSAL_ORDER_KEY);
						sortOrder = 2;
					} else {
						logger.warn("Could not determine sortOrder for series: " + series.first().seriesDescription);
					}

					logDebugOnce(computeSortOrderString(sortOrder, orderAscending, seriesUID, singleSeries));

					if (orderAscending != null) {
						Collections.sort(singleSeries, new ImagePositionComparator(orderAscending, sortOrder));
					}
				} else {
					// Without orientation vectors the remaining series are not sorted
					break;
				}

			} catch (final Exception e) {
				logger.error("Could not determine sortOrder for series", e);
			}
		}

		// Ordering the groups uses the direction and axis left after the loop; with a null
		// direction, the image list is left as it is.
		applyMergedSortOrder(images, seriesList, orderAscending, sortOrder);
	}

	/**
	 * Only with a known direction is the list cleared and refilled from the groups once they are
	 * sorted.
	 */
	protected void applyMergedSortOrder(final List<DicomImage> images, final List<List<DicomImage>> seriesList,
			final Boolean orderAscending, final int sortOrder) {
		try {
			if (orderAscending != null) {
				images.clear();
				Collections.sort(seriesList, new ImageListComparator(orderAscending, sortOrder));
				for (final List<DicomImage> it : seriesList) {
					images.addAll(it);
				}
			}
		} catch (final Exception e) {
			logger.error("Could not determine sortOrder for series", e);
		}
	}

	/**
	 * Groups keep the order in which each UID first appears, and images keep their order within a
	 * group. Example: images of series A, B, A give [[A1, A3], [B2]].
	 */
	protected List<List<DicomImage>> groupBySeriesUid(final List<DicomImage> images) {
		final List<String> alreadySeenSeriesUids = new ArrayList<String>();
		for (final DicomImage image : images) {
			if (!alreadySeenSeriesUids.contains(image.getSeriesInstanceUid())) {
				alreadySeenSeriesUids.add(image.getSeriesInstanceUid());
			}
		}
		final List<List<DicomImage>> seriesList = new ArrayList<List<DicomImage>>();
		for (final String seriesUid : alreadySeenSeriesUids) {
			final List<DicomImage> singleSeries = new ArrayList<DicomImage>();
			for (final DicomImage image : images) {
				if (image.getSeriesInstanceUid().equals(seriesUid)) {
					singleSeries.add(image);
				}
			}
			seriesList.add(singleSeries);
		}
		return seriesList;
	}

	/**
	 * Returns null when the direction is unknown. Otherwise, the suffix index is 2*sortOrder when
	 * ascending and one more when descending; for example, sortOrder 1 descending picks index 3, "
	 * A->P".
	 */
	protected String computeSortOrderString(final int sortOrder, final Boolean orderAscending, final String seriesUID, final List<DicomImage> singleSeries) {
		String sortOrderString = null;
		if (orderAscending != null) {
			final boolean ascending = orderAscending.booleanValue();

			final String messageBegin = "Sort Single series \"" + singleSeries.get(0).dicomObject.getSeriesModule().getSeriesDescription() + "\"(" + singleSeries.get(0).getSeriesInstanceUid() + ") of merged Series " + seriesUID;
			final String[] orientationStrings = new String[] {
					" L->R", " R->L", " P->A", " A->P", " H->F", " F->H" };
			if (ascending) {
				sortOrderString = messageBegin + orientationStrings[2 * sortOrder];
			} else {
				sortOrderString = messageBegin + orientationStrings[2 * sortOrder + 1];
			}
		}
		return sortOrderString;
	}

	/**
	 * Messages are recorded only while debug logging is enabled, so turning debug on later still
	 * logs messages that were first seen earlier.
	 */
	protected void logDebugOnce(final String logString) {
		if (logger.debugIsEnabled() && !loggedMessages.contains(logString)) {
			loggedMessages.add(logString);
			logger.debug(logString);
		}
	}

	/**
	 * For each series, the configuration is found by the first image's series description. A
	 * configured series sorting counts as a user sort and blocks the automatic sort. Summarized
	 * series are also merge-sorted whatever the ignore flag says. The protocol must be non-null
	 * here.
	 */
	public void applyToAllSeries(final HangingProtocol protocol, final boolean ignoreSort) {

		final DicomDataModel seriesTable = viewer.getMainAccessor().getImageList().getDicomDataModel();

		for (final Enumeration<Series> seriesEnum = seriesTable.getAllSeries(); seriesEnum.hasMoreElements();) {

			final Series series = seriesEnum.nextElement();

			final DicomImage currentImage = series.getImage(0);

			final SeriesConfiguration frameConfig = protocol
					.getSeriesConfiguration(currentImage.seriesDescription);
			final boolean userSort = frameConfig != null && frameConfig.getSeriesSorting() != null;
			applyAutomaticSort(protocol, currentImage, ignoreSort, userSort);

			if (series.isSummarizedSeries()) {
				sortSeries(series);
			}
		}
	}
}
