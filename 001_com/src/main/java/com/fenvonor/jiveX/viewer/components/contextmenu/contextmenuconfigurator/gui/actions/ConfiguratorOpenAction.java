/*
 * Opens the configurator as a single non-modal dialog per action instance. The first call creates
 * the dialog; later calls show it again or bring it to the front. Closing the window triggers
 * closeDialog through the window listener. That forgets the dialog, so the next call builds a
 * fresh one.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions;

import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigDialog;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

/**
 * Creates and shows the ConfigDialog and releases it again when it is closed.
 */
public class ConfiguratorOpenAction extends BaseAction {
	private ConfigDialog dialog;

	public ConfiguratorOpenAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The monitor under the pointer is recorded on the controller only when a menu item
		// triggered the action.
		if (e.getSource() instanceof JMenuItem) {
			Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
			ContextMenuController.getInstance().setMonitor(monitor);
		}
		if (dialog == null) {
			dialog = new ConfigDialog(FrameSelector.getInstance().getActiveFrame());
			dialog.addWindowListener(windowListener);
			dialog.setModal(false);
			dialog.setVisible(true);
		}
		else {
			if (!dialog.isVisible()) {
				dialog.setVisible(true);
			}
			else {
				dialog.toFront();
			}
		}
		// Focus is requested on every path: a new dialog, a re-shown one, or one brought to the
		// front.
		dialog.requestFocus();
	}

	public void closeDialog() {
		if (dialog != null) {
			// The listener is removed first because dispose fires windowClosed, which would
			// otherwise call closeDialog again.
			dialog.removeWindowListener(windowListener);
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}

	private WindowAdapter windowListener = new WindowAdapter() {
		@Override
		public void windowClosed(WindowEvent e) {
			closeDialog();
		}
	};
}
