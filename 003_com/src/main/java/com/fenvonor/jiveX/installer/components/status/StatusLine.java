/*
 * A status bar panel holding a throbber to the left of a gray text label, tied to a wizard panel.
 * Both setters do nothing on screen when the wizard reports a silent install. Otherwise they apply
 * the change on the event dispatch thread, directly when already on it or else through
 * invokeLater.
 */
package com.fenvonor.jiveX.installer.components.status;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.VisusThrobberPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Custom status line.
 */
public class StatusLine extends JPanel {
	private JLabel statusTextLabel;
	private VisusThrobberPanel visusThrobberPanel;
	private VisusWizardPanel visusWizardPanel = null;

	/**
	 * Create the status line.
	 */
	public StatusLine(VisusWizardPanel visusWizardPanelp) {
		// Leaves a 12-pixel horizontal gap between the throbber (West) and the text (Center); the
		// border adds 24 pixels on the left and right.
		super(new BorderLayout(12, 0));
		setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 24));
		this.visusWizardPanel = visusWizardPanelp;
		statusTextLabel = new JLabel();
		statusTextLabel.setForeground(Color.GRAY);

		visusThrobberPanel = new VisusThrobberPanel();

		add(visusThrobberPanel, "West");
		add(statusTextLabel, "Center");
	}

	/**
	 * Enable or disable the throbber.
	 */
	public void setProcessing(final boolean processing) {
		if (visusWizardPanel.isSilentInstall()) return;
		if (SwingUtilities.isEventDispatchThread()) {
			visusThrobberPanel.displayThrobber(processing);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					visusThrobberPanel.displayThrobber(processing);
				}
			}
			);
		}
	}

	/**
	 * Set the status text.
	 */
	public void setStatusText(final String text) {
		// Logs before the silent check, so the text reaches the debug output even in silent
		// installs.
		visusWizardPanel.debug("setStatusText:'"+text+"'");
		if (visusWizardPanel.isSilentInstall()) return;
		if (SwingUtilities.isEventDispatchThread()) {
			statusTextLabel.setText(text);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					statusTextLabel.setText(text);
				}
			}
			);
		}
	}
}
