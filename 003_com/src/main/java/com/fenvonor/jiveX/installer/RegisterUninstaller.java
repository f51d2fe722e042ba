package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.util.prefs.InstallerPrefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.ChainedException;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Final steps of installation after all files have been copied.<br>
 * <br>This panel creates or modifies following registry or file entries.<br>
 * <br>VisusInstallRegistry: Create a Registry Key with following information :<br>
 * <br>... Current Version of this installation
 * <br>... Date when this Version is installed
 * <br>... Installation type
 * <br>... Uninstall String
 * <br>Windows: the uninstall entry for the software control panel and the
 * uninstaller start menu entry.
 */
public class RegisterUninstaller extends VisusWizardPanel
{

    /**
     * Construct a the wizard panel delegat class , which handle VISUS only
     * steps.
     */
    public RegisterUninstaller( PropertyList propertyList, Log errorLog )
    {
        super( propertyList, errorLog );
        setPanelTitle( "Register UnInstaller" );
    }


    /**
     * @return the name of this panel for debugging purposes.
     */
    @Override
    public String getName()
    {
        return "RegisterUninstaller";
    }
        

    /**
     * Registers the installed version and its uninstaller.
     */
    @Override
    protected void setActiveThreadBody() throws Exception
    {
        // Moving back passes over this panel without writing anything.
        if ( movedBackwards() )
        {
            showPreviousPanel();
        }
        else
        {
            // remove the uninstall registry entries of a previously installed version
            removeOldVersionUninstallerRegistryKeys();

            // Old entries must be removed first: getOldVersion reads CurrentVersion, which
            // registerVisusInstallInfo overwrites with this version. The delete of CurrentVersion
            // would also drop the newly written value if it ran later.
            setStatusText( "register uninstaller..." );
            // write the version and uninstaller information to the registry
            registerVisusInstallInfo();
            // register the windows uninstall entry and start menu entry
            registerWindowsSoftwareUninstall();

            showNextPanel();
        }
    }


    /**
     * Writes the version information of this installation to the registry.
     */
    private void registerVisusInstallInfo() throws Exception
    {
        // Write to registry for ALL Users if possible, otherwise for the current user
        InstallerPrefs prefs;
        String root;
        // Administrators write machine-wide; everyone else writes into their own user prefs.
        if ( hasAdministratorPrivilegs() )
        {
            prefs = getSystemPrefs();
            root = "SOFTWARE";
        } else
        {
            prefs = getUserPrefs();
            root = "Software";
        }
        root = root + "/Visus-TT/" + getPackageName();

        String packageVersion = getPackageVersion();
        String uninstallString = getApplicationDirectory() + "JExpress"
                + File.separator + "uninstall";

        // InstalledVersionInfo accepts this version only when the UninstallString below is also
        // present under the version node.
        putKey( prefs, root + "/CurrentVersion", packageVersion );

        // InstallationDate key
        putKey( prefs, root + "/" + packageVersion + "/InstallationDate",
                getInstallDate().toString() );

        // InstallationType key
        putKey(prefs, root + "/" + packageVersion + "/InstallationType", getInstallType());
        
        // Uninstall String for this version.
        putKey( prefs, root + "/" + packageVersion + "/UninstallString", uninstallString );
            
        // add new version to the custom uninstaller.
        getCustomUninstaller().append( getApplicationDirectory() );
    }


    /**
     * writes a Key/Value pair into the given prefs and marks it as uninstallable item
     */
    private void putKey( InstallerPrefs prefs, String keyPath, String value ) throws PrefsChangeException
    {
        // Every value written here is also scheduled for removal by the uninstaller.
        prefs.put( keyPath, value );
        prefs.uninstallerDelete( keyPath );
    }


