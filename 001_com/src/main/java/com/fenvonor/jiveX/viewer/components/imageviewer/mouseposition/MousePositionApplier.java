/*
 * Draws a received mouse position as a marker on the viewport showing the matching image, keeping
 * at most one viewport marked. Each sample is matched by the image's SOP instance UID, trying the
 * last marked viewport before scanning every thumbnail's panels. The previous viewport's marker is
 * cleared whenever the target changes or no match exists. The receiver task calls it through
 * SwingTool.runLaterOnEdt.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Objects;
import java.util.Optional;

class MousePositionApplier {

	private final Logger logger;
	private final ImageViewerPanel viewer;
	/**
	 * The viewport currently holding the marker, or null when none does.
	 */
	private ImageViewport activeViewport;

	MousePositionApplier(final Logger logger, final ImageViewerPanel viewer) {
		super();
		this.logger = logger;
		this.viewer = viewer;
	}

	void clearMousePosition() {
		applyPosition(new MousePositionState());
	}

	/**
	 * An empty or null UID, as in the default sample, only clears the marker.
	 */
	void applyPosition(final MousePositionState sample) {
		if (StringTool.isNullOrEmpty(sample.getImageUid())) {
			clearActiveViewport();
			logMissingSopUid();
			return;
		}

		final Optional<ImageViewport> matchingViewport = findViewport(sample.getImageUid());

		if (matchingViewport.isPresent()) {
			// Clearing first keeps the old viewport from showing a stale marker once the marker
			// moves.
			if (matchingViewport.get() != activeViewport) {
				clearActiveViewport();
			}

			activeViewport = matchingViewport.get();
			activeViewport.getRenderSettings().getImageOverlay().setMarker(sample);
			activeViewport.repaint();
			logApplied(sample, activeViewport);
		} else {
			clearActiveViewport();
			logNoViewport(sample);
		}
	}

	private Optional<ImageViewport> findViewport(final String targetSopUid) {
		// The cached viewport is checked first so repeated samples for the same image skip the
		// full scan.
		if (activeViewport != null && matchesSopUid(activeViewport, targetSopUid)) {
			return Optional.of(activeViewport);
		}

		for (final ScrollableViewingSection thumbnail : viewer.getThumbnails()) {
			for (final ImageViewport viewport : thumbnail.getPanels()) {
				if (matchesSopUid(viewport, targetSopUid)) {
					return Optional.of(viewport);
				}
			}
		}

		return Optional.empty();
	}

	private boolean matchesSopUid(final ImageViewport viewport, final String targetSopUid) {
		return viewport.hasImage() && targetSopUid.equals(viewport.getImage().getSopInstanceUid());
	}

	private void clearActiveViewport() {
		if (activeViewport != null) {
			// Render settings or overlay may be null, so the marker is removed only when both
			// exist; the repaint runs either way.
			if (Objects.nonNull(activeViewport.getRenderSettings()) && Objects.nonNull(activeViewport.getRenderSettings().getImageOverlay())) {
				activeViewport.getRenderSettings().getImageOverlay().setMarker(null);
			}

			activeViewport.repaint();
		}

		activeViewport = null;
	}

	private void logMissingSopUid() {
		logger.debug("Could not apply mouse position - no SOP UID transmitted.");
	}

	private void logNoViewport(final MousePositionState sample) {
		logger.debug("Could not apply mouse position - no viewport for SOP UID {} found.", sample.getImageUid());
	}

	private void logApplied(final MousePositionState sample, final ImageViewport viewport) {
		logger.debug("Applied mouse position for SOP UID {} to viewport {}.", sample.getImageUid(), viewport.getName());
	}
}
