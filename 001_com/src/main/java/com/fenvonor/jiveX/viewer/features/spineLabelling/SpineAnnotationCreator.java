/*
 * Turns a finished spine labelling binding into per-image annotations. It takes an image index
 * range from the cutlines, falling back to the whole series, and fetches each image with its
 * internal presentation state from the first viewport showing the series, or else from the series.
 * It adds a graphic to that state on the binding's layer, then dispatches an ANNOTATION_ADDED
 * viewer event. Axial cutlines get per-image clones holding either the labels whose text equals
 * the image's SOP instance UID or labels from PlaneSpineLabelGenerator. Other orientations add the
 * shared cutlines object to every image in the range.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

public class SpineAnnotationCreator {

	/**
	 * Shared by all instances; the log texts name SpineLabellingMeasurementState, not this class.
	 */
	private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");

	/**
	 * Thin indirection over the static EventRegistry.dispatch; sendAnnotation routes every event
	 * through the sender field below.
	 */
	class AnnotationSender {
		public void send(RVEvent<?> e) {
			EventRegistry.dispatch(e);
		}
	};

	/**
	 * Package-private and non-final, so another AnnotationSender can be assigned to receive the
	 * events instead.
	 */
	AnnotationSender sender = new AnnotationSender();

	/**
	 * Used only to look up the viewports that currently show the labelled series.
	 */
	private ViewportUtilities viewer;

	public SpineAnnotationCreator(ViewportUtilities viewer) {
		super();
		this.viewer = viewer;
	}

	/**
	 * Public entry point; the binding must hold cutlines with a series, because the log call reads
	 * its UID before any work is done.
	 */
	public void addMeasurements(SpineLabellingBinding binding) {
		LOG.debug("SpineLabellingMeasurementState.addMeasurementToAnnotationModule(): creating annotation objects for series: {}", binding.getCutlines().getSeries().getSeriesInstanceUID());
		addAnnotations(binding);
	}

	/**
	 * Adds annotations to the annotation module for every image in the labelled index range. Image and presentation state are taken from the first viewport
	 * showing the series if there is one, otherwise from the series itself.
	 */
	private void addAnnotations(SpineLabellingBinding binding) {

		Series series = binding.getCutlines().getSeries();
		AnnotationGroup stateModel = binding.getStateModel();
		SpineLabellingGraphicObject cutlines = binding.getCutlines();
		// Set on the shared cutlines before the loop; per-image copies are cloned from this object
		// afterwards.
		cutlines.markModified();
		cutlines.setUpdating(false);

		try {

			// determine from which to which index the annotation objects are created
			int startImage = getLowestImageIndex(cutlines, series);
			// If the cutlines hold no index, the range becomes the whole series, e.g. ten images
			// give 0 to 9; an empty series throws and lands in the catch below.
			int stopImage = getHighestImageIndex(cutlines, series);

			LOG.debug("SpineLabellingMeasurementState.addMeasurementsToAnnotationModule(): creating annotation objects for images {} to {}", startImage,
					stopImage);

			DicomImage dicomImage = null;
			PresentationState internalPresentationState = null;
			// Looked up once; every image in the range is then read through the same first
			// viewport or through the series.
			Optional<List<ImageViewportModel>> viewports = viewer.findSeriesViewports(series.getSeriesInstanceUID());

			// create annotation objects from first to last index
			for (int i = startImage; i <= stopImage; i++) {
				LOG.debug("SpineLabellingMeasurementState.addMeasurementsToAnnotationModule(): creating annotation objects for image {}", i);
				if (viewports.isPresent()) {
					// Only the first viewport is used, so i indexes its image collection; an empty
					// list makes get(0) throw IndexOutOfBoundsException.
					ImageViewportModel referenceViewport = viewports.get().get(0);
					dicomImage = referenceViewport.getViewingSection().getImageCollection().getImage(i);
					internalPresentationState = referenceViewport.getViewingSection().getImageStateModelManager().getState(dicomImage).getInternalState();
				} else {
					dicomImage = series.getImage(i);
					internalPresentationState = dicomImage.getImageState().getInternalState();
				}
				// Frame 1 becomes -1, any other frame number is passed through unchanged.
				int imageNumber = getImageNumber(dicomImage);

				// Axial views build a separate graphic object per image; other views add the same
				// cutlines object to every image.
				if (cutlines.getViewOrientation().equals(AnatomicalPlaneDetector.AnatomicalPlane.AXIAL)) {
					addSpinesToImage(i, internalPresentationState, stateModel, cutlines, imageNumber, dicomImage);
				}
				else {
					// The same shared object is attached to each image's presentation state.
					createAnnotation(internalPresentationState, stateModel, cutlines, imageNumber, dicomImage);
				}
			}
		} catch (NoSuchElementException | IndexOutOfBoundsException e) {
			// Images processed before the exception keep their annotations and the rest of the
			// range is skipped.
			LOG.error(
					"SpineLabellingMeasurementState.addMeasurementToAnnotationModule(): creating graphic annotation objects on measurement finish failed: For series: {} image indices could not be determined {}",
					e, series.toString(), System.lineSeparator());
		}
	}

	/**
	 * Makes one clone per label whose text equals this image's SOP instance UID, so two matching
	 * labels give two annotations on the image.
	 */
	private void addSpinesToImage(int i, PresentationState internalPresentationState, AnnotationGroup stateModel,
			SpineLabellingGraphicObject cutlines, int imageNumber, DicomImage dicomImage) {
		// The shared cutlines are flagged synchronised, while each clone made by cloneForImage is
		// set back to unsynchronised.
		cutlines.setSynchronised(true);
		boolean hasMatch = false;
		for (TextLabel textLabel : cutlines.getLabels()) {
			// Every label held by the cutlines must be a SpineLabel for this cast to succeed.
			SpineLabel label = (SpineLabel) textLabel;
			if (dicomImage.getSopInstanceUid().equals(label.getLabel())) {
				hasMatch = true;
				LOG.debug(i + ": " + textLabel);
					
				SpineLabellingGraphicObject sliceClutlines = cloneForImage(cutlines, i, dicomImage);

				// Within the clone, only labels carrying this image's UID end up selected; all
				// others are deselected.
				markSelected(sliceClutlines, dicomImage.getSopInstanceUid());
				sliceClutlines.setUpdating(false);
				sliceClutlines.markModified();
				sliceClutlines.setHasMatch(true);

				createAnnotation(internalPresentationState, stateModel, sliceClutlines, imageNumber, dicomImage);
			}
		}
		// Reached when no label was tied to this image's UID.
		if (!hasMatch) {
			addUnclusteredSpines(i, internalPresentationState, stateModel, cutlines, imageNumber, dicomImage);
		}
	}

	/**
	 * Builds a single clone whose labels are replaced by those PlaneSpineLabelGenerator produces
	 * for index i and the cutlines' own SOP instance UID.
	 */
	private void addUnclusteredSpines(int i, PresentationState internalPresentationState, AnnotationGroup stateModel,
			SpineLabellingGraphicObject cutlines, int imageNumber, DicomImage dicomImage) {
		// no exact match that means also no complete cluster
		List<SpineLabel> filtered = new PlaneSpineLabelGenerator(cutlines.labels,
				cutlines.getSeries(), i, cutlines.getSopInstanceUid(), cutlines).generateLabels();
		if (!filtered.isEmpty()) {
			SpineLabellingGraphicObject sliceClutlines = cloneForImage(cutlines, i, dicomImage);

			// Emptied so the clone carries only the generated spines, each relabelled with this
			// image's UID.
			sliceClutlines.labels.clear();
			boolean hasMatch = false;
			int remainingEmptySpines = 0;
			for (SpineLabel spine : filtered) {
				spine.setLabel(dicomImage.getSopInstanceUid());
				sliceClutlines.labels.add(spine);
				// A spine counts as a match only when its label equals the UID and it is not
				// selected; every other spine raises the counter, e.g. three spines with one
				// selected give hasMatch true and a counter of 1.
				boolean hasLabel = spine.isSelected();
				boolean currentMatch = dicomImage.getSopInstanceUid().equals(spine.getLabel());
				if (currentMatch && !hasLabel) {
					hasMatch = true;
				}
				else {
					remainingEmptySpines++;
				}
			}
			sliceClutlines.setUpdateCounter(remainingEmptySpines);

			sliceClutlines.setHasMatch(hasMatch);
			// Unlike the matched path, this clone is also marked finalised and gets its update
			// counter and match flag from the loop.
			sliceClutlines.setFinalised(true);
			sliceClutlines.setUpdating(false);
			sliceClutlines.markModified();

			createAnnotation(internalPresentationState, stateModel, sliceClutlines, imageNumber, dicomImage);
		} else {
			LOG.debug("Not clustered spines found for image " + i);
		}
	}

	/**
	 * Copies the cutlines for one image, binds the copy to that image's UID and index, and points
	 * every cloned label back at the copy instead of the shared cutlines.
	 */
	private SpineLabellingGraphicObject cloneForImage(SpineLabellingGraphicObject cutlines,
			int i, DicomImage dicomImage) {
		SpineLabellingGraphicObject sliceClutlines = (SpineLabellingGraphicObject) cutlines.clone();
		sliceClutlines.setSynchronised(false);
		sliceClutlines.setSopInstanceUid(dicomImage.getSopInstanceUid());
		sliceClutlines.setImageIndex(i);

		for (TextLabel spineLabel : sliceClutlines.labels) {
			((SpineLabel) spineLabel).setGraphicObject(sliceClutlines);
		}
		return sliceClutlines;
	}

	/**
	 * Selection is decided purely by string equality between a label's text and the given UID.
	 */
	private void markSelected(SpineLabellingGraphicObject object, String sopInstanceUid) {
		for (TextLabel spineLabel : object.getLabels()) {
			spineLabel.setSelected(sopInstanceUid.equals(((SpineLabel) spineLabel).getLabel()));
		}
	}

	/**
	 * Determine the frame number of the image, or -1 if the frame number is 1.
	 */
	private int getImageNumber(DicomImage dicomImage) throws NoSuchElementException {
		// For example frame 3 yields 3 and frame 1 yields -1; the value is passed to addGraphic as
		// the image number.
		return(dicomImage.getImageState().getPixelDataState().getFrameNumber() != 1
				? dicomImage.getImageState().getPixelDataState().getFrameNumber() : -1);
	}

	/**
	 * Create and add an annotation graphic object to the annotation module and send it to all connected studies.
	 */
	private void createAnnotation(PresentationState internalPresentationState, AnnotationGroup stateModel,
			SpineLabellingGraphicObject labellingObject, int imageNumber, DicomImage dicomImage) {

		LOG.debug("SpineLabellingMeasurementState.createAnnotation(): adding " + labellingObject.labels.size() + " spines...");
		// Colour and layer name come from the binding's state model, so all images in one run
		// share the same layer.
		internalPresentationState.addGraphic(labellingObject, stateModel.getLayer().getColor(), imageNumber,
				stateModel.getLayer().getName());
		// Sent after addGraphic, so the event carries the presentation state that already holds
		// the new graphic.
		sendAnnotation(dicomImage, internalPresentationState);
	}

	private void sendAnnotation(DicomImage dicomImage, PresentationState internalPresentationState) {
		// create and fire ANNOTATION_ADDED event carrying the new annotation
		String sopInstanceUid = dicomImage.getSopInstanceUid();
		// Pairs the whole internal presentation state with the SOP instance UID of the image it
		// belongs to.
		AnnotationToSend annotationToSend = new AnnotationToSend(internalPresentationState, sopInstanceUid);
		ViewerBeanEvent viewerBeanEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
		viewerBeanEvent.setObjectToSend(annotationToSend);
		sender.send(viewerBeanEvent);
	}

	/**
	 * @throws NoSuchElementException Retrieve the index of the highest image to which an annotation object should be created.
	 */
	private int getHighestImageIndex(SpineLabellingGraphicObject graphicObject, Series series) throws NoSuchElementException {

		try {
			// On NoSuchElementException the last series index is used instead, e.g. a series of 10
			// images gives 9.
			return(graphicObject.getMaxImageIndex());
		} catch (java.util.NoSuchElementException e) {
			try {
				if (series.size() > 0) {
					LOG.debug(
							"SpineLabellingMeasurementState.getHighestImageIndex(): getting highest Index from SpineLabelingGraphicObject caused NoSuchElementException {}"
									+ "index of last image in image collection was used instead {}",
							System.lineSeparator(), System.lineSeparator(), e);
					return(series.size() - 1);
				} else {
					LOG.debug(
							"SpineLabellingMeasurementState.getHighestImageIndex(): getting highest Index from SpineLabelingGraphicObject caused NoSuchElementException {}"
									+ "image collection of viewing section model was empty {}",
							System.lineSeparator(), System.lineSeparator(), e);
					// With an empty series there is no fallback; the inner catch only rethrows, so
					// the exception reaches the caller.
					throw e;
				}
			} catch (java.util.NoSuchElementException exc) {
				throw exc;
			}
		}
	}

	/**
	 * @throws NoSuchElementException Retrieve the index of the lowest image to which an annotation object should be created.
	 */
	private int getLowestImageIndex(SpineLabellingGraphicObject graphicObject, Series series)
			throws NoSuchElementException {
		try {
			// Falls back to 0 when the cutlines hold no index and the series has images, otherwise
			// rethrows.
			return(graphicObject.getMinImageIndex());
		} catch (java.util.NoSuchElementException e) {
			try {
				if (series.size() > 0) {
					LOG.debug(
							"SpineLabellingMeasurementState.getHighestImageIndex(): getting lowest Index from SpineLabelingGraphicObject caused NoSuchElementException {}"
									+ "index of first image in image collection was used instead {}",
							e, System.lineSeparator(), System.lineSeparator());
					return 0;
				} else {
					LOG.debug(
							"SpineLabellingMeasurementState.getHighestImageIndex(): getting highest Index from SpineLabelingGraphicObject caused NoSuchElementException {}"
									+ "image collection of viewing section model was empty {}",
							e, System.lineSeparator(), System.lineSeparator());
					throw e;
				}
			} catch (java.util.NoSuchElementException exc) {
				throw exc;
			}
		}
	}

}
