/*
 * Refreshes the same two toggle buttons when MPR or VRT rendering completes. handleEvent accepts
 * only those two event types from an ImageViewerModel source, getVolume walks viewer, active
 * section, focused viewport and image, and updateButtons reads the image's focus flags and lets
 * FocusButtons map them to buttons. Unlike the focus handler, the flags come only from the image,
 * never from the event.
 */
package com.fenvonor.jiveX.viewer.focus;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleImageMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesGeneratorButton;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

public class MprCompleteButtons {

	private MprCompleteButtons() {

	}

	public static void handleEvent(ViewerEvent event) {
		if (event != null && event instanceof ViewerEvent && isCompleteType(event.getType())) {
			if (event.getSource() instanceof ImageViewerModel) {
				DicomImage volume = getVolume((ImageViewerModel) event.getSource());
				updateButtons(volume);
			}
		}
	}

	private static boolean isCompleteType(ViewerEvent.ViewerEventType type) {
		return ViewerEvent.ViewerEventType.MPR_COMPLETE.equals(type)
				|| ViewerEvent.ViewerEventType.VRT_COMPLETE.equals(type);
	}

	// Image of the focused viewport in the viewer's viewing section, or null
	protected static DicomImage getVolume(ImageViewerModel viewer) {
		// Stays null if the viewer, active section, focused viewport or its image is missing.
		DicomImage volume = null;
		if (viewer != null && viewer.getActiveSection() != null) {
			ViewingSectionModel viewingSection = viewer.getActiveSection();
			if (viewingSection != null && viewingSection.getFocusedViewportModel() != null) {
				ImageViewportModel viewportModel = viewingSection.getFocusedViewportModel();
				if (viewportModel != null && viewportModel.getDicomInformation() != null) {
					volume = viewportModel.getDicomInformation();
				}
			}
		}
		return volume;
	}

	private static void updateButtons(DicomImage volume) {
		// With no image nothing is dispatched, so the buttons keep their previous state.
		if (volume != null) {
			boolean stress = volume.isQuaternaryFocus();
			boolean primary = volume.isPrimaryFocus();
			boolean mpr = volume.isTertiaryFocus();
			// Set from the image's class, as in FocusButtons, so a curved MPR image alone is
			// enough to set the activate flag for both mappings.
			boolean imageSeries = volume instanceof CurvedMprModel;

			ToggleImageMatrixButton primaryButton = FocusButtons.primaryButtonFor(primary, imageSeries, mpr);
			ToggleSeriesGeneratorButton secondaryButton = FocusButtons.secondaryButtonFor(primary, mpr, stress,
					imageSeries);

			EventRegistry.dispatchToGroup(RVEventGroup.General, primaryButton);
			EventRegistry.dispatchToGroup(RVEventGroup.General, secondaryButton);
		}
	}
}
