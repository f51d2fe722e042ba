/*
 * Puts an image viewer back into the state captured in a BackupState when fullscreen ends.
 * restoreViewingSections renumbers the saved sections, hands them back to the viewer and rebuilds
 * the series model's section list. restoreMatrixDims announces the saved layout and reapplies each
 * grid's matrix. restoreZoom reapplies the saved display areas image by image. exitFullscreen
 * moves the viewer back into the workspace and closes the fullscreen window. restoreZoom looks up
 * saved states by viewing section index, which restoreViewingSections resets to list positions;
 * BackupState used those same positions as keys.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Restores the layout
 * 
 */
class BackupRestorer {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

	private ImageViewerPanel imageViewer;
	private BackupState state;

	BackupRestorer(BackupState state) {
		this.state = state;
		this.imageViewer = state.getImageViewer();
	}

	/**
	 * Does nothing when no section list was saved. The series model list is cleared and then
	 * refilled from the viewer's thumbnails after setThumbnails, so both lists are built from the
	 * same thumbnails.
	 */
	void restoreViewingSections() {

		if (state.getSections() == null ) {
			return;
		}

		renumberSections(state.getSections());

		imageViewer.setThumbnails(state.getSections());

		imageViewer.getSeriesModel().getSections().clear();
		
		for (ScrollableViewingSection thumbnail : imageViewer.getThumbnails()) {
			ViewingSectionModel viewingSection = thumbnail.getLayoutModel();			
			imageViewer.getSeriesModel().getSections().add(viewingSection);
			
			ImageCollection collection = viewingSection.getImageCollection();
			// Only collections that hold images get a last viewed position, taken from the
			// section's scroll model value.
			if (collection.hasImages()) {
				collection.setLastViewedPosition(viewingSection.getScrollModel().getValue());
			}
		}

	}

	/**
	 * Gives each section its list position as its index, e.g. three saved sections get 0, 1 and 2,
	 * which are the keys getImageStates expects.
	 */
	private void renumberSections(List<ScrollableViewingSection> sections) {
		for (int index = 0; index < sections.size(); index++) {
			ScrollableViewingSection section = sections.get(index);			
			section.getLayoutModel().setViewingSectionIndex(index);
		}
		
	}

	void restoreMatrixDims() {
		// The layout event is dispatched before the per-grid dimensions are written, so the saved
		// dimensions are set after the layout change has been announced.
		EventRegistry.dispatch(new LayoutEvent(state.getLayout()));

		for (Map.Entry<ViewerGridPanel, MatrixDim> entry : state.getMatrixDims().entrySet()) {
			ViewerGridPanel grid = entry.getKey();
			grid.getLayoutModel().setMatrixDimension(entry.getValue());
		}

	}

	/**
	 * Returns at once if either window is null. The outer frame is made visible before the
	 * fullscreen window is disposed.
	 */
	void exitFullscreen(Window fullscreenFrame, JFrame outerFrame, WorkspaceView workspace) {
		if (fullscreenFrame == null || outerFrame == null) {
			return;
		}

		workspace.getWorkspaceModel().getFullscreenHolder().getFrameHolder().setFrame((JFrame) null);
		workspace.addToWorkspacePanel(imageViewer);

		outerFrame.setVisible(true);
		fullscreenFrame.dispose();

		if (imageViewer != null) {
			refreshSections();
			// Focus on the first panel of the active thumbnail is requested later on the event
			// thread, after the events already queued have run. The viewer is repainted both now
			// and then.
			SwingUtilities.invokeLater(() -> {
				imageViewer.getActiveThumbnail().getPanels()[0].requestFocusInWindow();
				imageViewer.repaint();
			});
			imageViewer.repaint();
		}
	}

	private void refreshSections() {
		for (ScrollableViewingSection section : state.getSelectedSections()) {
			ViewingSectionModel viewingSection = section.getLayoutModel();

			viewingSection.refreshViewports();
		}

	}

	void restoreZoom() {

		for (ViewingSectionModel viewingSection : state.getViewingSections()) {
			ImageCollection collection = viewingSection.getImageCollection();
			// A missing map is only logged. restoreImageState then resets every image in that
			// section to its default display area.
			Map<String, DisplayAreaState> matchingImageStates = state
					.getImageStates(viewingSection.getViewingSectionIndex());

			if (matchingImageStates == null) {
				logger.info("BackupImporter.restoreZoomInViewingSections() - No DisplayAreaState-Map for Viewing Section #"
						+ viewingSection.getViewingSectionIndex());
			}

			// For every Image in a viewingSection
			for (int index = 0; index < collection.size(); index++) {
				ImageState imageState = viewingSection.getImageStateModelManager()
						.getState(collection.getImage(index));
				// If the image has a corresponding imageState in the viewer
				if (imageState != null) {

					restoreImageState(matchingImageStates, imageState);
				} else {
					logger.info("BackupImporter.restoreZoomInViewingSections() - Cannot find ImageStateModel for DicomInformation : "
							+ collection.getImage(index));
				}
			}
		}
	}

	/**
	 * Saved display areas are keyed by series UID, so all images of one series in a section
	 * receive the same saved state. If the map or the UID entry is missing, the image's display
	 * area is reset to default instead.
	 */
	private void restoreImageState(Map<String, DisplayAreaState> matchingImageStates, ImageState imageState) {
		boolean stateSet = false;
		String seriesUid = imageState.getSeries().getSeriesUid();

		if (matchingImageStates != null) {
			DisplayAreaState imageDisplayArea = matchingImageStates.get(seriesUid);
			if (imageDisplayArea != null) {
				imageState.setDisplayArea(imageDisplayArea);
				stateSet = true;
			} else {
				logger.info("BackupImporter.restoreZoomInViewingSections() - Cannot find ImageStateModel for DicomInformation : "
						+ imageState.getSeries());
			}
		}

		if (!stateSet) {
			// Use default state
			imageState.getDisplayArea().resetToDefault();
		}
	}

}
