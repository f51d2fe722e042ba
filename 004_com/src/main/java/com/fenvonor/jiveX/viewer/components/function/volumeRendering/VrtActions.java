package com.fenvonor.jiveX.viewer.components.function.volumeRendering;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.BaseToggleAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;

/**
 * Creates the volume rendering controller and registers every VRT action in the VB_VRT registry on
 * construction.
 */
public class VrtActions {

	VolumeRenderingActions controller;
	private ResourceActionRegistry actionMap;

	public VrtActions(final FunctionHost2 functions) {
		// The registry must be set before registerActions runs, because every register call goes
		// through it.
		actionMap = ResourceManager.getRegistry(ResourceKey.VB_VRT);
		controller = new VolumeRenderingActions(functions);

		registerActions();
	}

	public void registerActions() {
		// Each action keeps the command name it is given here, and is registered once per
		// instance.
		actionMap.register(new VrtAction("CMD_VRT"));
		actionMap.register(new SeriesGeneratorAction("CMD_SERIES_GENERATOR"));
		actionMap.register(new ShowClippingBoxAction("CMD_VRT_SHOWCLIPPINGBOX"));
		actionMap.register(new AbortVrtAction("CMD_VRT_ABORTFUNCTION"));
		actionMap.register(new EnableFreehandClippingAction("CMD_VRT_ENABLEFREEHANDCLIPPING"));
		actionMap.register(new FreehandClipAction("CMD_VRT_FREEHANDCLIP"));
		actionMap.register(new UndoFreehandClipAction("CMD_VRT_UNDOFREEHANDCLIPORRESETCLIPPINGBOX"));
		actionMap.register(new RedoFreehandClipAction("CMD_VRT_REDOFREEHANDCLIP"));
		actionMap.register(new DownsamplingAllowedAction("CMD_VRT_DOWNSAMPLINGALLOWED"));
	}

	public VolumeRenderingActions getController() {
		return controller;
	}

	public ResourceActionRegistry getActionMap() {
		return actionMap;
	}

	/**
	 * Toggle actions pass their own selected state, so the controller follows the toggle rather
	 * than flipping it.
	 */
	class ShowClippingBoxAction extends ResourceAction {

		ShowClippingBoxAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Clipping is enabled exactly while this action is selected.
			controller.setClippingEnabled(isSelected());
		}
	}

	class EnableFreehandClippingAction extends ResourceAction {

		EnableFreehandClippingAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.setFreehandClippingEnabled(isSelected());
		}
	}

	class DownsamplingAllowedAction extends ResourceAction {

		DownsamplingAllowedAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Sets the value through the static VolumeRenderingUtils call rather than on this
			// instance's controller.
			VolumeRenderingUtils.setDownsamplingAllowed(isSelected());
		}
	}

	class VrtAction extends BaseToggleAction {

		VrtAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.startVolumeRendering();
		}

		/**
		 * Offered only when the license allows volume rendering.
		 */
		@Override
		public boolean isAvailable() {
			LicenseManager licenseManager = LicenseManager.getInstance();
			return licenseManager.isVolumeRenderingAllowed();
		}

	}

	class SeriesGeneratorAction extends BaseToggleAction {

		SeriesGeneratorAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.toggleSeriesGenerator();
		}

		/**
		 * A DV license always hides this action. Otherwise either the product-95-or-full
		 * permission or the volume rendering permission is enough.
		 */
		@Override
		public boolean isAvailable() {
			LicenseManager licenseManager = LicenseManager.getInstance();
			return !licenseManager.isDvLicense() && (licenseManager.isProduct95OrFullAllowed() || licenseManager.isVolumeRenderingAllowed());
		}

	}

	/**
	 * Only resets clipping on the controller; nothing else is stopped here.
	 */
	class AbortVrtAction extends ActionBase {

		AbortVrtAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.resetClipping();
		}

	}

	class FreehandClipAction extends ActionBase {

		FreehandClipAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.startFreehandCutting();
		}
	}

	/**
	 * Delegates only to undoFreehandClipping, whatever the command name says.
	 */
	class UndoFreehandClipAction extends ActionBase {
		UndoFreehandClipAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.undoFreehandClipping();
		}
	}

	class RedoFreehandClipAction extends ActionBase {
		RedoFreehandClipAction(String command) {
			super(command);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.redoFreehandClipping();
		}
	}
}
