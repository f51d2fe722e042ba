/*
 * Reacts to acquisition property-change events for one ImageList and hands the work to an
 * ImageSetUpdater. Frame events run on the firing thread, while image and series events are queued
 * to the Swing event dispatch thread. For an acquired frame or image, the handler finds the image
 * by UID and updates its frame selection, preview and viewport. For an acquired series, it adds
 * the series UID to the list. Withdrawn and error events are only logged.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.data.acquisition.event.AcquisitionEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import java.util.Objects;
import com.fenvonor.tools.util.FrameUid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * Updates the images of an image list when acquisition events arrive.
 */
class ImageSetEventListener implements PropertyChangeListener {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.model.imagelist");

	private ImageList imageList = null;

	private ImageSetUpdater updater = null;

	public ImageSetEventListener(ImageList imageList) {
		this(imageList, new ImageSetUpdater());
	}

	/**
	 * Package-private so a different updater can be supplied; a null argument fails with
	 * NullPointerException.
	 */
	ImageSetEventListener(ImageList imageList, ImageSetUpdater updater) {
		this.imageList = Objects.requireNonNull(imageList);
		this.updater = Objects.requireNonNull(updater);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Other event classes, and acquisition types not listed below, are ignored.
		if (event instanceof AcquisitionEvent acquisitionEvent) {
			switch (acquisitionEvent.getType()) {
				case FRAME_ACQUIRED:
					onFrameAcquired(acquisitionEvent.getUid());
					break;
				case FRAME_WITHDRAWN:
					onFrameWithdrawn(acquisitionEvent.getUid());
					break;
				case FRAME_ERROR:
					onFrameError(acquisitionEvent.getUid());
					break;
				case IMAGE_ACQUIRED:
					// Queued handlers run after this call returns, in the order they were queued.
					SwingUtilities.invokeLater(() -> onImageAcquired(acquisitionEvent.getUid()));
					break;
				case IMAGE_WITHDRAWN:
					SwingUtilities.invokeLater(() -> onImageWithdrawn(acquisitionEvent.getUid()));
					break;
				case SERIES_ACQUIRED:
					SwingUtilities.invokeLater(() -> onSeriesAcquired(acquisitionEvent.getUid()));
					break;
				case SERIES_WITHDRAWN:
					SwingUtilities.invokeLater(() -> onSeriesWithdrawn(acquisitionEvent.getUid()));
					break;
				default:
					break;
			}
		}
	}

	private void onFrameError(String uid) {
		logger.debug("FrameError for UID {}", new Supplier[]{() -> uid});
	}

	private void onFrameAcquired(String uid) {
		logger.debug("FrameAcquired for UID {}", new Supplier[]{() -> uid});
		// The frame UID is split into the image UID, used as the map key, and the frame number.
		String imageUid = FrameUid.getImageUid(uid);
		int frameNumber = FrameUid.getFrameNumber(uid);
		DicomImage image = imageList.getImageMap().get(imageUid);
		if (image != null) {
			// The frame is selected before the repaint, so a repaint fired here sees the new
			// selection; repaintOnFrame only acts for visible, loaded images on frame numbers 0,
			// 5, 10 and so on.
			updater.setViewingFrame(image, frameNumber);
			updater.requestImageLoad(image);
			updater.repaintOnFrame(image, frameNumber);
		} else {
			logger.debug("Image {} not found in ImageSet", new Supplier[]{() -> imageUid});
		}
	}

	private void onFrameWithdrawn(String uid) {
		logger.debug("FrameWithdrawn for UID {}", new Supplier[]{() -> uid});
	}

	private void onImageAcquired(String uid) {
		logger.debug("ImageAcquired for UID {}", new Supplier[]{() -> uid});
		DicomImage image = imageList.getImageMap().get(uid);
		if (image != null) {
			// The load state is refreshed before requestImageLoad, which checks that state for
			// loadability.
			updater.resetViewingState(image);
			updater.refreshImageState(image);
			updater.requestImageLoad(image);
			// Frame 0 always passes the every-fifth-frame check.
			updater.repaintOnFrame(image, 0);
		} else {
			logger.debug("Image {} not found in ImageSet", new Supplier[]{() -> uid});
		}
	}

	private void onImageWithdrawn(String uid) {
		logger.debug("ImageWithdrawn for UID {}", new Supplier[]{() -> uid});
	}

	private void onSeriesAcquired(String uid) {
		logger.debug("SeriesAcquired for UID {}", new Supplier[]{() -> uid});
		Series series = imageList.getDicomDataModel().getSeries(uid);
		if (series != null) {
			updater.assignSeries(imageList, series);
		} else {
			logger.debug("Series {} not found in DicomDataModel", new Supplier[]{() -> uid});
		}
	}

	private void onSeriesWithdrawn(String uid) {
		logger.debug("SeriesWithdrawn for UID {}", new Supplier[]{() -> uid});
	}
}
