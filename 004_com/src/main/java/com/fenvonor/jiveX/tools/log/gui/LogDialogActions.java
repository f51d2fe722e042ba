/*
 * Registers eight Swing actions with the LogDialog's ResourceActionRegistry, each an anonymous
 * ActionBase keyed by a LogDialogConstants command that forwards its event to one method of the
 * dialog. All registration happens in the constructor, so the dialog must already return its
 * registry from getResources when this object is built.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

public class LogDialogActions {
	/**
	 * Dialog these actions were registered for; the actions themselves use the constructor
	 * argument.
	 */
	LogDialog logDialog;

	public LogDialogActions(LogDialog logDialog) {
		this.logDialog = logDialog;
		registerActions(logDialog);
	}

	/**
	 * The parameter shadows the field, and each anonymous action captures this parameter, so the
	 * actions keep calling the dialog passed in even if the field is reassigned later.
	 */
	void registerActions(LogDialog logDialog) {
		ResourceActionRegistry resources = logDialog.getResources();

		resources.register(new ActionBase(LogDialogConstants.CMD_SEARCH) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.search();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_ZOOM_IN) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.zoomIn();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_ZOOM_OUT) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.zoomOut();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_CLOSE) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.closeDialog();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_CLEAR_LOG) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.findPrevious();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.NOT_USED_COMMAND) {
			public void actionPerformed(ActionEvent arg0) {
				// Unlike the other actions, this one passes the ActionEvent itself on to the
				// dialog.
				logDialog.onPriorityChanged(arg0);
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_RELOAD_LOG) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.findNext();
			}
		});

		resources.register(new ActionBase(LogDialogConstants.CMD_CONFIG_LOG) {
			public void actionPerformed(ActionEvent arg0) {
				logDialog.showConfig();
			}
		});
	}

}