    /**
     * Registers the windows uninstall entry and creates the uninstaller menu entries.
     */
    void registerWindowsSoftwareUninstall() throws Exception
    {
        // Only Windows gets a control panel entry and a start menu uninstaller.
        if ( !isWindows() )
            return;

        // get installation direcory
        String applicationDirectory = getApplicationDirectory();
        try {
            // The short path keeps blanks out of the command line. If conversion fails, the long
            // path is used.
            applicationDirectory = FilesystemProperties.winOS_getShortPath( applicationDirectory );
        } catch ( Exception e ) {
            // it is only important for Windows that applicationDir has no blanks
            // on error we keep current application dir string
            error( "failed to convert apllicationDir:" + e, e );
        }
        // The trailing separator is removed so the paths appended below, such as
        // "\\JExpress\\UNINST~1", do not get a doubled separator.
        if ( applicationDirectory.endsWith( File.separator ) )
            applicationDirectory = applicationDirectory.substring( 0, applicationDirectory
                    .length() - 1 );

        // check for installed unistaller.exe
        String visusUninstallerExe = niceNativePath( applicationDirectory ) + "uninstaller.exe";
        // Without uninstaller.exe nothing is registered, and the exception stops this step.
        if ( !( new File( visusUninstallerExe ) ).exists() )
            throw new FileNotFoundException(
                    "failed to register uninstaller.exe: file not found \"" + visusUninstallerExe
                            + "\"" );

        // delete unnecessary older valbeza install file "uninstall.exe" if exists
        File valbezaUninstallExe = new File( applicationDirectory, "uninstall.exe" );
        // The result of delete is not checked, so an undeletable file stays in place.
        if ( valbezaUninstallExe.exists() )
            valbezaUninstallExe.delete();

        String uninstallJar = niceNativePath( applicationDirectory + "/JExpress" )
                + "JExpressUninstaller.jar";
        String uninstallClass = "com.valbeza.JExpress.Uninstaller.CustomUninstall";
        // Backslashes and the short name are hard-coded; this method only runs on Windows.
        String uninstallScript = applicationDirectory + "\\JExpress\\UNINST~1";

        String softwareUninstallString = visusUninstallerExe + " -cp \"" + uninstallJar + "\" "
                + uninstallClass + " \"" + uninstallScript + "\"";

        debug( "softwareUninstallString: '" + softwareUninstallString + "'" );

        // Write the windows uninstaller Registry Entry
        setWindowsUninstallKey( softwareUninstallString );

        // create Start Menu Uninstaller Entries
        createWindowsUninstallMenu( visusUninstallerExe, softwareUninstallString );
    }


    /*
     * Removes the uninstall registry entries of a previously installed version.
     */
    private void removeOldVersionUninstallerRegistryKeys() throws Exception
        {
        String oldVersion = getOldVersion();
        // No earlier version found means there is nothing to remove.
        if ( !isDefined( oldVersion ) )
            return;

        setStatusText( "removing previous version uninstall information..." );

        InstallerPrefs prefs = hasAdministratorPrivilegs() ? getSystemPrefs() : getUserPrefs();
        String packageName = getPackageName();
        String version = oldVersion;
        String packageAndVersion = packageName + " " + version;
        String uninstallEntryName = packageAndVersion;

        // remove the "current version" node of the previous installation.
        prefs.delete( "Software/Visus-TT/" + packageName + "/CurrentVersion" );

        final String uninstallPath;
        // CurrentVersion is removed on every platform; the control panel entries exist only on
        // Windows. On 64-bit Windows they sit under Wow6432Node.
        if ( !OSVersion.isWindows() )
            return;
        else
            uninstallPath = "Software/" + ( SystemProperties.winOS_isWin64() ? "Wow6432Node/" : "" )
                    + "Microsoft/Windows/CurrentVersion/Uninstall/" + uninstallEntryName + "/";

        try
        {
            // If deleting in the system prefs fails, an administrator retries in the user prefs.
            // Errors from that retry are only logged, so removal never stops the installation.
            try
            {
                // now delete subkeys 
                prefs.delete( uninstallPath + "DisplayName" );
                prefs.delete( uninstallPath + "InstallLocation" );
                prefs.delete( uninstallPath + "Publisher" );
                prefs.delete( uninstallPath + "VersionMajor" );
                prefs.delete( uninstallPath + "VersionMinor" );
                prefs.delete( uninstallPath + "UninstallString" );
            } catch ( Exception exc )
            {
                error( "failed to delete to HKLM Registry:" + uninstallPath
                        + " trying USER Registry" );
                if ( hasAdministratorPrivilegs() )
                {
                    prefs = getUserPrefs();
                    prefs.delete( uninstallPath + "DisplayName" );
                    prefs.delete( uninstallPath + "InstallLocation" );
                    prefs.delete( uninstallPath + "Publisher" );
                    prefs.delete( uninstallPath + "VersionMajor" );
                    prefs.delete( uninstallPath + "VersionMinor" );
                    prefs.delete( uninstallPath + "UninstallString" );
                }
            }
        } catch ( Exception exc1 )
        {
            error( "Exception while deleting registry keys:" + exc1, exc1 );
        }
    }


