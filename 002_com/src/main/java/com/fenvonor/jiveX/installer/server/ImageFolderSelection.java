/*
 * Builds the wizard panel that picks the folder for image storage and records it in the installer
 * properties and in the server.xml configuration. setActiveThreadBody runs first and sets
 * isArchvingStation, which writeSettings and updateTempFolderSettings read later. For an archiving
 * install it creates <appDir>/images and skips ahead. In update mode it preselects the previous
 * folder and moves on, and isOk then writes the settings itself. Otherwise the base
 * folder-selection behaviour applies. writeSettings sets the ImagesDirectory attribute, adds
 * disk-space checks when the version differs from the previous install, saves the configuration
 * and calls renameFile on the folder.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.FolderSelection;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.server.util.CfgIOServerXML;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * ImageFolderSelection.java
 *
 * Creates a image folder selection panel
 *
 */
public class ImageFolderSelection extends FolderSelection
{
	public static final String PANEL_NAME = "ImageFolderSelection";
	/**
	 * Set in setActiveThreadBody; until then it stays false, so writeSettings and
	 * updateTempFolderSettings behave as for a normal install.
	 */
	protected boolean isArchvingStation = false;

	public ImageFolderSelection(PropertyList properties, Log errorLog) throws Exception
	{
		super(properties, errorLog);
	}

	public String getName()
	{
		return PANEL_NAME;
	}


	/**
	 * The application directory is shown first as a fallback, so an exception still leaves a
	 * usable value. Lookup order is the system property jx.setup.cs.images.dir, then
	 * com.fenvonor.install.previousimagedir, then <appDir>/images.
	 */
	protected void initDefaultTempFolder()
	{
		try
		{
			// set fallback in case nothing can be retrieved
			tempFolder = getApplicationDirectory();
			textFieldTempFolder.setText(tempFolder);
			// In update mode or on an archiving station this returns false without calling the
			// base class.
			updateTempFolderSettings();

			// check properties
			String previousImageDirDefault = this.getPropertyList().getProperty("com.fenvonor.install.previousimagedir","");
			String previousImageDir = System.getProperty("jx.setup.cs.images.dir",previousImageDirDefault);
			if (isDefined(previousImageDir))
			{
				tempFolder = previousImageDir;
			}
			else
			{
				tempFolder = new File(getApplicationDirectory(), "images").getPath();
			}

			// The text field is updated only when createAndLogFolder returns 0; otherwise it keeps
			// showing the application directory, even though tempFolder already holds the new
			// path.
			if (createAndLogFolder(tempFolder, false) == 0)
			{
				textFieldTempFolder.setText(tempFolder);
			}
		}
		catch (Exception e)
		{
			logger.debug(e, e);
		}
	}

