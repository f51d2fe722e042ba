/*
 * Hidden wizard panel shown while a background setup action runs. Activating it disables the
 * buttons and starts WaitThread, which shows the text, waits for the current action thread to end
 * and then hides the text. Meanwhile HeadlineUpdater animates dots in the headline. Once the
 * action ends, WaitThread re-enables the buttons and moves on in the direction the user was
 * already going.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * hidden wizard panel displays texts to wait for programm thread (installation work) to complete
 */
@SuppressWarnings("serial")
public class WaitMessage extends VisusWizardPanel {

	private String waitMsg;
	private String headlineText;
	JLabel labelHeadline = null;
	JTextArea textArea = null;

	public WaitMessage(final PropertyList pl, final Log errorLog) {
		super(pl, errorLog);

		initializeTexts();

		setLayout(new CezanneBorderLayout(11, 11));

		labelHeadline = new JLabel(headlineText, SwingConstants.CENTER);
		labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
		// The text starts in the background colour, so it stays invisible until
		// showInstallationMessage(true) switches it to the foreground colour.
		labelHeadline.setForeground(getBackground());

		JPanel headline = new JPanel();
		headline.setLayout(new CezanneBorderLayout(11, 11));
		headline.add("North", new JPanel());
		headline.add("Center", labelHeadline);
		add("North", headline);

		textArea = new JTextArea(waitMsg);
		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		textArea.setForeground(getBackground());
		textArea.setFont(this.getFont());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add("Center", textArea);

		add("West", new JPanel());
		add("East", new JPanel());
	}

	private void initializeTexts() {
		headlineText = "Setup Step in Progress";
		waitMsg = "Please wait until the current setup step has finished it's operations. The next panel will be displayed automatically.";

		// German texts are used when the selected locale's language is "de"; otherwise the English
		// defaults stay.
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		final Locale de = new Locale("de", "", "");

		if (locale.getLanguage().equals(de.getLanguage())) {
			headlineText = "Setup in Bearbeitung";
			waitMsg = "Bitte warten Sie, bis der aktuelle Punkt der Installation seine Bearbeitungen beendet hat. Das Programm springt automatisch zum n\u00e4chsten Punkt der Installation.";
		}
	}
	
	public void showInstallationMessage(boolean show) throws Exception {
		// Shows or hides the message by swapping its colour between foreground and background
		// rather than removing components.
		Color c = show ? getForeground() : getBackground();
		textArea.setForeground(c);
		textArea.revalidate();
		labelHeadline.setForeground(c);
		labelHeadline.revalidate();
	}	

	/**
	 * Deactivation does nothing; the logs are ended right after the thread starts, without waiting
	 * for it.
	 */
	public void setActive(boolean active) {
		if (active) {
			try {
				setButtonsEnabled(false);
				WaitThread waitThread = new WaitThread();
				waitThread.start();
			}
			catch (Exception e) {
				debug("exception while displaying installation options");
				error(e);
			}
			finally {
				endErrorLog();
				endDebugLog();
			}
		}
	}

	/**
	 * Every 500 ms, while the action lives, it adds a dot and a leading space; once the headline
	 * ends in "...", three characters are first cut from each end. For example "X" becomes " X.",
	 * then "  X..", then "   X...", and the next step gives " X." again.
	 */
	private class HeadlineUpdater extends Thread {
		public void run() {
			Thread currentThread = VisusWizardPanel.getCurrentAction();
			if (currentThread != null) {
				while (currentThread.isAlive()) {
					try {
						sleep(500);
					}
					catch (InterruptedException ie) {
						return;
					}

					if (headlineText.endsWith("..."))
						headlineText = headlineText.substring(3, headlineText.length() - 3);
					headlineText = " " + headlineText + ".";

					labelHeadline.setText(headlineText);
					labelHeadline.repaint();
				}
			}
		}
	}


	private class WaitThread extends Thread {
		public WaitThread() {
			super("WaitThread");
		}

		public void run() {
			HeadlineUpdater headlineUpdater = new HeadlineUpdater();
			headlineUpdater.start();

			// If no action is running or it has already ended, the message is never shown and the
			// panel moves on immediately.
			Thread currentThread = VisusWizardPanel.getCurrentAction();
			if (currentThread != null && currentThread.isAlive()) {
				try {
					try { showInstallationMessage(true); } catch (Exception e) { error(e); };
					currentThread.join();
				}
				catch (Exception e) {
					error(e);
				}
			}
			currentThread = null;
			headlineUpdater = null;

			setButtonsEnabled(true);
			
			try { showInstallationMessage(false); } catch (Exception e) { error(e); };
			
			// Going in the user's direction means this hidden panel is passed through both
			// forwards and backwards.
			if (movedBackwards())
				showPreviousPanel();
			else
				showNextPanel();
		}
	}
}
