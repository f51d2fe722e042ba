package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.views.VisusButton;

import java.awt.Component;

/**
 * Adds removal and widget creation to lookup. createToggleButton is typed as Component, so callers
 * of this interface get no toggle-button API unless the implementing factory narrows it.
 */
public interface ActionFactoryInterface extends ActionAccessor
{
	/**
	 * Deletes an action.
	 *
	 * @param actionKey key of action to be deleted
	 */
	void removeAction(String actionKey);

	/**
	 * Creates a button.
	 *
	 * @param actionKey key of action that shall be displayed
	 * @param hasZeroInset zero inset or not
	 * @param textVisible do display text on button or not
	 * @return new button
	 */
	VisusButton createButton(String actionKey, boolean hasZeroInset, boolean textVisible);

	/**
	 * Creates a toggle button.
	 *
	 * @param actionKey key of action that shall be displayed
	 * @param hasZeroInset zero inset or not
	 * @param textVisible do display text on button or not
	 * @return new toggle button
	 */
	Component createToggleButton(String actionKey, boolean hasZeroInset, boolean textVisible);

}
