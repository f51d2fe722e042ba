/*
 * Creates a ShutterController from a model accessor, a shutter colour and a function host, then
 * registers the rectangle, circle and polygon shutter commands in the VB_SHUTTER registry. Those
 * commands reach the controller through the package-private shutterController field when they are
 * performed, so the controller is created before they are registered. getModel passes on the
 * controller's combo box model.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.DefaultComboBoxModel;

public class ShutterComboModel {
	private ResourceActionRegistry	commands	= ResourceManager.getRegistry(ResourceKey.VB_SHUTTER);
	ShutterController  				shutterController;

	public ShutterComboModel(ShutterColor shutterColor, ModelAccessor meState, FunctionHost2 fnCtrl) {
		shutterController = new ShutterController(meState, shutterColor, fnCtrl);
		registerCommands();
	}

	/** returns the created combobox model */
	public DefaultComboBoxModel getModel() {
		return shutterController.getComboBoxModel();
	}

	private void registerCommands() {
		commands.register(new RectShutterCommand(this, "CMD_RECTSHUTTERNEW"));
		commands.register(new CircleShutterCommand(this, "CMD_CIRCSHUTTERNEW"));
		commands.register(new PolyShutterCommand(this, "CMD_POLYSHUTTERNEW"));
	}
}
