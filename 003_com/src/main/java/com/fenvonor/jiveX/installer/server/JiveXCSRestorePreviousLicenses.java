/*
 * Moves license files from a previous installation into the new application's license directory.
 * When the wizard moves forward and the copypreviouslicense property is true, every file under the
 * old license directory is copied to the same relative place under the new one. A file that
 * already exists in the new directory is left alone. Afterwards the old directory is deleted and
 * the property is removed, so a later pass returns at once.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.io.DirectoryRemover;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.io.File;
import java.util.Locale;

public class JiveXCSRestorePreviousLicenses extends VisusWizardPanel  {
    
    /**
     * The name of this panel used by accessing it from
     * other JiveX panels.
     */
    public static final String PANEL_NAME = "JiveXCSRestorePreviousLicenses";
    String panelTitleText = "";
    
    /** Creates new panel */
    public JiveXCSRestorePreviousLicenses(PropertyList pl, Log el) {
        super( pl, el );
        initTexts();
        initGUI();
    }

    public String getName() { return "JiveXCSRestorePreviousLicenses"; }

    void initGUI() {
        setPanelTitle( panelTitleText );
    }

    private void initTexts() {
        panelTitleText = "Restore Licenses";        
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        if ( locale.getLanguage().equals( new Locale("de","","").getLanguage() ) ) {
            panelTitleText = "Lizenzen werden zurückgespielt";
        }
    }
    
                
    protected void setActive() throws Exception {
        // Going back skips the panel so licenses are not moved twice.
        if ( movedBackwards() ) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }
    
    protected void setActiveThreadBody() throws Exception {
        copyBackOldLicenses();
        showNextPanel();
    }
        
        
    private void copyBackOldLicenses() throws Exception {
        // The property defaults to false, so without it nothing is copied or deleted.
        if ( ! getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouslicense", false ) ) {
            return;
        }

        String oldLicPath = VisusWizardPanel.niceNativePath( getPropertyList().getProperty("com.fenvonor.install.previouslicensedir"), false );        
        if (isWindows()) {
            oldLicPath = VisusWizardPanel.makeWindowsPath( oldLicPath, false );
        }
        
        String newLicPath = getApplicationDirectory() + "license";
        debug( "oldLicPath: " + oldLicPath  );
        debug( "newLicPath: " + newLicPath  );
        FileIterator it = new FileIterator( new File(oldLicPath), true, true );
        while( it.hasNext() ) {
            File oldLicFile = it.nextFile();
            // Maps each file by replacing the old path text with the new one. For example,
            // oldLicPath C:\old\license and file C:\old\license\sub\a.lic give
            // newLicPath\sub\a.lic. This works only if the file's absolute path contains
            // oldLicPath exactly as written.
            String newLicFileName = StringTool.replaceString( oldLicFile.getAbsolutePath(), oldLicPath, newLicPath );
            File newLicFile = new File( newLicFileName );            
            // Cuts the mapped name at its last separator to get its folder, and creates that
            // folder so the copy has somewhere to go.
            String baseFolder = newLicFileName.substring( 0, newLicFileName.lastIndexOf( File.separatorChar ) );
            new File( baseFolder ).mkdirs();
            debug( "licenses file copy: " + oldLicFile + " to " + newLicFile );
            // Files already present in the new license directory take precedence over the old
            // ones.
            if ( ! newLicFile.exists() ) {
                FileCopy.copy( oldLicFile.getAbsolutePath(), newLicFile.getAbsolutePath(), true );    
            }
        }        
        DirectoryRemover.removeDirectory( new File(oldLicPath) );
        // Clearing the flag makes the check at the top return early on a later call.
        getPropertyList().removeProperty( "com.fenvonor.install.copypreviouslicense" );
    }
    
}