	/**
	 * Writes the selected image folder to the installer's property list and to the server configuration.
	 * @param imageFolder
	 */
	private void writeSettingsToServerConfiguration(String imageFolder) throws UndefinedPropertyException
	{
		// The property is set before server.xml is checked, so it is recorded even when the
		// configuration file is missing.
		getPropertyList().setProperty("com.fenvonor.install.currentimagedir", imageFolder);

		//	BackPorts, einlesen der aktuellen server.xml Datei, modifizieren und wieder schreiben
		CfgIOServerXML cfgIOServerXML = new CfgIOServerXML(this);

		if (!cfgIOServerXML.isAvailable())
		{
			error("server.xml config does not exist");
			return;
		}

		try
		{
			RootElement rootConfig = cfgIOServerXML.getConfig();

			ConfigurationElement ce = rootConfig.getChild("DB");
			// If the attribute exists, the value at index 0 is replaced; otherwise the attribute
			// is added, and a failure there is logged without stopping the save.
			if(ce.checkForAttribute("ImagesDirectory"))
			{
				ce.setValueAtIndex("ImagesDirectory",imageFolder,0);
			}
			else
			{
				debug("adding attribute now...");
				try
				{
					ce.addAttribute("ImagesDirectory", imageFolder);
				}
				catch (Exception e)
				{
					error(e);
				}
			}

			// Monitoring is added only when this flag is false; it defaults to true, so a missing
			// flag adds no monitoring.
			boolean previousInstllationIsSameVersion = getPropertyList().getBooleanProperty("com.fenvonor.install.previousinstallationsameversion", true);
			if (!previousInstllationIsSameVersion)
			{
				// This threshold goes into both Check elements; if no property is set it is "10%".
				String freeSpaceValue = getPropertyList().getProperty("com.fenvonor.install.diskspace.monitor.images", "10%");
				try
				{
					// Each report service is enabled (the attribute is added, or its first value
					// set to "true") and then gets its own new "Check" element for the image
					// folder, under FreeDiskSpaceCheck and DataQuantityReport.
					ce = rootConfig.getChild("StatusReportServices");

					ce = ce.getChild("FreeDiskSpaceCheck");
					if(!ce.checkForAttribute("enabled" ))
					{
						ce.addAttribute("enabled", "true");
					}
					else
					{
						ce.setValueAtIndex("enabled", "true", 0);
					}

					ce = ce.getChild("FreeDiskSpaceMonitor");
					ConfigurationElement db_check = new ConfigurationElement("Check",ce);
					db_check.addAttribute("name", "check images folder");
					db_check.addAttribute("folder", imageFolder);
					db_check.addAttribute("threshold", freeSpaceValue);
					ce.addChild(db_check);

					ce = rootConfig.getChild("StatusReportServices");
					ce = ce.getChild("DataQuantityReport");
					if(!ce.checkForAttribute("enabled" ))
					{
						ce.addAttribute("enabled", "true");
					}
					else
					{
						ce.setValueAtIndex("enabled", "true", 0);
					}

					ce = ce.getChild("FreeDiskSpaceMonitor");
					ConfigurationElement db_check2 = new ConfigurationElement("Check",ce);
					db_check2.addAttribute("name", "check images folder");
					db_check2.addAttribute("folder", imageFolder);
					db_check2.addAttribute("threshold", freeSpaceValue);
					ce.addChild(db_check2);
				}
				catch (Exception e)
				{
					// A failure here is only logged, so the DB change above is still saved by
					// saveConfig.
					error("Unable to add free disk space notification for the database folder to the default status report services. " + e);
				}
			}
			cfgIOServerXML.saveConfig();

		}
		catch (Exception e)
		{
			error(e);
		}
	}

	public void initializeTexts()
	{
		Properties props = getPropertyList();
		String package_name = props.getProperty("packageName", "JiveX");
		String package_version = props.getProperty("packageVersion", "3.0");
		// For example, with neither package property set this is "JiveX 3.0".
		String application = package_name + " " + package_version;

		jExpressLabelText = "Image Folder";
		tempFolderText = "Images folder";
		freeSpaceText = "Space available on selected drive:";
		// The ${FOLDER} token is kept literally in these strings.
		createFolderQuestion = "The folder \"${FOLDER}\" does not exist.\nDo you want it to be created ?";
		invalidFolderName = "The folder name \"${FOLDER}\" is invalid.\nNo folder has been created.";
		jfcTitle = "Please select a folder";
		tempFolderExplanation = application + " needs a folder for storing images. " +
								"All image series send to the " + application +
								" are stored their own subfolders that are linked to the main database. " +
								"Please remind that the disk drive (array) that stores the images should provide enough disk space "+
								"according to the number of modalities connected";

		// The English texts are set first, and only a German-language locale overrides them, so
		// every other language gets English.
		Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();
		if ( l.getLanguage().equals(new Locale("de","","").getLanguage()) )
		{
			jExpressLabelText = "Ordner für Bilddaten";
			tempFolderText = "Ordner für Bilddaten";
			freeSpaceText = "Verfügbarer Speicherplatz auf Laufwerk:";
			createFolderQuestion = "Der Ordener \"${FOLDER}\" existiert nicht.\nSoll er erstellt werden ?";
			invalidFolderName = "Der Ordnername \"${FOLDER}\" is ungültig.\nEs wurde kein neuer Ordner erzeugt.";
			jfcTitle = "Bitte einen Ordner wählen";
			tempFolderExplanation =	application + " benötigt einen Ordner zum Ablegen der Bilddaten. " +
									"Bildserien werden jeweils in separaten Unterordnern dieses Ordners gespeichert und mit der Datenbank verlinkt. " +
									"Bitte bedenken Sie, daß die Festplatte (das Array) genügend Speicherplatz bietet, um Bilddaten aller angeschlossenen Modalitäten speichern zu können.";
		}
	}

