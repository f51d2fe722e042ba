/*
 * Blocking wizard panel shown only when the property tableupdateimpossible is true; it tells the
 * user that a direct update between the named versions is not possible and to press cancel. Texts
 * come from packageName and the selected locale. The headline and text area are created with their
 * foreground equal to the background, so they stay invisible until setActive restores the
 * foreground. When the update is possible, the panel is skipped in the direction of travel.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Panel to display that the database update is not allowed.
 */
public class NoDatabaseUpdateAllowed extends VisusWizardPanel implements JiveXCSRegistryNames {

	private String panel_title_text;
	/**
	 * Fallback for packageName; it stays empty if the property is absent.
	 */
	String applicationName = "";

	//***
	//*** Attributes to store GUI components
	//***
	JLabel labelHeadline = null;
	JComponent componentTextArea = null;
	/**
	 * Set to true the first time the panel is shown.
	 */
	boolean created = false;
	String no_update_allowed_text;

	//
	// constructor
	//
	public NoDatabaseUpdateAllowed(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		initTexts();

		initGUI();
	}

	public String getName() {
		return "NoDatabaseUpdateAllowed";
	}

	//**
	//*** GUI
	//**
	//
	void initGUI() {
		// Called again after the constructor's call, so packageName and the locale are read anew
		// at this point.
		initTexts();

		setLayout(new CezanneBorderLayout(11, 11));

		//***
		//*** create header
		//***
		labelHeadline = new JLabel(panel_title_text, JLabel.CENTER);
		labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
		labelHeadline
			.setBorder(CezanneBorderFactory.createEmptyBorder(11, 0, 0, 0));

		//***
		//*** Color Hack
		//***
		labelHeadline.setBackground(getBackground());
		// Foreground equals background, so the headline renders invisibly until setPanelVisible
		// restores the panel's foreground.
		labelHeadline.setForeground(getBackground());

		add(labelHeadline, "North");

		//***
		//*** Text
		//***
		componentTextArea = new InfoTextView(no_update_allowed_text);
		componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));

		//***
		//*** Color Hack
		//***
		componentTextArea.setBackground(getBackground());
		componentTextArea.setForeground(getBackground());

		add(componentTextArea, "Center");

	}

	//**
	//*** Update GUI for event thread
	//**
	//
	void setPanelVisible() {

		//***
		//*** Turn off Color Hack
		//***
		componentTextArea.setForeground(getForeground());
		componentTextArea.revalidate();

		//***
		//*** Turn off Color Hack
		//***
		labelHeadline.setForeground(getForeground());
		labelHeadline.revalidate();
	}

	//**
	//*** update gui (called from event thread)
	//*** the panel is only shown if the table update is impossible, otherwise it is skipped
	//**
	public void setActive() {

		// Defaults to false, so without the property the panel is skipped.
		boolean tableUpdateImpossible = getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false);
		boolean userWantsToKeepDatabase = true;
		
		if (userWantsToKeepDatabase && tableUpdateImpossible) {

			if (created == false) {

				created = true;
			}

			// we need visible panel - the existing database can't be updated ..
			setPanelVisible();
		} else {

			// Skipping follows the direction of travel, so moving back past this panel does not
			// stop here either.
			if (movedBackwards() == true) {

				showPreviousPanel();
			} else {
			showNextPanel();
		}
	}
	}
	/********************************************************************************************
	********************************************************************************************

	Overrides

	********************************************************************************************
	********************************************************************************************/

	//**
	//*** next button can't be pressed
	//**
	//
	public boolean isNextButtonEnabled() {

		// Returns false in every case, so this panel never reports Next as enabled.
		return false;
	}

	//**
	//*** localization
	//**
	//
	private void initTexts() {

		// Falls back to the current applicationName, which is empty on the first call, when
		// packageName is not set.
		applicationName = getPropertyList().getProperty("packageName", applicationName);

		panel_title_text = "Update Installation not allowed";


	no_update_allowed_text = "Updating "
		+ applicationName
		+ " from version 3.4 to 3.6 is not allowed. "
			+ "Please obtain and install version 3.5 first, then update to 3.6. "
			+ "Press cancel to exit the setup program.";


		Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();

		// Only German replaces both texts; every other language keeps English.
		if (l.getLanguage().equals(new Locale("de", "", "").getLanguage())) {

				panel_title_text = "Update nicht möglich";
		no_update_allowed_text = "Das direkte Update von "
					+ applicationName
					+ " Version 3.4 nach 3.6 ist leider nicht möglich. Bitte installieren Sie zunächst Version "
					+ "3.5, anschliessend ein Update auf Version 3.6.";
		}
	}
}
