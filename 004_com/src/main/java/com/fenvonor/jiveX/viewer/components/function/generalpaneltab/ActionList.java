package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;

import java.util.Vector;

/**
 * This is a container for window presets.
 */
public class ActionList {
	/**
	 * Holds WindowPreset objects in insertion order. getActions returns this live vector, not a
	 * copy, so callers see later additions.
	 */
	private Vector actions=new Vector();
	FunctionHost2 owner;
	public Vector getActions() {
		return actions;
	}
	public ActionList(FunctionHost2 owner) {
		this.owner=owner;
	}
	public void addAction(WindowPreset action) {
		actions.add(action);
	}

	public FunctionHandler getController() {
		return owner.getCommandTarget();
	}
}