	protected boolean writeSettings()
	{
		if (isArchvingStation) return true; // nothing to write for ArchivingStation setup

		String imageFolder;
		// In update mode the folder comes from tempFolder, which initDefaultTempFolder filled,
		// because the panel was skipped and its text field was not edited.
		if(InstallRunMode.isUpdateMode())
		{
			imageFolder = tempFolder;
		} else
		{
			imageFolder = textFieldTempFolder.getText();
		}

		try
		{
			writeSettingsToServerConfiguration(imageFolder); // write the selection to the installer's propertylist
		}
		catch (UndefinedPropertyException e)
		{
			// A failed configuration write is logged, and the method still goes on to the rename
			// step and returns true.
			logger.error(e, e);
		}

		CustomUninstaller customUninstaller = getCustomUninstaller();
		// The suffix is the install date in the pattern -yyyyMMdd-HH.mm.ss followed by .bak, and
		// it is appended to the image folder path passed to renameFile.
		String suffix = DateUtils.format(getInstallDate(),"-yyyyMMdd-HH.mm.ss") + ".bak";
		customUninstaller.renameFile(imageFolder, imageFolder + suffix);

		return true;
	}

	/**
	 * Synchronized, and it returns false for archiving stations and updates, so in those cases the
	 * base class never recalculates folder settings.
	 */
	protected synchronized boolean updateTempFolderSettings()
	{
		if (isArchvingStation) return false;
		if (InstallRunMode.isUpdateMode()) return false;

		return super.updateTempFolderSettings();
	}

	protected void setActiveThreadBody() throws Exception
	{
		String installType = getInstallType();
		// This flag must be set here, before writeSettings or updateTempFolderSettings run,
		// because both branch on it.
		isArchvingStation = ("Archiving").equalsIgnoreCase(installType);

		if (isArchvingStation)
		{
			try
			{
				File defaultImagesFolder = new File(getApplicationDirectory(), "images");
				// Only the default <appDir>/images folder is created for an archiving install; the
				// user is never asked.
				defaultImagesFolder.mkdirs();
			}
			catch (Exception e)
			{
				throw new Exception("Error creating the default images folder for ArchvingStation setup:" + e,e);
			}

			if (movedBackwards())
			{
				showPreviousPanel();
			}
			else
			{
				showNextPanel();
			}
		}
		else if (InstallRunMode.isUpdateMode())
		{
			// Going back skips the panel without touching the folder; going forward first
			// preselects the previous folder so that writeSettings has a value in tempFolder.
			if (movedBackwards())
			{
				showPreviousPanel();
			}
			else
			{
				// preselect the previous image folder
				initDefaultTempFolder();

				showNextPanel();
			}
		}
		else
		{
			super.setActiveThreadBody();
		}
	}

	public boolean isOk()
	{
		// In update mode the user never sees this panel, so accepting it writes the settings
		// directly instead of using the base validation.
		if (InstallRunMode.isUpdateMode())
		{
			//write the settings
			writeSettings();
			return true;
		}
		return super.isOk();
	}
}
