package com.fenvonor.jiveX.viewer.components.tree.control;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

public class ActionLookup {

	/**
	 * The order of the sources passed in sets their precedence. The array is stored as given, and
	 * with no sources findAction always returns null.
	 */
	private final ActionManager[] sources;

	public ActionLookup(ActionManager... sources) {
		this.sources = sources;
	}

	/**
	 * Looks up an action for the given command in all sources.
	 * The first source providing an action wins.
	 * @param command
	 * @return a BaseAction if found else null
	 */
	public BaseAction findAction(String command) {
		for (ActionManager source : sources) {
			final BaseAction action = source.getAction(command);
			if (action != null) {
				return action;
			}
		}
		return null;
	}
}
