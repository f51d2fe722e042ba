/*
 * Opens the context menu configurator as a single non-modal dialog and reuses that instance across
 * invocations. When the action is fired from a menu item, the monitor under the mouse pointer is
 * first recorded in the context menu manager. A window listener drops the dialog when it closes,
 * so the next invocation builds a new one.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions;

import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorFrame;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

public class OpenConfiguratorAction extends ActionBase {
	/**
	 * Null before the first open and again after closeDialog; when non-null the dialog exists,
	 * whether visible or hidden.
	 */
	private ConfiguratorFrame dialog;

	public OpenConfiguratorAction(String resourceId) {
		super(resourceId);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() instanceof JMenuItem) {
			Monitor currentMonitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
			ContextMenuManager.getInstance().setMonitor(currentMonitor);
		}
		// There are three cases: create and show a new dialog, show a hidden one again, or bring a
		// visible one to the front; all three end with requestFocus.
		if (dialog == null) {
			this.dialog = new ConfiguratorFrame(FrameSelector.getInstance().getActiveFrame());
			this.dialog.addWindowListener(windowListener);
			this.dialog.setModal(false);
			this.dialog.setVisible(true);
		} else if (!dialog.isVisible()) {
			this.dialog.setVisible(true);
			
		} else {
			dialog.toFront();
		}
		dialog.requestFocus();
	}
	
	public void closeDialog() {
        if (dialog != null) {
            // The listener is removed before dispose so that the windowClosed event raised by
            // disposing does not call closeDialog again.
            dialog.removeWindowListener(windowListener);
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }
	
	/**
	 * When the window is closed, closeDialog disposes it and clears the field.
	 */
	private WindowAdapter windowListener = new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
            closeDialog();
        }
    };
}