    private String getOldVersion() throws PrefsChangeException, UndefinedPropertyException
    {
        // If the CheckForOldVersions panel is missing, the result is null and removal of old
        // entries is skipped.
        CheckForOldVersions checkForOldVersions = (CheckForOldVersions) getPanel( CheckForOldVersions.class );
        if ( checkForOldVersions == null )
        {
            logger.error( "failed to get CheckForOldVersions panel instance" );
            return null;
        }
        String result = checkForOldVersions.getInstalledVersionInfo()
                .getInstalledVersionNumber();
        logger.debug( "  getOldVersion: " + result );
        return result;
    }

    
    /**
     * Writes the Windows Registry Uninstaller Entry for this version.
     * 
     * @param softwareUninstallString
     *            <code>String</code> with uninstaller command
     */
    void setWindowsUninstallKey( String softwareUninstallString ) throws Exception
    {

        // ...the shown package name
        String packageName = getPackageName();

        // ... get the full version number ... eg "1.4.2_004" or "2.2.6"
        String version = getPackageVersion();

        // ... this is the name under which we add a new entry into the 
        // Registry / Software / currently installed List
        String packageAndVersion = packageName + " " + version;

        // ... this is the version specific entry, which is responsible for  the uninstall
        String uninstallEntryName = packageAndVersion;
        // Installs of the same version share one entry name, so a reinstall overwrites the
        // existing entry.
        setStatusText( "updating version uninstall information..." );

        // with administrator rights we have to clean up the USER registry
        // from earlier installations of this package.
        //
        //     after this, we try to write data into the System Key
        if ( hasAdministratorPrivilegs() )
        {

            // This user-level path never includes Wow6432Node.
            String uninstallValbezaPath = "Software/Microsoft/Windows/"
                    + "CurrentVersion/Uninstall/" + uninstallEntryName + "/";

            // must delete possible former user installation data for this package.
            InstallerPrefs prefs = getUserPrefs();

            // avoid having two entries in the "Add Remove Software" tool Entry.
            prefs.delete( uninstallValbezaPath + "UninstallString" );
            prefs.delete( uninstallValbezaPath + "DisplayName" );
        }

        // Cleanup is done, now write a new entry into the SYSTEM area
        InstallerPrefs prefs = hasAdministratorPrivilegs() ? getSystemPrefs() : getUserPrefs();

        // try to write Uninstaller Information to the system registry.
        // may fail, if user has no admin rights.

        String uninstallPath;
        // On 64-bit Windows the entry goes under Wow6432Node.
        uninstallPath = "Software/" + ( SystemProperties.winOS_isWin64() ? "Wow6432Node/" : "" )
                + "Microsoft/Windows/CurrentVersion/Uninstall/" + uninstallEntryName + "/";

        // Every failure in this block, including the rethrown ChainedException, ends in the outer
        // catch and is only logged. Registration failures therefore never stop the installation.
        try
        {
            VisusVersionString visusVersionString = new VisusVersionString( version );

            try
            {
                // ... write uninstaller information to "add_remove_programs" Registry
                prefs.put( (uninstallPath + "DisplayName"), packageAndVersion );
                prefs.put( (uninstallPath + "InstallLocation"), getApplicationDirectory() );
                prefs.put( (uninstallPath + "Publisher"), "VISUS Technology Transfer GmbH" );
                prefs.put( (uninstallPath + "VersionMajor"), Integer.toString( visusVersionString
                        .getMajorVersion() ) );
                prefs.put( (uninstallPath + "VersionMinor"), Integer.toString( visusVersionString
                        .getMinorVersion() ) );

                // the command which removes this specific version
                prefs.put( (uninstallPath + "UninstallString"), softwareUninstallString );
            }
            catch ( Exception exc )
            {
                // Only administrators get a second try in the user prefs. For other users the
                // failure is wrapped and rethrown, which skips the removal marks below.
                if ( hasAdministratorPrivilegs() )
                {
                    error( "failed to write to HKLM Registry:" + uninstallPath
                            + " trying USER Registry" );

                    prefs = getUserPrefs();

                    // ... write uninstaller information to "add_remove_programs" Registry
                    prefs.put( (uninstallPath + "DisplayName"), packageAndVersion );
                    prefs.put( (uninstallPath + "InstallLocation"), getApplicationDirectory() );
                    prefs.put( (uninstallPath + "Publisher"), "VISUS Technology Transfer GmbH" );
                    prefs.put( (uninstallPath + "VersionMajor"), Integer
                            .toString( visusVersionString.getMajorVersion() ) );
                    prefs.put( (uninstallPath + "VersionMinor"), Integer
                            .toString( visusVersionString.getMinorVersion() ) );

                    // the command which removes this specific version
                    prefs.put( (uninstallPath + "UninstallString"), softwareUninstallString );
                }
                else
                {
                    throw new ChainedException( "failed to write to Registry." ,exc);
                }
            }

            // mark the written entries to be removed by the uninstaller
            prefs.uninstallerDelete( uninstallPath + "DisplayName" );
            prefs.uninstallerDelete( uninstallPath + "InstallLocation" );
            prefs.uninstallerDelete( uninstallPath + "Publisher" );
            prefs.uninstallerDelete( uninstallPath + "VersionMajor" );
            prefs.uninstallerDelete( uninstallPath + "VersionMinor" );
            prefs.uninstallerDelete( uninstallPath + "UninstallString" );
            prefs.uninstallerDelete( uninstallPath );

            // add new version to the custom uninstaller entry
            getCustomUninstaller().append( getApplicationDirectory() );

            // Valbeza single names ( without version ) not removed ... cleanup now.
            String s = "SOFTWARE/Microsoft/Windows/CurrentVersion/Uninstall/" + packageName;
            // Old entries named without a version may not exist; a failed delete is only logged at
            // debug level.
            try
            {
                prefs.delete( s + "/" );
            }
            catch ( Exception exc )
            {
                debug( "failed to delete Valbeza key '" + s + "':" + exc );
                debug( exc );
            }

        }
        catch ( Exception exc )
        {
            error( "Exception while writing uninstall string:" + exc, exc );
        }
    }


