package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the user just a blank screen for some seconds. This gives the system services time to shut down
 * cleanly, so that the server directory may be accessed afterwards without continuing open file handles or
 * something alike.
 */
public class WaitForServices extends VisusWizardPanel {

	/** identifies the wizard panel just like it's class name would do */
	public static final String PANEL_NAME = "WaitForServices";

	private String warningMsg;			// text to be shown meanwhile
	private String jExpressLabelText;	// label

	/**
	 * This is the default. initGlobalVariables replaces it from a system property.
	 */
	private long timeout = 5000L; // milliseconds
	JTextArea textArea = null;

	/**
	 * These fields hold each button's state from before disableButtons, so resetButtons can
	 * restore it.
	 */
	boolean cancelButtonStatus = true;
	boolean previousButtonStatus = true;
	boolean nextButtonStatus = true;
	boolean cancelButtonFocus = false;
	boolean previousButtonFocus = false;
	boolean nextButtonFocus = false;

	/**
	 * Creates the panel; it is disabled on systems other than Windows.
	 * 
	 * @param properties GUI values to include into the next screen
	 * @param errorLog log for errors
	 * @throws Exception if the texts cannot be initialized
	 */
	public WaitForServices(PropertyList properties, Log errorLog) throws Exception {
		super(properties, errorLog);

		// It returns early, so on other systems textArea stays null. The methods that touch it
		// check for null.
		if (!isWindows()) {
			setEnabled(false);
			return;
		}

		initGlobalVariables();

		// Find out the language
		initializeTexts();

		// ---- do some preparation
		setPanelTitle(jExpressLabelText);
		textArea = new JTextArea(warningMsg);
		textArea.setEditable(false);
		textArea.setBackground(this.getBackground());
		textArea.setFont(this.getFont());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		hideInstallationMessage();

		add(BorderLayout.CENTER, textArea);
		add(BorderLayout.WEST, new JPanel());
		add(BorderLayout.EAST, new JPanel());
	}

	/**
	 * Tells the wizard the name of this panel<br>
	 * This is used to make sure that the panel has been declared, or to jump to that panel in a particular
	 * situation
	 */
	public String getName() {
		return PANEL_NAME;
	}

	private void initializeTexts() throws Exception {
		String packageName = getPackageName();
		// this is the default text, but replaced hereafter, if you get a
		// different language parameter
		jExpressLabelText = "Shutting down windows system services";
		warningMsg = 
				"It is necessary to shut down running " + packageName
						+ " windows system services in order to proceed with the installation.\n"
						+ "This may take some seconds...";
		// Only German has its own text. The other listed languages keep the English default.
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			jExpressLabelText = "Windows Systemdienste werden beendet";
			warningMsg = 
					"Um mit der Installation fortzufahren, müssen die für "
							+ packageName
							+ " benötigten Windows Systemdienste gestoppt werden.\n"
							+ "Dies kann einige Sekunden dauern...";
		}
		else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage())
				|| locale.getLanguage().equals(new Locale("fr", "", "").getLanguage())
				|| locale.getLanguage().equals(new Locale("it", "", "").getLanguage())
				|| locale.getLanguage().equals(new Locale("nl", "", "").getLanguage())
				|| locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) {
			// no translation for these languages, the default text is used
		}
	}

	void initGlobalVariables() {
		// A value that is not numeric makes parseLong throw, and the constructor then fails.
		timeout = Long.parseLong(System.getProperty("com.fenvonor.system.service.shutdown.timeout", "5000")
				.trim());
	}

	void disableButtons() {
		// invoked by event dispatching thread
		JButton cancelButton = getCancelButton();
		JButton nextButton = getNextButton();
		JButton previousButton = getPreviousButton();
		if (cancelButton != null) {
			cancelButtonStatus = cancelButton.isEnabled();
			cancelButtonFocus = cancelButton.hasFocus();
			cancelButton.setEnabled(false);
			cancelButton.revalidate();
			cancelButton.repaint();
		}
		if (nextButton != null) {
			nextButtonStatus = nextButton.isEnabled();
			nextButtonFocus = nextButton.hasFocus();
			nextButton.setEnabled(false);
			nextButton.revalidate();
			nextButton.repaint();
		}
		if (previousButton != null) {
			previousButtonStatus = previousButton.isEnabled();
			previousButtonFocus = previousButton.hasFocus();
			previousButton.setEnabled(false);
			previousButton.revalidate();
			previousButton.repaint();
		}
	}

	void resetButtons() {
		// invoked by event dispatching thread
		final JButton cancelButton = getCancelButton();
		final JButton nextButton = getNextButton();
		final JButton previousButton = getPreviousButton();
		if (cancelButton != null) {
			cancelButton.setEnabled(cancelButtonStatus);
			if (cancelButtonFocus)
				cancelButton.requestFocus();
		}
		if (nextButton != null) {
			nextButton.setEnabled(nextButtonStatus);
			if (nextButtonFocus)
				nextButton.requestFocus();
		}
		if (previousButton != null) {
			previousButton.setEnabled(previousButtonStatus);
			if (previousButtonFocus)
				previousButton.requestFocus();
		}
	}

	/**
	 * Disables the buttons, shows the text and starts the waiter, all on the event dispatch
	 * thread.
	 */
	public void showInstallationMessage() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				disableButtons();
				if (textArea != null) {
					textArea.setForeground(getForeground());
					textArea.revalidate();
				}
				WaiterThread wt = new WaiterThread();
				wt.start();
			}
		});
	}

	/**
	 * Hides the text by painting it in the background colour. showInstallationMessage makes it
	 * visible again.
	 */
	public void hideInstallationMessage() {
		if (textArea != null) {
			textArea.setForeground(getBackground());
			textArea.revalidate();
		}
	}

	/**
	 * Determines whether to display the progress dialog or not, and move to the next panel if not. {@inheritDoc}
	 */
	public void setActive() throws Exception {

		// The flag is reset after one use, so coming back to this panel later skips the wait.
		boolean showPanel = getPropertyList().getBooleanProperty("com.fenvonor.system.service.shutdown.wait",
				false);
		if (showPanel) {
			showInstallationMessage();
			// Set back to false so that we don't come here the next time from moving backwards.
			getPropertyList().setBooleanProperty("com.fenvonor.system.service.shutdown.wait", false);
		} else if (movedBackwards()) {
			showPreviousPanel();
		} else {
			showNextPanel();
		}
	}

	/**
	 * Sleeps for the timeout in steps of 120 ms, then goes back to the event dispatch thread.
	 */
	class WaiterThread extends Thread {
		public WaiterThread() {
			super("WaitForServices");
		}

		public void run() {
			try {
				long startTime = System.currentTimeMillis();
				// Starting at Long.MIN_VALUE makes the loop run at least once. With a timeout of
				// 5000 it ends after more than 5000 ms, plus at most one more step.
				long elapsedTime = Long.MIN_VALUE;
				// waits for the configured timeout so that the system services can finish shutting down
				while (elapsedTime <= timeout) {
					elapsedTime = System.currentTimeMillis() - startTime;
					Thread.sleep(120L);
				}
			} catch (ThreadDeath t) {
				// ThreadDeath is rethrown. Other errors are logged, and the finally block still
				// runs.
				throw t;
			} catch (Throwable t) {
				error(t);
				return;
			} finally {
				// This runs on every exit, so the buttons are restored and the wizard moves on
				// even after an error.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						resetButtons();
						hideInstallationMessage();
						showNextPanel();
					}
				});
			}
		}
	}
}
