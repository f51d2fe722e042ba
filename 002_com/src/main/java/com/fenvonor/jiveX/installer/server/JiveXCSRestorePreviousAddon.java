package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Wizard panel that restores the previous addon files into the new installation: first
 * resource_provider, then archiving/mediumaddons, each after a snapshot of what the new install
 * put there.
 */
public class JiveXCSRestorePreviousAddon extends VisusWizardPanel {

	public static final String PANEL_NAME = "JiveXCSRestorePreviousAddon";

	String panelTitleText = "";

	/**
	 * Built on the first call to getInitialBakDir and reused, so both snapshots of one run share
	 * the same version and timestamp.
	 */
	private String initialBakDirPrefix = null;

	//**
	//*** constructor
	//**
	//
	public JiveXCSRestorePreviousAddon(PropertyList properties, Log errorLog) {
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

	private void initTexts() {
		panelTitleText = "Restoring Addon Files..";

		Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();

		if (l.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			panelTitleText = "AddOn Dateien werden zurückgespielt..";
		}
	}

	//**
	//*** update gui (called from event thread)
	//*** CardLayout management
	//**
	protected void setActive() throws Exception {

		// Moving back skips the panel, so the restore does not run a second time.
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

		// A copy failure throws out of this method, so the archiving addons and showNextPanel are
		// then skipped.
		copyOldResourceProviderFiles();
		copyArchivingAddonFiles();

		showNextPanel();
	}

	/**
	 * Determines the initial backup directory.<br>
	 * <br> 
	 * The name prefix is built once from package version and current time and reused afterwards.
	 * 
	 * @param dirName - directory to be backed up; the backup is placed next to it.
	 * @return backup directory in the parent of dirName.
	 * 		   Ownership of directory is with caller, e.g. to create it.
	 * @throws UndefinedPropertyException
	 */
	public File getInitialBakDir(File dirName) throws UndefinedPropertyException {

		if (initialBakDirPrefix == null) {
			String versionStr = getPackageVersion();
			String dateStr = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyyMMddHHmm").format(
				new Date());

			// The timestamp has minute resolution, so a second run of the same version within that
			// minute gets the same prefix.
			initialBakDirPrefix = "bak." + versionStr + "_" + dateStr + ".initial";
		}

		// The snapshot is a sibling of dirName, e.g. ".../archiving/mediumaddons" gives
		// ".../archiving/bak.<version>_<yyyyMMddHHmm>.initial.mediumaddons".
		return new File(dirName.getParent(), initialBakDirPrefix + "." + dirName.getName());
	}

	private void copyOldResourceProviderFiles() throws Exception {

		// Stays null unless the copy flag is set; then only the snapshot is taken and nothing is
		// restored.
		File oldBakDir = null;
		boolean copyBak = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousresourceprovider", false);

		if (copyBak == true) {
			String oldBakPath = niceNativePath(
				getPropertyList().getProperty("com.fenvonor.install.previousresourceproviderdir"), false);

			if (isWindows() == true) {

				// use back slashes for Windows
				oldBakPath = makeWindowsPath(oldBakPath, false);
			}
			oldBakDir = new File(oldBakPath);
		}
		// Appended without a separator, so the application directory string has to end with one.
		File newInstallDir = new File(getApplicationDirectory() + "resource_provider");

		// true merges the old files over the new ones and keeps files only the new install added.
		copyBackOldFiles(newInstallDir, oldBakDir, true);
	}

	/**
	 * copies the previous medium addons of the archiving directory back
	 */
	private void copyArchivingAddonFiles() throws Exception {

		File oldBakDir = null;
		boolean copyBak = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousaddon", false);

		if (copyBak == true) {
			String oldBakPath = niceNativePath(
				getPropertyList().getProperty("com.fenvonor.install.previousaddondir"), false);
			if (isWindows() == true) {

				// use back slashes for Windows
				oldBakPath = makeWindowsPath(oldBakPath, false);
			}
			oldBakDir = new File(oldBakPath);
		}
		File newInstallDir = new File(getApplicationDirectory() + "archiving" + File.separator + "mediumaddons");
		// false deletes the new directory first, so only the old addons remain.
		copyBackOldFiles(newInstallDir, oldBakDir, false);
	}

	protected void copyBackOldFiles(File newInstallDir, File oldBakDir, boolean neuHinzugefügteDateienBehalten)
		throws Exception {
		// The snapshot is always taken, even when nothing is restored afterwards.
		File initialBakDir = getInitialBakDir(newInstallDir);

		debug("installPath: " + newInstallDir);
		debug("initialBakPath: " + initialBakDir);

		initialBakDir.mkdirs();
		// Must happen before any removal or copy below, because the catch block rolls back from
		// this snapshot.
		FileSystem.copyDirectory(newInstallDir, initialBakDir);

		// A missing or non-directory backup path leaves the new files untouched.
		if (oldBakDir != null && oldBakDir.isDirectory() == true) {
			debug("oldBakPath: " + oldBakDir);

			if (!neuHinzugefügteDateienBehalten && newInstallDir.isDirectory()) {
				DirectoryRemover.removeDirectory(newInstallDir);
			}
			newInstallDir.mkdirs();

			try {
				FileSystem.copyDirectory(oldBakDir, newInstallDir);
			} catch (IOException e) {

				// restore the initial state before passing the error on
				error(e + ": restoring " + newInstallDir);
				FileSystem.copyDirectory(initialBakDir, newInstallDir);
				throw e;
			}
		}
	}

}
