package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

/**
 * Action shortcut for selecting/activating a layout. User can use the shortcut
 * to trigger layout matrix menu item.
 */
public class LayoutShortcutAction extends BaseAction {

	// ---
	// instance attributes
	// ---

	private Layout layout;

	// ---
	// constructors
	// ---

	/**
	 * Constructs a layout shortcut action for the given layout. The shortcut key is
	 * derived from the layout shortcut property and the value of the flag
	 * <code>withShortcut</code>.
	 * 
	 * @param menuTitle     The layout menu title.
	 * @param layout        The customized layout.
	 * @param withShortcut  If <code>true</code>, the keyboard shortcut as indicated
	 *                      in the layout (if any) is set.
	 */
	public LayoutShortcutAction(String menuTitle, Layout layout, boolean withShortcut) {

		super(menuTitle);

		this.layout = layout;

		// The layout must not be null here.
		String shortcut = layout.getShortcut();
		// No accelerator is set when withShortcut is false or the shortcut is "shortcut_none" or
		// "shortcut_invalid" in any letter case.
		if (shortcut != null && withShortcut && !"shortcut_none".equalsIgnoreCase(shortcut)
				&& !"shortcut_invalid".equalsIgnoreCase(shortcut)) {

			Character key = parseShortcut(shortcut);
			if (key != null) {
				// The char is passed as an AWT key code. For '1'-'9' and 'A'-'Z' the VK_ codes
				// equal the character values. The accelerator is Ctrl+Shift on key press.
				KeyStroke ks = KeyStroke.getKeyStroke(key.charValue(),
						InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, false);
				this.setAcceleratorKey(ks);
			}
		}
	}

	/**
	 * Accepts exactly one character, '1'-'9' or uppercase 'A'-'Z'. "0", lowercase letters and
	 * longer strings give null, so no accelerator.
	 */
	private Character parseShortcut(String shortcut) {
		if (shortcut.length() == 1) {
			char key = shortcut.charAt(0);
			if ((key >= '1' && key <= '9') || (key >= 'A' && key <= 'Z')) {
				return key;
			}
		}
		return null;
	}

	// ---
	// instance methods
	// ---

	/**
	 * Dispatches a layout event for the related layout.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches the layout held at the time of the action, which setLayout may have replaced.
		EventRegistry.dispatch(new LayoutEvent(layout));
	}

	/**
	 * Returns the related layout of this action.
	 * 
	 * @return The related layout.
	 */
	public Layout getLayout() {
		return layout;
	}

	/**
	 * Sets the related layout.
	 * 
	 * @param layout The layout to set.
	 */
	public void setLayout(Layout layout) {
		// The accelerator derived in the constructor is not updated.
		this.layout = layout;
	}

	/**
	 * Two <code>LayoutShortcutAction</code>s are equal if their related layouts are
	 * equal.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof LayoutShortcutAction) {
			LayoutShortcutAction other = (LayoutShortcutAction) obj;
			// Equality goes by layout alone; title and accelerator are ignored.
			return ((other.getLayout()).equals(layout));
		}
		return false;
	}
}
