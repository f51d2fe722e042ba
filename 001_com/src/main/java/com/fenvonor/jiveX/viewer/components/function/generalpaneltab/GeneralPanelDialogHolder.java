/*
 * Creates the general settings dialog on the first show() and reuses it after that, making it
 * visible on every call. createDialog binds the zoom and series actions into the
 * VB_GENERALPANEL_SUB registry before building the dialog, because the dialog reads those actions
 * while it builds its zoom tab.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.tools.util.resource.ResourcePath;

public class GeneralPanelDialogHolder {
	private FunctionHost2 functions;
	private GeneralPanelConfigDialog dialog;

	public GeneralPanelDialogHolder(FunctionHost2 functions) {
		this.functions = functions;
	}

	public void show() {
		if (dialog==null) {
			dialog = this.createDialog();
		}

		dialog.setVisible(true);
	}

	GeneralPanelConfigDialog createDialog() {
		final ResourceActionRegistry resourceManager = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
		final ZoomPanelController controller = new ZoomPanelController(functions);
		new GeneralPanelActionBinder(resourceManager, controller);
		// With a null parent, the dialog has no owner frame.
		return new GeneralPanelConfigDialog(null, resourceManager, functions);
	}
}
