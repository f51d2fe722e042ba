package com.fenvonor.jiveX.viewer.components.tree.control;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

public class ActionLookup {

	/**
	 * The order of the sources passed in sets their precedence. The array is stored as given, and
	 * with no sources findAction always returns null.
	 */
	private final ResourceActionRegistry[] sources;

	public ActionLookup(ResourceActionRegistry... sources) {
		this.sources = sources;
	}

	/**
	 * Looks up an action for the given command in all sources.
	 * The first source providing an action wins.
	 * @param command
	 * @return a BaseAction if found else null
	 */
	public BaseAction findAction(String command) {
		for (ResourceActionRegistry source : sources) {
			final BaseAction action = source.getAction(command);
			if (action != null) {
				return action;
			}
		}
		return null;
	}
}
