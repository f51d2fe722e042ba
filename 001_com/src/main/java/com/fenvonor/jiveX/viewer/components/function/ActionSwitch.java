package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * A viewer function whose enabled state is the enabled state of its commands: switching it on or off
 * enables or disables the named actions of one registry (e.g. the MPR resolution commands while an
 * oblique series is shown).
 */
public class ActionSwitch extends AbstractViewerFunction {

	private final ResourcePath registry;
	private final String[] commands;

	public ActionSwitch(ResourcePath registry, String... commands) {
		this.registry = registry;
		this.commands = commands;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ResourceActionRegistry actions = ResourceManager.getRegistry(registry);
		for (String command : commands) {
			BaseAction action = actions.getAction(command);
			if (action != null) {
				action.setEnabled(enabled);
			}
		}
	}
}
