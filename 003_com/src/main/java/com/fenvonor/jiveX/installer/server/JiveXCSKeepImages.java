package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Wizard panel asking whether the Dicom image series of a previous installation are kept or deleted.
 */
public class JiveXCSKeepImages extends VisusWizardPanel {

	final static boolean debugging = false;
	
	// Text messages dependent on current locale
	private String jExpressLabelText;
	private String checkKeepImagesText;
	private String checkRemoveImagesText;
	private String helpMsg;
	
	
	private boolean useRemoteServer = false;

	WindowsOS winOS;

	JRadioButton checkKeepImages;
	JRadioButton checkRemoveImages;
	JTextArea textArea;


	public JiveXCSKeepImages (PropertyList properties, Log errorLog) {
		super(properties, errorLog);

		winOS = new WindowsOS();

		// Init Globals
		initGlobalVariables ();

		// Initialize messages with current locale
		initializeTexts();
		
		JLabel jExpressLabel = new JLabel(jExpressLabelText, SwingConstants.CENTER);
		Font font = new Font("BigFont", Font.BOLD, 14);
		jExpressLabel.setFont(font);
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout(11, 11));
		labelPanel.add("North", new JPanel());
		labelPanel.add("Center", jExpressLabel);
		add("North", labelPanel);

		// Init all buttons
		JPanel buttonPanel = new JPanel();
		BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);
		buttonPanel.setLayout(layout);

		// "Keep" is preselected, and the ButtonGroup allows only one choice, so the default
		// outcome is to keep the images.
		checkKeepImages = new JRadioButton(checkKeepImagesText, true);
		checkRemoveImages = new JRadioButton(checkRemoveImagesText, false);

		ButtonGroup rbGroup = new ButtonGroup();

		rbGroup.add(checkKeepImages);
		rbGroup.add(checkRemoveImages);

		// Add instructions
		textArea = new JTextArea (helpMsg+"\n");
		// Copies the panel's colours and font so the read-only text area reads like a label.
		textArea.setBackground(getBackground());
		textArea.setForeground(getForeground());
		textArea.setFont(getFont());
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);


		// Make Buttons left aligned
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		checkKeepImages.setAlignmentX(Component.LEFT_ALIGNMENT);
		checkRemoveImages.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		buttonPanel.add(textArea);
		// Empty labels act as vertical spacers between the help text and the buttons.
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(new JLabel(""));

		buttonPanel.add(checkKeepImages);
		buttonPanel.add(new JLabel(""));

		buttonPanel.add(checkRemoveImages);

		add("Center", buttonPanel);

		// Only blank padding on the left and right side
		add("West", new JLabel("   "));
		add("East", new JLabel("   "));

	}

	public String getName() {
		return "JiveXCSKeepImages";
	}

	/**
	 * Initialize dialog message and test dependent on current locale
	 */
	private void initializeTexts()
	{
		Properties props = getPropertyList();
		// Falls back to "JiveX" when no packageName property is set.
		String package_name	= props.getProperty("packageName",      "JiveX");
		jExpressLabelText 	= "Stored Series Options";
		checkKeepImagesText 	= "Keep current Dicom Image Series (recommended)";
		checkRemoveImagesText 	= "Delete Dicom Image Series";
		helpMsg				= "Setup has detected dicom image series stored by the previous installation of " +
							package_name + ". You might want to" + " re-import these series into the database of the new installation.";
		
		Locale locale           = LocaleSelector.getLocaleSelector().getSelectedLocale();
		
		// Only the language code is compared, so any German country variant matches; every other
		// locale keeps the English texts.
		if (locale.getLanguage().equals (new Locale("de", "", "").getLanguage())) {
			
			jExpressLabelText	= "Optionen für gespeicherte Serien";
			checkKeepImagesText = "Dicom Bildserien nicht löschen (empfohlen)";
			checkRemoveImagesText ="Dicom Bildserien löschen";
			helpMsg 				= "Setup hat Dicom Bildserien der vorherigen Installation von " +
			package_name + " gefunden. Diese können automatisch in die" +
			" Datenbank der neuen Installation importiert werden.";
		}
		
	}
	
	void initGlobalVariables () {
		Properties inputProps;

		// Get the list of properties to be applied.
		inputProps = getPropertyList();

		// Go thru the list of properties and read each value
		Enumeration eInputs = inputProps.propertyNames ();
		while (eInputs.hasMoreElements()) {
			String currentPropName = eInputs.nextElement().toString ();
			inputProps.getProperty (currentPropName);
		}

	}
	
	/**
	 * Limits the height of the help text to its minimum size.
	 * 
	 * @throws Exception
	 */
	public void showInstallationOptions() throws Exception {

		WindowsOS.clearError();

		// Caps the height at the minimum so the vertical BoxLayout does not stretch the help text
		// into spare space; the width stays at its current size.
		textArea.setMaximumSize(
				new Dimension(textArea.getSize().width,
						textArea.getMinimumSize().height));
		textArea.revalidate();
		
	}
	

    private void updateConfig() {
        // Runs only when the panel is deactivated, so the stored flag holds the final choice
        // whether the user leaves forwards or backwards.
        getPropertyList().setBooleanProperty("com.visus.install.keepimages", checkKeepImages.isSelected());
    }

    
    public void setActive(boolean active)
    {

        // When this panel becomes active, decide whether to show the options or skip it.
        if (active) {

            String installType = getInstallType();

			// Is this a remote server ?
			useRemoteServer = "Archiving".equalsIgnoreCase(installType);
            try {
				debug("PROP_PREVIOUS_SERIES_LOCATION:"
						+ getPropertyList().getProperty(
								"com.fenvonor.install.previousimagedir", ""));

				// Only ask when this is not a remote server and a previous image directory is known
				if (!useRemoteServer && isDefined(getPropertyList().getProperty("com.fenvonor.install.previousimagedir", ""))) {

					// If the copy database option is false, show the option to delete images
					if (!getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousdatabase", false)) {
						showInstallationOptions();
						// Previous is disabled only while the options are shown, and only when
						// that button exists.
						if (getPreviousButtonExists()) {
							getPreviousButton().setEnabled(false);
							getPreviousButton().revalidate();
						}
					} else {
						// The copy database option is true so we don't need to bother asking the user if they want to
						// delete images
						checkKeepImages.setSelected(true);
						// Skipping follows the direction of travel, so pressing Back does not land
						// here and bounce forward again.
						if (movedBackwards()) {
							showPreviousPanel();
						} else {
							showNextPanel();
						}
					}

				} else {

					// Nothing to ask, just move on in the current direction
					if (movedBackwards()) {
						showPreviousPanel();
					} else {
						showNextPanel();
					}
				}
			} catch (Exception e) {
				error(e);
			} finally {
				// Runs on every activation path, whether the panel was shown, skipped or hit an
				// exception.
				endErrorLog();
				endDebugLog();
			}
        } else {

			// moving to an inactive (next or back), then we need
			// grab the revised options
            updateConfig();
        }
    }
	
	/**
	 * Runs this panel on its own in the setup panel tester.
	 */
	public static void main (String args[]) throws Exception {
		SetupPanelTester app = new SetupPanelTester();
		app.addPanelClass (JiveXCSKeepImages.class);
		app.start();
	}


}
