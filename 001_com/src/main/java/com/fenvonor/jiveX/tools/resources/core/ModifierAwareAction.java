package com.fenvonor.jiveX.tools.resources.core;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;

import java.awt.event.ActionEvent;

/**
 * Licensed toggle action that tells its subclass whether the modifier (the right mouse button)
 * was down when it was triggered (the BaseAction counterpart of resources.actions.RepeatableToggleAction).
 */
public abstract class ModifierAwareAction extends LicensedResourceAction {

	public ModifierAwareAction(String actionCommandKey) {
		super(actionCommandKey);
	}

	/**
	 * Called on every trigger with the modifier state of the event.
	 */
	protected abstract void applySelection(boolean modifierDown);

	@Override
	public void actionPerformed(ActionEvent event) {
		// The popup is hidden first, so the subclass runs with no menu left open.
		SwingTool.possiblyHidePopupMenu(event);
		applySelection(isModifierDown(event));
	}

	/**
	 * AWT reports the right mouse button with the same bit as META_MASK, so a held Meta key also
	 * counts.
	 */
	protected boolean isModifierDown(ActionEvent event) {
		return (event.getModifiers() & ActionEvent.META_MASK) != 0;
	}
}
