package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * The function area of a workspace (the function panels of its sidebars) as its dialogs ask it:
 * the registration component, whose action manager holds the image registration commands.
 */
public class FunctionArea {

	private final RegistrationComponent registrationComponent = new RegistrationComponent();

	public RegistrationComponent getRegistrationComponent() {
		return registrationComponent;
	}

	/**
	 * The image registration part of the function area.
	 */
	public static class RegistrationComponent {

		/**
		 * @return the action registry of the image registration commands
		 */
		public ResourceActionRegistry getActionManager() {
			return ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION);
		}
	}
}
