/*
 * Decides the activation state of the image matrix and series generator toggle buttons when a
 * viewing section gains focus, and dispatches both buttons to the General group. The starting
 * flags come from the event, but the focused viewport's image overrides them when one exists; the
 * pure mapping methods are public and shared with MprCompleteButtons.
 */
package com.fenvonor.jiveX.viewer.focus;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleImageMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesGeneratorButton;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;

public class FocusButtons {

	private FocusButtons() {

	}

	public static void handleFocusGained(FocusChangeEvent event) {
		// Other focus event types are ignored entirely.
		if (event != null && event.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
			boolean primary = event.isPrimaryFlag();
			boolean imageSeries = event.isSecondaryFlag();
			boolean mpr = event.isTertiaryFlag();
			boolean stress = event.isQuaternaryFlag();
			if (event.getSource() != null && event.getSource() instanceof ViewingSectionModel) {
				ViewingSectionModel source = (ViewingSectionModel) event.getSource();
				if (source.isActive() && source.getFocusedViewportModel() != null) {
					DicomImage dicomImage = source.getFocusedViewportModel().getDicomInformation();
					if (dicomImage != null) {
						// Here imageSeries means the focused image is a CurvedMprModel, not the
						// event's secondary flag.
						imageSeries = dicomImage instanceof CurvedMprModel;
						// Once an image is found all four flags come from it, and the event's own
						// flags are discarded.
						primary = dicomImage.isPrimaryFocus();
						stress = dicomImage.isQuaternaryFocus();
						mpr = dicomImage.isTertiaryFocus();
					}
				}
			}
			ToggleImageMatrixButton primaryButton = primaryButtonFor(primary, imageSeries, mpr);
			// The matrix button is dispatched before the generator button.
			EventRegistry.dispatchToGroup(RVEventGroup.General, primaryButton);

			ToggleSeriesGeneratorButton secondaryButton = secondaryButtonFor(primary, mpr, stress, imageSeries);
			EventRegistry.dispatchToGroup(RVEventGroup.General, secondaryButton);
		}
	}

	public static ToggleSeriesGeneratorButton secondaryButtonFor(boolean primary, boolean mpr, boolean stress,
			boolean imageSeries) {
		// Example: stress true and mpr true with the other two false gives false, so the generator
		// is deactivated; stress counts only without mpr.
		boolean activate = (stress && !mpr) || primary || imageSeries;
		return secondaryButton(activate);
	}

	public static ToggleImageMatrixButton primaryButtonFor(boolean primary, boolean imageSeries, boolean mpr) {
		boolean activate = primary || imageSeries || mpr;
		return primaryButton(activate);
	}

	// The image matrix button takes the inverted state
	public static ToggleImageMatrixButton primaryButton(boolean activate) {
		// Example: primary true gives activate true, so the button is built with DEACTIVATE.
		return new ToggleImageMatrixButton(toButtonState(!activate));
	}

	public static ToggleSeriesGeneratorButton secondaryButton(boolean activate) {
		return new ToggleSeriesGeneratorButton(toButtonState(activate));
	}

	public static ComponentController.ActivationState toButtonState(boolean activate) {
		return activate ? ComponentController.ActivationState.ACTIVATE
				: ComponentController.ActivationState.DEACTIVATE;
	}
}
