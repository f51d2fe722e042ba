/*
 * Opens the log dialog that is backed by the file named in the jx.log.file system property. The
 * constructor disables and hides the action when that property is missing or
 * logfileAction.disabled is true. Otherwise it hides the action unless jx.gui.showlogfile.visible
 * is true. The dialog is created on first use and reused after that, and destroy disposes it so
 * the next call builds a new one.
 */
package com.fenvonor.jiveX.tools.log.gui;

import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.CMD_LOGDIALOG;

import com.fenvonor.jiveX.tools.log.gui.util.LogfileLogState;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.util.ActionDestructor;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Action for logging dialog.
 * 
 */
public class LogDialogAction extends VisusAction implements ActionDestructor {

	/**
	 * Cached dialog: null until the first actionPerformed, and set back to null by destroy.
	 */
	Window logDialog = null;

	/**
	 * Constructs the action.
	 */
	public LogDialogAction() {

		super(CMD_LOGDIALOG);
		final String s = System.getProperty("jx.log.file");
		if (s == null || Boolean.getBoolean("logfileAction.disabled")) {
			setEnabled(false);
			setVisible(false);
		} else {
			if (!Boolean.getBoolean("jx.gui.showlogfile.visible")) {
				setVisible(false);
			}
		}
	}

	/**
	 * Shows the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		try {
			// The event source must be a Component. A parent that is not a Frame leaves the dialog
			// without an owner frame.
			Window w = SwingTool.getParentJFrame((Component) event.getSource());

			Frame parentFrame = null;
			if (w instanceof Frame) {
				parentFrame = (Frame) w;
			}

			if (logDialog == null) {
				// The dialog is built only once. Later calls just reposition and show it again.
				logDialog = new LogDialog(parentFrame, createLogStateInterface());
			}

			if (parentFrame != null) {
				((LogDialog) logDialog).setLocationRelativeTo(parentFrame);
			}
			logDialog.setVisible(true);
		} catch (Exception e) {
			// This also logs the RuntimeException from createLogStateInterface when jx.log.file is
			// not set.
			logger.error(e, e);
		}
	}

	/**
	 * Log interface.
	 *
	 * @return the interface
	 */
	private LogStateInterface createLogStateInterface() {

		final String s = System.getProperty("jx.log.file");
		if (s != null) {
			// the log file is delivered via system property
			String logfile = s;
			return new LogfileLogState(logfile);
		}
		// The check in the constructor makes this branch unlikely, but it is caught and logged by
		// actionPerformed.
		throw new RuntimeException("LogfileAction: no logfile detected'");

	}

	@Override
	public void destroy() throws Exception {
		if (logDialog != null) {
			logDialog.dispose();
			logDialog = null;
		}
	}

	// Logger instance
	static Logger logger = LoggerFactory.getInstance("jx.gui.client.logfile");
}
