/*
 * Reads the screen pointer location and turns it into a sample holding the SOP instance UID of the
 * image under the pointer and the pointer position in that image's coordinates. The search widens
 * in three steps: the last hit viewport, then the viewports of its parent section, then every
 * section of the viewer. Each hit is remembered for the next call. With no hit, or a hit viewport
 * without an image, the result is the default sample with an empty UID.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.swing.SwingUtilities;

class MousePositionSampler {

	private final ImageViewerPanel viewer;
	/**
	 * The last viewport under the pointer; it is null when the pointer was over none, which skips
	 * the first two search steps.
	 */
	private ImageViewport activeViewport;

	MousePositionSampler(final ImageViewerPanel viewer) {
		super();
		this.viewer = viewer;
	}

	Point currentPointerLocation() {
		return MouseInfo.getPointerInfo().getLocation();
	}

	MousePositionState sample() {
		final Point pointerLocationOnScreen = currentPointerLocation();
		// When the pointer is still in the last viewport, this returns without walking any
		// section.
		Optional<ImageViewport> hitViewport = findNearActive(pointerLocationOnScreen);

		if (hitViewport.isPresent()) {
			activeViewport = hitViewport.get();
			final Point locationInViewport = toComponentPoint(activeViewport, pointerLocationOnScreen);
			return toSample(hitViewport.get(), locationInViewport);
		}

		hitViewport = findInParent(pointerLocationOnScreen);

		if (hitViewport.isPresent()) {
			activeViewport = hitViewport.get();
			final Point locationInViewport = toComponentPoint(activeViewport, pointerLocationOnScreen);
			return toSample(hitViewport.get(), locationInViewport);
		}

		// The full scan works in viewer coordinates, while each hit is converted again from the
		// screen point into the viewport's own coordinates.
		final Point locationInTabbedPane = toComponentPoint(viewer, pointerLocationOnScreen);
		hitViewport = findViewportInViewer(viewer, locationInTabbedPane);

		if (hitViewport.isPresent()) {
			activeViewport = hitViewport.get();
			final Point locationInViewport = toComponentPoint(activeViewport, pointerLocationOnScreen);
			return toSample(hitViewport.get(), locationInViewport);
		}

		activeViewport = null;
		return new MousePositionState();
	}

	/**
	 * Returns the first viewport containing the point in thumbnail order, converting the point
	 * into each section's and then each viewport's coordinates; a point outside the viewer returns
	 * empty without looping.
	 */
	private Optional<ImageViewport> findViewportInViewer(final ImageViewerPanel viewer, final Point point) {
		if (viewer.contains(point)) {

			for (final ScrollableViewingSection seriesThumbnail : viewer.getThumbnails()) {
				final Point converted = SwingUtilities.convertPoint(viewer, point, seriesThumbnail);
				final Optional<ImageViewport> hitViewport = findViewportInSection(seriesThumbnail, converted);
				if (hitViewport.isPresent()) {
					return hitViewport;
				}
			}
		}
		return Optional.empty();
	}

	private Optional<ImageViewport> findViewportInSection(final ScrollableViewingSection section, final Point point) {
		if (section.contains(point)) {

			for (final ImageViewport viewport : section.getPanels()) {
				final Point converted = SwingUtilities.convertPoint(section, point, viewport);
				final Optional<ImageViewport> hitViewport = hitTestViewport(viewport, converted);
				if (hitViewport.isPresent()) {
					return hitViewport;
				}
			}
		}

		return Optional.empty();
	}

	private Optional<ImageViewport> hitTestViewport(final ImageViewport viewport, final Point point) {
		if (viewport.contains(point)) {
			return Optional.of(viewport);
		}
		return Optional.empty();
	}

	private Optional<ImageViewport> findNearActive(final Point point) {
		if (activeViewport != null) {
			final Point converted = toComponentPoint(activeViewport, point);
			return hitTestViewport(activeViewport, converted);
		}

		return Optional.empty();
	}

	private Optional<ImageViewport> findInParent(final Point point) {
		// Applies only when the last viewport sits directly in a ScrollableViewingSection;
		// otherwise this step is skipped.
		if (activeViewport != null && activeViewport.getParent() instanceof ScrollableViewingSection) {
			final Point converted = toComponentPoint(activeViewport.getParent(), point);
			return findViewportInSection((ScrollableViewingSection) activeViewport.getParent(), converted);
		}

		return Optional.empty();
	}

	/**
	 * Works on a copy, since convertPointFromScreen changes the point it is given.
	 */
	private Point toComponentPoint(final Component target, final Point pointerLocationOnScreen) {
		final Point result = new Point(pointerLocationOnScreen);
		SwingUtilities.convertPointFromScreen(result, target);
		return result;
	}

	private MousePositionState toSample(final ImageViewport viewport, final Point point) {
		if (viewport.hasImage()) {
			final DicomImage image = viewport.getImage();
			final ImageState imageState = viewport.getModel().getImageState();
			final PixelDataState pixelData = imageState.getPixelDataState();
			// Maps the viewport point into image coordinates through the display area and pixel
			// data state, so the receiver can place it on any viewport showing that image.
			final Point2D.Double convertedPoint = imageState.getDisplayArea().screenToImagePoint(pixelData, point);

			return new MousePositionState(image.getSopInstanceUid(), convertedPoint);
		} else {
			return new MousePositionState();
		}
	}
}
