/*
 * Wizard panel that, when reached going forward, copies license files from a previous
 * installation's license directory into the new license directory and then moves on by itself.
 * copyBackOldLicenses runs only if the boolean property copypreviouslicense is set, and reads the
 * source directory from previouslicensedir. Files that already exist in the target are kept.
 * Afterwards the source directory is deleted and the flag property is removed, so a later call on
 * the same property list returns early.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.File;
import java.util.Locale;

public class JiveXCSRestorePreviousLicenses extends VisusWizardPanel {

	public static final String PANEL_NAME = "JiveXCSRestorePreviousLicenses";

	String panelTitleText = "";

	//**
	//*** constructor
	//**
	//
	public JiveXCSRestorePreviousLicenses(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		initTexts();

		initGUI();
	}

	public String getName() {
		return PANEL_NAME;
	}

	void initGUI() {
		setPanelTitle(panelTitleText);
	}

	/**
	 * Defaults to the English title and switches to German only when the selected locale's
	 * language matches that of a German locale; any other language keeps English.
	 */
	private void initTexts() {
		panelTitleText = "Restore Licenses";

		Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();

		if (l.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			panelTitleText = "Lizenzen werden zurückgespielt";
		}
	}

	//**
	//*** update gui (called from event thread)
	//*** CardLayout management
	//**
	protected void setActive() throws Exception {

		if (movedBackwards()) {

			// skip this panel if we are moving back
			showPreviousPanel();
		} else {

			super.setActive();
		}
	}

	/********************************************************************************************
	********************************************************************************************

	Implementation

	********************************************************************************************
	********************************************************************************************/

	//**
	//*** to be executed in seperate Thread from super class
	//*** first method to be called
	//**
	//
	protected void setActiveThreadBody() throws Exception {

		copyBackOldLicenses();

		// Reached only if the copy threw nothing; an exception from copyBackOldLicenses propagates
		// and the panel does not advance.
		showNextPanel();
	}

	private void copyBackOldLicenses() throws Exception {

		boolean copyLic = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouslicense", false);

		if (copyLic == false) {

			return;
		}
		String oldLicPath = niceNativePath(
			getPropertyList().getProperty("com.fenvonor.install.previouslicensedir"), false);

		if (isWindows() == true) {

			// use back slashes for Windows
			oldLicPath = makeWindowsPath(oldLicPath, false);
		}
		String newLicPath = getApplicationDirectory() + "license";

		debug("oldLicPath: " + oldLicPath);
		debug("newLicPath: " + newLicPath);

		FileIterator it = new FileIterator(new File(oldLicPath), true, true);

		while (it.hasNext() == true) {

			File oldLicFile = it.nextFile();

			// Maps each source file to its target by swapping the old directory prefix for the new
			// one, e.g. oldLicPath C:\old\license, newLicPath D:\app\license and file
			// C:\old\license\sub\a.lic give D:\app\license\sub\a.lic.
			String newLicFileName = StringTool.replaceString(oldLicFile.getAbsolutePath(), oldLicPath, newLicPath);
			File newLicFile = new File(newLicFileName);

			// Parent folders are created first because subfolders of the old tree may not yet
			// exist in the new one; in the example this creates D:\app\license\sub.
			String baseFolder = newLicFileName.substring(0, newLicFileName.lastIndexOf(File.separatorChar));

			File f = new File(baseFolder);
			f.mkdirs();

			debug("licenses file copy: " + oldLicFile + " to " + newLicFile);

			// Existing targets are not overwritten, so a license already in the new installation
			// wins over the old copy.
			if (newLicFile.exists() == false) {

				FileCopy.copy(oldLicFile.getAbsolutePath(), newLicFile.getAbsolutePath(), true);
			}
		}

		// remove the previous license directory
		DirectoryRemover.removeDirectory(new File(oldLicPath));

		// the previous license directory is removed, so this flag is useless now!
		getPropertyList().removeProperty("com.fenvonor.install.copypreviouslicense");
	}

}
