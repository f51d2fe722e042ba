/*
 * Restores files from a previous installation's backup into the new installation's
 * resource_provider and archiving/mediumaddons directories while the installer wizard runs. When
 * the panel is entered going forward, setActiveThreadBody restores the resource provider files,
 * then the addon files, then moves to the next panel. Both restores go through copyBackOldFiles.
 * It first copies the current target into an "initial" snapshot directory beside it, and then
 * copies the old backup over the target if a property enables this. Both snapshots share one
 * lazily built name prefix, so they carry the same version and minute stamp.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.io.DirectoryRemover;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Restores the resource provider and archiving addon files
 * from the backup of a previous installation.
 */
public class JiveXCSRestorePreviousAddon extends VisusWizardPanel {    

    /**
     * The name of this panel used by accessing it from
     * other JiveX panels.
     */
    public static final String PANEL_NAME = "JiveXCSRestorePreviousAddon";
    String panelTitleText = "";
    /**
     * Null until the first getInitialBakDir call, then fixed for the life of the panel, so every
     * snapshot taken by this instance uses the same version and time stamp.
     */
    private String initialBakDirPrefix = null;

    
    /** Creates new panel */
    public JiveXCSRestorePreviousAddon(PropertyList pl, Log el) {
        super(pl, el);
        initTexts();
        initGUI();
    }

    public String getName() { return "JiveXCSRestorePreviousAddon"; }

    void initGUI() {
        setPanelTitle(panelTitleText);
    }

    private void initTexts() {
        panelTitleText = "Restoring Addon Files..";    
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language part is compared, so any German locale, whatever its country, gets the
        // German title.
        if ( locale.getLanguage().equals( new Locale("de","","").getLanguage() ) ) {
            panelTitleText = "AddOn Dateien werden zurückgespielt..";
        }
    }

    
    protected void setActive() throws Exception {
        // Going back through the wizard skips this panel, so no restore is repeated.
        if ( movedBackwards() ) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }
    
    /**
     * If the resource provider restore throws, the addon restore and the move to the next panel do
     * not happen.
     */
    protected void setActiveThreadBody() throws Exception {
        copyOldResourceProviderFiles();
        copyArchivingAddonFiles();
        showNextPanel();
    }
        
    
    /**
     * Builds the snapshot location as a sibling of dirName. For version V, minute stamp T and
     * dirName /opt/app/resource_provider, the result is
     * /opt/app/bak.V_T.initial.resource_provider.
     */
    public File getInitialBakDir( File dirName ) throws UndefinedPropertyException {
        if ( initialBakDirPrefix == null ) {
            String versionStr = getPackageVersion();
            String dateStr = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyyMMddHHmm").format( new Date() );
            initialBakDirPrefix = "bak." + versionStr + "_" + dateStr + ".initial";
        }            
        return new File( dirName.getParent(), initialBakDirPrefix + "." + dirName.getName() );
    }
    
    
    private void copyOldResourceProviderFiles() throws Exception {
        File oldBakDir = null;
        // Defaults to false, which leaves oldBakDir null; copyBackOldFiles then only takes the
        // snapshot and restores nothing.
        boolean copyBak = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousresourceprovider", false );    
        if ( copyBak ) {
            String oldBakPath = VisusWizardPanel.niceNativePath( getPropertyList().getProperty("com.fenvonor.install.previousresourceproviderdir"), false );        
            if (isWindows()) {
                oldBakPath = makeWindowsPath( oldBakPath, false );
            }
            oldBakDir = new File( oldBakPath );
        }
        // The directory name is appended straight to the application directory string, with no
        // separator added here.
        File newInstallDir = new File( getApplicationDirectory() + "resource_provider" );
        // Passing true overlays the old files without deleting what the new installation added to
        // resource_provider.
        copyBackOldFiles( newInstallDir, oldBakDir, true );
    }

    
    private void copyArchivingAddonFiles() throws Exception {
        File oldBakDir = null;
        boolean copyBak = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousaddon", false );    
        if ( copyBak ) {
            String oldBakPath = VisusWizardPanel.niceNativePath( getPropertyList().getProperty("com.fenvonor.install.previousaddondir"), false );        
            if (isWindows()) {
                oldBakPath = makeWindowsPath( oldBakPath, false );
            }
            oldBakDir = new File( oldBakPath );
        }
        File newInstallDir = new File( getApplicationDirectory() + "archiving" + File.separator + "mediumaddons" );
        // Passing false makes copyBackOldFiles delete the new mediumaddons directory first, so it
        // ends up holding only the old backup's content.
        copyBackOldFiles( newInstallDir, oldBakDir, false );
    }
    
    

    /**
     * Snapshots newInstallDir, then, if oldBakDir is an existing directory, copies it into
     * newInstallDir. When the third parameter is false, newInstallDir is removed before that copy.
     */
    protected void copyBackOldFiles( File newInstallDir, File oldBakDir, boolean neuHinzugefügteDateienBehalten ) throws Exception {       
        File initialBakDir = getInitialBakDir(newInstallDir);

        debug( "installPath: " + newInstallDir );
        debug( "initialBakPath: " + initialBakDir );
        
        // The snapshot is taken every time, even when nothing will be restored, so a failed
        // restore can fall back on it.
        initialBakDir.mkdirs();
        FileSystem.copyDirectory( newInstallDir, initialBakDir );
        
        // A null oldBakDir, or one that is missing or not a directory, ends the method after the
        // snapshot.
        if ( oldBakDir != null && oldBakDir.isDirectory() ) {
            debug( "oldBakPath: " +  oldBakDir );
            if ( ! neuHinzugefügteDateienBehalten && newInstallDir.isDirectory() ) {
                DirectoryRemover.removeDirectory( newInstallDir );
            }
            // Recreates the target, which the removal above may have deleted, before copying into
            // it.
            newInstallDir.mkdirs();

            try {
                FileSystem.copyDirectory( oldBakDir, newInstallDir );
            } catch ( IOException e ) {
                error( e + ": restoring " + newInstallDir );
                FileSystem.copyDirectory( initialBakDir, newInstallDir );
                throw e;
            }
        }           
    }

}
