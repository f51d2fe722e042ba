/*
 * Registers three named Swing actions for adding, editing and deleting tree nodes in a shared
 * ModelViewAccess registry and routes each one to the action handler. Each action reads the "PATH"
 * client property of the menu item that fired it and passes that object on; any exception is shown
 * in a message dialog rather than thrown. destruct unregisters the actions.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ConditionEditorPanelActions {

	public static final String CMD_CONDITIONS_ADDNODE = "CMD_CONDITIONS_ADDNODE";
	public static final String CMD_CONDITIONS_EDITNODE = "CMD_CONDITIONS_EDITNODE";
	public static final String CMD_CONDITIONS_DELETENODE = "CMD_CONDITIONS_DELETENODE";

	private final ModelViewAccess mva;
	private final ConditionEditorPanelActionHandler handler;

	public ConditionEditorPanelActions(ModelViewAccess mva, ConditionEditorPanelActionHandler handler) {
		this.mva = mva;
		this.handler = handler;

		// Registration is skipped when an action with this command already exists, so a second
		// panel on the same registry keeps the first panel's action and handler.
		if (!mva.containsAction(CMD_CONDITIONS_ADDNODE)) {
			mva.addAction(new VisusAction(CMD_CONDITIONS_ADDNODE) {

				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						// The event source must be a JMenuItem. Any other source raises a
						// ClassCastException, which the catch turns into a message dialog.
						JMenuItem item = (JMenuItem) event.getSource();
						handler.handleAddNodeAction(item.getClientProperty("PATH"));
					} catch (Exception e) {
						VisusJOptionPane.showMessageDialog(null, e.getMessage(), e.getClass().getSimpleName(), 0);
					}
				}
			});
		}
		if (!mva.containsAction(CMD_CONDITIONS_EDITNODE)) {
			mva.addAction(new VisusAction(CMD_CONDITIONS_EDITNODE) {

				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						JMenuItem item = (JMenuItem) event.getSource();
						handler.handleEditNodeAction(item.getClientProperty("PATH"));
					} catch (Exception e) {
						VisusJOptionPane.showMessageDialog(null, e.getMessage(), e.getClass().getSimpleName(), 0);
					}
				}
			});
		}
		if (!mva.containsAction(CMD_CONDITIONS_DELETENODE)) {
			mva.addAction(new VisusAction(CMD_CONDITIONS_DELETENODE) {

				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						JMenuItem item = (JMenuItem) event.getSource();
						handler.handleDeleteNodeAction(item.getClientProperty("PATH"));
					} catch (Exception e) {
						VisusJOptionPane.showMessageDialog(null, e.getMessage(), e.getClass().getSimpleName(), 0);
					}
				}
			});
		}
	}

	/**
	 * Removal goes by command name only, so it also removes actions that another instance
	 * registered under these names.
	 */
	public void destruct() {
		if (mva.containsAction(CMD_CONDITIONS_ADDNODE)) {
			mva.removeAction(CMD_CONDITIONS_ADDNODE);
		}
		if (mva.containsAction(CMD_CONDITIONS_EDITNODE)) {
			mva.removeAction(CMD_CONDITIONS_EDITNODE);
		}
		if (mva.containsAction(CMD_CONDITIONS_DELETENODE)) {
			mva.removeAction(CMD_CONDITIONS_DELETENODE);
		}
	}

}
