package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * Toggle for SUV units, available only with -Djx.suvUnits.enabled=true.
 */
class SuvUnitsAction extends ResourceAction {
	final WindowingTab tab;
	SuvUnitsAction(WindowingTab tab, String key) {
		super(key);
		this.tab = tab;
	}
	/**
	 * The property is read on every call and is true only when it equals "true", ignoring case.
	 */
	@Override
	public boolean isSuvUnitsEnabled() {
		// execute only if java property "jx.suvUnits.enabled" is set to true
		return Boolean.getBoolean("jx.suvUnits.enabled");
	}
	@Override
	public void setSelected(boolean newState) {
		// The state is captured before super changes it, so the panel opens only on the transition
		// to selected.
		final boolean wasSelected = isSelected();
		super.setSelected(newState);
		if (newState && (! wasSelected)) {
			// show the SUV panel when the action becomes selected
			tab.controller.showSuvPanel();
		}
	}

}
