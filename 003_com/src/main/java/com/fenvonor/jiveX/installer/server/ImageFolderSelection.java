/*
 * Folder-selection wizard panel for the directory where the server stores images.
 * initDefaultTempFolder proposes and creates a default. initializeTexts sets English texts and
 * replaces them for a German locale. setActiveThreadBody decides whether this is an archiving
 * install; in that case it creates the default images folder and skips the panel, and both
 * writeSettings and updateTempFolderSettings become no-ops. Otherwise writeSettings stores the
 * folder in the cfg/server.xml file. It also registers with the custom uninstaller a rename of the
 * folder to a timestamped .bak name.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.FolderSelection;
import com.fenvonor.tools.lang.ChainedException;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;

public class ImageFolderSelection extends FolderSelection {

    public static final String PANEL_NAME = "ImageFolderSelection";

    /**
     * Set only in setActiveThreadBody, so writeSettings and updateTempFolderSettings act on the
     * install type only after the panel has been activated.
     */
    protected boolean isArchvingStation = false;

    public ImageFolderSelection(PropertyList props, Log logger) throws Exception {
        super(props, logger);
    }

    /**
     * This text is not displayed but only serves as the panel's name.
     */
    public String getName() {
	return PANEL_NAME;
    }

    /**
     * Sets the default images folder underneath the application folder,
     * or the previous images folder if one is known, and creates it
     * if necessary.
     */
    protected void initDefaultTempFolder() {
        try {
            // The application directory is shown and the folder settings updated first; tempFolder
            // is then recomputed as the proposed images folder.
            tempFolder = getApplicationDirectory();
            
            textFieldTempFolder.setText(tempFolder);
            
            updateTempFolderSettings();
            
            tempFolder = appendPath(getApplicationDirectory(), "images");
            	
            String previousImageDirDefault = getPropertyList().getProperty("com.fenvonor.install.previousimagedir", "");
    	    // Precedence is the jx.setup.cs.images.dir system property, then the installer's
    	    // previous image directory, then "images" under the application directory.
    	    String previousImageDir = System.getProperty("jx.setup.cs.images.dir", previousImageDirDefault);
    	    
            if (isDefined(previousImageDir)) {
        		    tempFolder = previousImageDir;
            }
            
            // remove trailing file.separator
            if (tempFolder.endsWith(File.separator)) {
                // Strips just one trailing separator, e.g. "D:\images\" becomes "D:\images".
                tempFolder = tempFolder.substring(0, tempFolder.length()-1);
            }
            
            // The text field takes the new folder only when createAndLogFolder returns 0;
            // otherwise it keeps the application directory set above.
            if (createAndLogFolder(tempFolder, false) == 0) {  // create images folder if necessary
				textFieldTempFolder.setText(tempFolder);
            }
        } catch (Exception ex) {
            // keep the current default folder
            logger.debug(ex, ex);
        }
    }

    /**
     * Writes the selected image folder to the server.xml configuration file.
     */
    private void writeSettingsToServerConfiguration() {
    	
    	String imageFolder = new String(textFieldTempFolder.getText());
        // Publishes the chosen folder as an installer property so later steps can read it.
        getPropertyList().setProperty("com.fenvonor.install.currentimagedir",imageFolder);
		
        String configFolder = "";
		
		try {
	         // "cfg" is appended without a separator, so the application directory string must end
	         // with one.
	         configFolder = getApplicationDirectory() + "cfg";
		} catch (Exception e) {
			error(e);
			return;
		}

		String serverXML = configFolder + File.separator + "server.xml";

		debug("writing settings to server config now...");

		// Without an existing server.xml nothing is written and the method returns after logging.
		if (!fileExists(serverXML)){
			error("Server CFG-File does not exist: "+serverXML);
			return;
			}

           // The edited configuration goes to server.xml.new; the original is replaced only after
           // parsing and saving both succeed, so an exception earlier leaves server.xml untouched.
           File f = new File(serverXML);
           File s = new File(serverXML + ".new");

           ConfigurationElement ce;
           
           try {
           FileInputStream  fis = new FileInputStream(f);
           try {
           FileOutputStream fos = new FileOutputStream(s);
           try {
               RootElement rootConfig = new RootElement(fis,true); // parse the existing configuration


               ce = rootConfig.getChild("DB");

               // An existing attribute has its first value replaced; otherwise the attribute is
               // added, so running twice does not duplicate it.
               if (ce.checkForAttribute("ImagesDirectory"))
		        ce.setValueAtIndex("ImagesDirectory",imageFolder,0);
	        else  {
               debug("adding attribute now...");
               try { ce.addAttribute("ImagesDirectory",imageFolder); } catch (Exception e) {error(e);}
           }

     		ce = rootConfig.getChild("DicomStorageSCPServices");
     		ce = ce.getChild("JiveX");
            
           if (ce.checkForAttribute("DicomObjectLogDirectory"))
		        ce.setValueAtIndex("DicomObjectLogDirectory", imageFolder + File.separator + "error" ,0);
	        else  {
               debug("adding attribute now...");
               try { ce.addAttribute("DicomObjectLogDirectory",imageFolder + File.separator + "error"); } catch (Exception e) {error(e);}
           }
           
           //if the previous installation has another version, add a free-disk-space check on the image folder
           
            boolean previousInstllationIsSameVersion = getPropertyList().getBooleanProperty("com.fenvonor.install.previousinstallationsameversion", true);
            
            // The default is true, so the disk-space checks are added only when the property is
            // explicitly false.
            if (!previousInstllationIsSameVersion) {
            	
            	// Threshold defaults to "10%" when the property is absent.
            	String freeSpaceValue = getPropertyList().getProperty("com.fenvonor.install.diskspace.monitor.images","10%");
            	
				try {
					ce = rootConfig.getChild("StatusReportServices");
					ce = ce.getChild("FreeDiskSpaceCheck");
					
					if (!ce.checkForAttribute("enabled")) {
						ce.addAttribute("enabled","true");
					} else {
						ce.setValueAtIndex("enabled", "true", 0);
					}

					ce = ce.getChild("FreeDiskSpaceMonitor");

					// Each call adds a new Check element, so the same images-folder check is
					// created under both the FreeDiskSpaceCheck and DataQuantityReport monitors,
					// and both services are enabled.
					ConfigurationElement db_check = new ConfigurationElement("Check", ce); 
					db_check.addAttribute("name","check images folder");
					db_check.addAttribute("folder",imageFolder);   
					db_check.addAttribute("threshold",freeSpaceValue);
					
					ce.addChild(db_check);

					ce = rootConfig.getChild("StatusReportServices");
					ce = ce.getChild("DataQuantityReport");
					
					if (!ce.checkForAttribute("enabled")) {
						ce.addAttribute("enabled","true");
					} else {
						ce.setValueAtIndex("enabled", "true", 0);
					}

					ce = ce.getChild("FreeDiskSpaceMonitor");

					ConfigurationElement db_check2 = new ConfigurationElement("Check", ce); 
					db_check2.addAttribute("name","check images folder");
					db_check2.addAttribute("folder",imageFolder);   
					db_check2.addAttribute("threshold",freeSpaceValue);
					
					ce.addChild(db_check2);
		
				} catch (Exception e) {
					// Failure here is only logged; the file is still saved with the folder
					// attributes set above.
					error("Unable to add free disk space notification for the database folder to the default status report services. "+e);
				}
            	
            }
               
               // Formatting options for the saved XML: a line break between attributes and lines
               // up to 512 characters.
               rootConfig.setUseCRBetweenAttributes(true);
               rootConfig.setMaxAttributeLineLength(512);

               rootConfig.saveConfigurationFile(fos,"xml");

           } finally { fos.close(); }
           } finally { fis.close(); }

           // The order matters: back up the original to server.xml.bak, copy the new file over it,
           // then delete the temporary .new file.
           FileSystem.copyFile(serverXML,serverXML + ".bak");
           FileSystem.copyFile(serverXML + ".new",serverXML);
           FileSystem.removeFile(serverXML + ".new");


		} catch (Exception e) {
			// Any failure is both printed and logged; the method never reports it to the caller.
			e.printStackTrace();
			error(e);
		}
    }

    public void initializeTexts() {
    	
    	Properties props = getPropertyList();
    	
     	String package_name = props.getProperty("packageName", "JiveX");
  	    String package_version = props.getProperty("packageVersion", "3.0");
   	    String application =  package_name + " " + package_version; // e.g. "JiveX 3.0"

        // The ${FOLDER} markers are left in the texts as placeholders.
        jExpressLabelText = "Image Folder";
        tempFolderText = "Images folder";
        freeSpaceText = "Space available on selected drive:";
        createFolderQuestion = "The folder \"${FOLDER}\" does not exist.\nDo you want it to be created ?";
        invalidFolderName = "The folder name \"${FOLDER}\" is invalid.\nNo folder has been created.";
        jfcTitle = "Please select a folder";
        tempFolderExplanation = application + " needs a folder for storing images. "+
			"All image series send " + "to the "+application+" are stored their own subfolders " +
			"that are linked to the main database. " +
			"Please remind that the disk drive (array) that stores the images should " +
			"provide enough disk space according to the number of " + "modalities connected";

        // Only the language part of the selected locale is compared, so any German region selects
        // the German texts.
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();

		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
	        jExpressLabelText = "Ordner für Bilddaten";
	        tempFolderText = "Ordner für Bilddaten";
	        freeSpaceText = "Verfügbarer Speicherplatz auf Laufwerk:";
	        createFolderQuestion = "Der Ordener \"${FOLDER}\" existiert nicht.\nSoll er erstellt werden ?";
	        invalidFolderName = "Der Ordnername \"${FOLDER}\" is ungültig.\nEs wurde kein neuer Ordner erzeugt.";
	        jfcTitle = "Bitte einen Ordner wählen";
	        tempFolderExplanation = application + " benötigt einen Ordner zum Ablegen der Bilddaten." +
				" Bildserien werden jeweils in separaten Unterordnern dieses Ordners" +
				" gespeichert und mit der Datenbank verlinkt." +
				" Bitte bedenken Sie, daß die Festplatte (das Array) genügend" +
				" Speicherplatz bietet, um Bilddaten aller angeschlossenen" +
				" Modalitäten speichern zu können.";
	     } else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage()) ||
		   			locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()) ||
		   			locale.getLanguage().equals(new Locale("it", "", "").getLanguage()) ||
		   			locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()) ||
		   			locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) {
			// no translations for these languages yet, the English texts are used
	    }
    }

    /**
     * For archiving installs nothing is written and true is returned. Otherwise server.xml is
     * updated, then the uninstaller is told to rename the image folder to its name plus
     * "-yyyyMMdd-HH.mm.ss.bak", formatted from the install date. The method always returns true,
     * even when writing the configuration failed.
     */
    protected boolean writeSettings() {
    	if (isArchvingStation) {
    		return true;
    	}
    	
    	writeSettingsToServerConfiguration();
    	
		CustomUninstaller customUninstaller = getCustomUninstaller();
		
		String imageFolder = textFieldTempFolder.getText();
		
		String suffix = DateUtils.format(getInstallDate(),"-yyyyMMdd-HH.mm.ss")+".bak";
	 
		customUninstaller.renameFile(imageFolder, imageFolder+suffix);

        return true;
    }
    
	/**
	 * Archiving installs return false without running the superclass update.
	 */
	protected synchronized boolean updateTempFolderSettings() {
		if (!isArchvingStation) {
			return super.updateTempFolderSettings();
		}
		
		return false;
	}
    
    @Override
    protected void setActiveThreadBody() throws Exception {
    	
   		// Matched case-insensitively against "Archiving".
   		String installType = getInstallType();
        
		//archiving workstations do not need an image folder selection, so set a default and go to the next panel
		isArchvingStation = "Archiving".equalsIgnoreCase(installType);
		
		if (isArchvingStation) {
	    	try {
				// A failure to create the folder is rethrown as a ChainedException rather than
				// skipping the panel silently.
				File defaultImagesFolder = new File(getApplicationDirectory()+"images");
				defaultImagesFolder.mkdirs();
			} catch (Exception e) {
				throw new ChainedException("Error creating the default images folder for ArchvingStation setup:"+e,e);
			}
			
			// The skip follows the navigation direction, so going Back does not bounce the user
			// forward again.
			if (movedBackwards()) {
	    		showPreviousPanel();
	    	} else {
	    		showNextPanel();
	    	}
		} else {
	    	// Every other install type gets the normal interactive folder selection.
	    	super.setActiveThreadBody();
		}
    }
}
