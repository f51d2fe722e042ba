package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.imageviewport.RepaintViewportEvent;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;

import javax.swing.SwingUtilities;

/**
 * Per-image actions for the acquisition listener. The load and repaint requests may come from any
 * thread, and their work always runs on the EDT.
 */
class ImageSetUpdater {

	/**
	 * Create a preview for the image if none exists yet and the image is loadable.
	 * The preview is created directly on the EDT, otherwise it is handed to the EDT.
	 */
	void requestImageLoad(final DicomImage image) {
		// The preview check happens on the calling thread, before any handoff to the EDT.
		if (image.getPreview() == null &&
				image.getLoadState().isLoadable()) {
			if (SwingUtilities.isEventDispatchThread()) {
				loadPixelData(image);
			} else {
				SwingUtilities.invokeLater(() -> loadPixelData(image));
			}
		}
	}

	private void loadPixelData(DicomImage image) {
		try {
			// The preview width follows the current thumbnail size, so a later size change only
			// affects previews created after it.
			image.setPreview(
					PreviewFactory.createBestPreview(image, ThumbnailTree.getThumbnailSize().width)
			);
		} catch (final Exception e) {
			// ignore, do not create a thumbnail image
		}
	}

	/**
	 * Repaint the viewport every 5th frame if this image is visible and loaded.
	 * Dispatches to the EDT if not already there.
	 */
	void repaintOnFrame(final DicomImage image, final int frameNumber) {
		if (image.visible &&
				image.isLoaded()) {
			// Only frames 0, 5, 10, ... repaint. Frame 0 always passes, so an image-level call
			// with frame 0 always gets through this check.
			if (frameNumber % 5 == 0) {
				if (SwingUtilities.isEventDispatchThread()) {
					fireRepaintViewport(image);
				} else {
					SwingUtilities.invokeLater(() -> fireRepaintViewport(image));
				}
			}
		}
	}

	private void fireRepaintViewport(DicomImage image) {
		EventRegistry.dispatch(new RepaintViewportEvent(
				RepaintViewportEvent.RepaintType.REPAINT_VIEWPORT,
				image.getViewport()));
	}

	/** Set the viewing frame on an image. */
	void setViewingFrame(DicomImage image, int frameNumber) {
		image.getPresentation().getFrameSelection()
		.select(frameNumber, true);
	}

	/** Reset the viewport viewing state for an image. */
	void resetViewingState(DicomImage image) {
		image.getPresentation().getFrameSelection().reset();
	}

	/** Clear the VISUS no-pixel flag from the image's DICOM data. */
	void clearNoPixelFlag(DicomImage image) {
		image.getDicomData().getImageModule().removeVisusNoPixelFlag();
	}

	/** Refresh the load state of an image. */
	void refreshImageState(DicomImage image) {
		image.getLoadState().refresh();
	}

	/**
	 * Add the UID of a series to the image list.
	 */
	void assignSeries(ImageList imageList, Series series) {
		imageList.addSeriesUid(series.getSeriesUid());
	}
}
