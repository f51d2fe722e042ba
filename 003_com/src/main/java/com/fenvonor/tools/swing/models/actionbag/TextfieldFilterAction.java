/*
 * Serves as the action-map entry behind an accelerator: before running its VisusAction, it checks
 * the window's focus owner and leaves the keystroke to a focused table or editable text field when
 * that component should get it. When allowed, it either flips the action's selected state or
 * forwards the event.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

class TextfieldFilterAction extends AbstractAction {
	private VisusAction visusAction;
	/**
	 * When true, the keystroke toggles the action's selected state instead of calling
	 * actionPerformed.
	 */
	private boolean toggleSelection;
	TextfieldFilterAction(VisusAction visusAction, boolean toggleSelection) {
		super(visusAction.getActionCommandKey());
		this.visusAction = visusAction;
		this.toggleSelection = toggleSelection;
	}
	public void actionPerformed(ActionEvent e) {
		// The keystroke is handled unless one of the checks below turns it off.
		boolean handleEvent = true;
		Object source = e.getSource();
		if (source instanceof JComponent) {
			JComponent component = (JComponent) source;
			Window windowAncestor = SwingUtilities.getWindowAncestor(component);
			if (windowAncestor != null) {
				Component focusOwner = windowAncestor.getFocusOwner();
				KeyStroke acceleratorKeyStroke = visusAction.getAccelerator();
				if (acceleratorKeyStroke != null) {
					int modifiers = acceleratorKeyStroke.getModifiers();
					boolean ctrl = (modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
					// ctrl is true only for Ctrl, while shortcutKey is true for any of Ctrl, Meta
					// or Alt.
					boolean shortcutKey = (modifiers & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) != 0;
					// Ctrl+C is left to a focused JTable.
					if (acceleratorKeyStroke.getKeyCode() == KeyEvent.VK_C && ctrl && focusOwner instanceof JTable) {
						handleEvent = false;
					}
					else if (focusOwner instanceof JTextComponent) {
						JTextComponent comp = (JTextComponent) focusOwner;
						// Read-only or disabled text components never block the accelerator.
						if (comp.isEditable() && comp.isEnabled()) {
							String ks = acceleratorKeyStroke.toString();
							int lastSpace = ks.lastIndexOf(' ');
							// This is true when the keystroke text ends in one character: "pressed
							// A" has length 9 and last space at 7, so 9-1-7 = 1, and an unmodified
							// letter is left for typing.
							if (ks.length() - 1 - lastSpace == 1 && !shortcutKey) {
								handleEvent = false;
							}
							else {
								// A binding in the text component's own keymap takes precedence
								// over the accelerator.
								Keymap keymap = comp.getKeymap();
								if (keymap != null) {
									if (keymap.getAction(acceleratorKeyStroke) != null) {
										handleEvent = false;
									}
								}
								// Unmodified Tab and Space stay with the text component.
								if (!shortcutKey) {
									int keyCode = acceleratorKeyStroke.getKeyCode();
									if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_SPACE) {
										handleEvent = false;
									}
								}
							}
						}
					}
				}
			}
		}
		if (handleEvent) {
			if (toggleSelection) {
				// Enabled state is checked again when the key fires, as the action may have been
				// disabled since binding.
				if (visusAction.isEnabled()) {
					visusAction.setSelected(!visusAction.isSelected());
				}
			}
			else {
				if (visusAction.isEnabled()) {
					visusAction.actionPerformed(e);
				}
			}
		}
	}
}
