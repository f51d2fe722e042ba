package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * An action whose name, icons, description, mnemonic and accelerator are read from the resources
 * under its key by the ResourceActionRegistry it is registered with. When the registry binds it
 * to a root component, the action map holds it wrapped in an ActionWrapper.
 */
public class ResourceAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the action under the given key.
	 *
	 * @param resourceKey key of the action and of its resources
	 */
	public ResourceAction(String resourceKey)
	{
		super(resourceKey);
	}
}
