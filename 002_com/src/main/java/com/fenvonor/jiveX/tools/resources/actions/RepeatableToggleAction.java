package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.VisusLicensedStateAction;

import java.awt.event.ActionEvent;

/**
 * A 'RepeatableAction' is a {@link com.fenvonor.jiveX.tools.swing.actions.VisusAction} that can be repeated when
 * it's selected. Additionally it hides a possibly open popup menu before
 * handling the click.
 *
 */
public abstract class RepeatableToggleAction extends VisusLicensedStateAction {

	public RepeatableToggleAction(String actionCommandKey) {
		super(actionCommandKey);
	}


	/**
	 * Overwrite this method to perform actions that should be done when repeating
	 * the action.
	 *
	 * @param rightClick  - is true when the event was triggered with the right mouse button
	 */
	protected abstract void handleClick(boolean rightClick);


	@Override
	public void actionPerformed(ActionEvent event) {
		// The popup is hidden first, so the handler runs with no menu left open.
		SwingTool.possiblyHidePopupMenu(event);
		handleClick(isRightClick(event));
	}


	protected boolean isRightClick(ActionEvent event) {
		// AWT reports the right mouse button with the same bit as META_MASK, so a held Meta key
		// also counts as a right click.
		return (event.getModifiers() & ActionEvent.META_MASK) != 0;
	}

}
