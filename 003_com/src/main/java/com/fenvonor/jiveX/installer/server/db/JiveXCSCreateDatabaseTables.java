/*
 * Wizard panel that, for every install type except Archiving, renames the previous image folder to
 * a numbered backup when the properties say the old images are not to be kept, then moves on to
 * the next panel. The constructor builds the localized texts and the layout, and activation runs
 * setActiveThreadBody, which first requires administrator rights. Without those rights the panel
 * shows a message and Next stays disabled, because nextButtonEnabled is only set after that check.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.BackupFoldersMessage;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class JiveXCSCreateDatabaseTables extends VisusWizardPanel
{

	public static final String PANEL_NAME = "JiveXCSCreateDatabaseTables.backupOldImages";

    /**
     * On an operating system other than Windows NT, macOS or Linux the panel is disabled and
     * neither texts nor widgets are built, so info_textarea stays null.
     */
    public JiveXCSCreateDatabaseTables(final PropertyList properties, final Log errorLog)
    {
    	super(properties,errorLog);
    	try {
    		if (!isWindowsNT() && !isMacOsX() && !isLinux()) {
    			setEnabled(false);
    			return;
    		} else {
    			initTexts();
    			initGUI();
    		}
		} catch (Exception e) {
			error(e);
		}
    }

	public String getName()
    {
        return PANEL_NAME;
    }
    
	InfoTextView info_textarea;

	private String panel_title_text;

	void initGUI() throws UndefinedPropertyException {
		// The texts are built again here, so panel_title_text is set before the label is created
		// even when initGUI is called on its own.
		initTexts();
		JLabel notice = new JLabel(panel_title_text, SwingConstants.CENTER);
		
	    Font font = new Font("BigFont", Font.BOLD, 14);
		notice.setFont(font);
		
		Border margin_10 = BorderFactory.createEmptyBorder(11,11,11,11);
		notice.setBorder(margin_10);

		this.setLayout( new BorderLayout(11, 11) );
		add(notice, BorderLayout.NORTH);

		info_textarea = new InfoTextView();
		add(info_textarea, BorderLayout.CENTER);
	}
	
	
    public void setActive() throws Exception {
		// Going back passes straight through to the previous panel instead of running the backup
		// again.
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			super.setActive();
		}
	}

	protected void setActiveThreadBody() throws Exception {
		if (!hasAdministratorPrivilegs()) {
			info_textarea.setText(not_administrator_text);
			return;
		}
		
		// Next is enabled only once administrator rights are confirmed; after the early return
		// above it keeps its false default.
		nextButtonEnabled = true;


		String installType = getInstallType();
		if ("Archiving".equalsIgnoreCase(installType)) {
			debug("skipped for installType " + installType);
		} else {
			boolean tableUpdateRequired35 = getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35",false);
			
			boolean tableUpdateRequired36 = getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36",false);
			// on Windows the backup is skipped while a table update is pending
			if ((!isWindows()) || (!(tableUpdateRequired35||tableUpdateRequired36))) {
				// Setting the JVM system property bugtest7294 to true makes this step fail before
				// any folder is touched.
				if (Boolean.getBoolean("bugtest7294")) {
					throw new Exception("bug failed - retry! - press ctrl to skip");
				}
				backupOldImages();
			}
		}
		showNextPanel();
	}
	
	private void backupOldImages() throws Exception {
		
		String imageFolder = getPropertyList().getProperty("com.fenvonor.install.previousimagedir","");
		boolean keepImages = getPropertyList().getBooleanProperty("com.fenvonor.install.keepimages", true);
		 
		// The backup happens only when keepimages is explicitly false; the default true leaves the
		// folder in place.
		if (!keepImages) {
			if (!folderExists(imageFolder)) {
				debug("imageFolder is marked to be deleted, but cannot be found: " + imageFolder);
			} else {
				debug("renaming old images directory " + imageFolder);
				getStatusLine().setStatusText("backup image folder...");
				File oldFile = new File(imageFolder);
				if (oldFile.exists()) {
					int n = 0;
					// Tries imageFolder.bak.0, .bak.1 and so on, and uses the first free name; for
					// example, with images.bak.0 and images.bak.1 present the folder becomes
					// images.bak.2.
					while (true) {
						File newFile = new File(imageFolder + ".bak." + n);
						if (! newFile.exists()) {
							// A failed rename is only logged and the loop still ends, so the
							// wizard continues without a backup; only a successful rename is added
							// to the shared backup folder list.
							if (! oldFile.renameTo(newFile)) {
                                logger.error("failed to rename '" + oldFile + "' to '" + newFile + "'");
							} else {
                                logger.info("renamed '" + oldFile + "' to '" + newFile + "'");
                                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(newFile.toString());
							}
							break;
						}
						n++;
					}
				}
			}
		}
	}

	private boolean nextButtonEnabled = false;

    public boolean isNextButtonEnabled()
    {
        return nextButtonEnabled;
    }

    /**
     * Returning false keeps the user from going back once this step has been shown.
     */
    public boolean isPreviousButtonEnabled()
    {
        return false;
    }


	String not_administrator_text;
    /**
     * Builds English texts around the package name and switches to German when the selected
     * locale's language is de; any other language keeps English.
     */
    private void initTexts() throws UndefinedPropertyException
    {
        String applicationName = getPackageName();
        
		panel_title_text = applicationName + " database initialization...";
		not_administrator_text = "Please restart setup with administrator rights to configure database for " + applicationName;

		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
        Locale locale = localeSelector.getSelectedLocale();
        
    	if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) 
    	{
    		panel_title_text = applicationName + " Datenbank wird initialisiert...";
    		not_administrator_text = "Bitte starten Sie Setup erneut mit Administrator Rechten um die Datenbank für " + applicationName + " einzurichten.";
    		}
    	
    }

}