    /**
     * Creates the uninstaller Menu entries.
     * 
     * @param visusUninstaller path and uninstaller call to VISUS Uninstaller
     * @param softwareUninstallString the command, which removes this version
     */
    void createWindowsUninstallMenu( String visusUninstaller, String softwareUninstallString )
            throws Exception
    {
        // ...and current user, NOT administrator account. 
        // 
        if ( hasAdministratorPrivilegs() || !isWindows() )
            return;

        setStatusText( "creating uninstaller startmenu entry..." );
        String packageName = getPackageName();

        String _path = visusUninstaller.substring( 0, visusUninstaller
                .lastIndexOf( File.separatorChar ) );
        String _executable = visusUninstaller.substring( visusUninstaller
                .lastIndexOf( File.separatorChar ) + 1 );
        WindowsOS os = new WindowsOS();
        String menuFolder = packageName;
        String itemName = "Uninstall " + packageName;
        // The item's arguments are the uninstall command from -cp " onward, with the executable
        // dropped. A command without -cp " would throw here.
        boolean addOK = os
                .addMenuItem( menuFolder, itemName, _path, _executable, softwareUninstallString
                        .substring(
                                softwareUninstallString.indexOf( "-cp \"" ) ),
                        "", visusUninstaller );
        if ( addOK )
        {
            // The uninstaller removes the menu item only if it was actually created.
            getCustomUninstaller().deleteWindowsMenuItem( menuFolder, itemName, "currentUser" );
        } else
            error( "Problem while creating uninstaller start menu entry for user (valbeza method returned false)." );
    }


    /**
     * Overwritten isNextButtonEnabled() method to disable the Next button;
     * this panel moves on by itself.
     * 
     * @return boolean false 
     */
    @Override
    public boolean isNextButtonEnabled()
    {
        // The panel moves on by itself once registration is done.
        return false;
    }
    

    /**
     * Overwritten isPreviousButtonEnabled() method to disable the Previous button;
     * this panel moves on by itself.
     * 
     * @return boolean false 
     */
    @Override
    public boolean isPreviousButtonEnabled()
    {
        // Going back is not allowed after registration has started.
        return false;
    }
}
