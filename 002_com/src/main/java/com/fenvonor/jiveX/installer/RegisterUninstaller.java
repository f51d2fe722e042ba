/*
 * Wizard step that records where the product is installed and registers its uninstaller. Going
 * forward it first deletes the previous version's entries, then writes version keys under Visus-TT
 * and, on Windows, a Windows Uninstall registry entry plus, for non-administrators, a start menu
 * item. Writes go to system prefs with administrator rights, otherwise to user prefs, and each
 * value written is also passed to uninstallerDelete so the uninstaller removes it. Failures are
 * caught and the wizard moves on either way; both buttons stay disabled because the panel
 * navigates itself.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.prefs.InstallerPrefs;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

import java.io.File;
import java.io.FileNotFoundException;

public class RegisterUninstaller extends VisusWizardPanel
{
  public RegisterUninstaller( PropertyList theDefaultProperties, Log theErrorLog )
  {
    super( theDefaultProperties, theErrorLog );
    setPanelTitle( "Register UnInstaller" );
  }

  public String getName()
  {
    return "RegisterUninstaller";
  }

  /**
   * Update windows registry with uninstall information
   */
  protected void setActiveThreadBody() throws Exception
  {
    // Moving backwards skips all registry work and just steps back past this panel.
    if ( movedBackwards() )
    {
      logger.debug( "show previous panel" );
      showPreviousPanel();
    }
    else
    {
      // Any exception ends the remaining steps but is only logged, and the next panel is still
      // shown, so registration problems never stop the install.
      try
      {
        logger.debug( "remove old version uninstaller registry keys" );
        // Old entries go first: if the previous install used the same name and version, its
        // Uninstall path is identical, and deleting after writing would remove the fresh entry.
        removeOldVersionUninstallerRegistryKeys();
        setStatusText( "register uninstaller..." );
        registerVisusInstallInfo();
        registerWindowsSoftwareUninstall();
      }
      catch ( Exception e )
      {
        logger.error( "error while registering uninstaller", e );
      }

      logger.debug( "show next panel" );
      showNextPanel();
    }
  }

  void registerVisusInstallInfo() throws Exception
  {
    // write information for use by the install to allow the installer to find the software when its time to update it.

    InstallerPrefs prefs;
    String root;

    // The root spelling differs by store: SOFTWARE for system prefs, Software for user prefs.
    if ( hasAdministratorPrivilegs() )
    {
      prefs = getSystemPrefs();
      root = "SOFTWARE";
    }
    else
    {
      prefs = getUserPrefs();
      root = "Software";
    }

    // The fixed name keeps the key stable across renames, e.g. package "JiveX" writes under
    // .../Visus-TT/JiveX [rv].
    String fixedUninstallerPackageName = PackageNameHistory.getFixedUninstallerPackageName( getPackageName(), null );
    String packageVersion = getPackageVersion();
    String uninstallString = getApplicationDirectory() + "JExpress" + File.separator + "uninstall";

    // create the root part of the tree, using valbeza's preference registry setup
    root = root + "/Visus-TT/" + fixedUninstallerPackageName;

    // add information to key, and remember what we put there
    putKey( prefs, root + "/CurrentVersion", packageVersion );
    // Later keys sit under the version node, e.g. .../JiveX [rv]/4.0/InstallationDate, while
    // CurrentVersion sits one level above it.
    root = root + "/" + packageVersion;
    putKey( prefs, root + "/InstallationDate", getInstallDate().toString() );
    putKey( prefs, root + "/InstallationType", getInstallType() );
    putKey( prefs, root + "/UninstallString", uninstallString );

    // register the version key itself for removal on uninstall
    prefs.uninstallerDelete( root + "/" );

    VisusUninstaller uninstaller = getCustomUninstaller();
    uninstaller.append( getApplicationDirectory() );
  }

  /**
   * Every value written through here is also queued for deletion at uninstall, so the two calls
   * must stay together.
   */
  private void putKey( InstallerPrefs prefs, String keyPath, String value ) throws PrefsChangeException
  {
    prefs.put( keyPath, value );
    prefs.uninstallerDelete( keyPath );
  }

  void registerWindowsSoftwareUninstall() throws Exception
  {
    // On other systems neither the Uninstall key nor the menu entry is created.
    if ( !isWindows() )
    {
      return;
    }

    // work with the short path form of the application directory
    String applicationDirectory = getApplicationDirectory();

    // A failed short-path conversion is passed to error and the long path is used instead.
    try
    {
      applicationDirectory = FilesystemProperties.winOS_getShortPath( applicationDirectory );
    }
    catch ( Exception e )
    {
      error( "failed to convert apllicationDir:" + e, e );
    }
    // Dropping a trailing separator keeps the File child lookup and the \JExpress suffix below
    // from getting a doubled separator.
    if ( applicationDirectory.endsWith( File.separator ) )
    {
      applicationDirectory = applicationDirectory.substring( 0, applicationDirectory.length() - 1 );
    }

    String visusUninstallerExe = niceNativePath( applicationDirectory ) + "uninstaller.exe";
    // This exception reaches setActiveThreadBody, so no Uninstall key or menu item is written when
    // the exe is absent.
    if ( !new File( visusUninstallerExe ).exists() )
    {
      throw new FileNotFoundException( "failed to register uninstaller.exe: file not found \"" + visusUninstallerExe + "\"" );
    }

    // delete old 'uninstall.exe' from valbeza
    File valbezaUninstallExe = new File( applicationDirectory, "uninstall.exe" );
    if ( valbezaUninstallExe.exists() )
    {
      valbezaUninstallExe.delete();
    }

    // visus uninstaller + script
    String uninstallJar = niceNativePath( applicationDirectory + "/JExpress" ) + "JExpressUninstaller.jar";
    String uninstallClass = "com.valbeza.JExpress.Uninstaller.CustomUninstall";
    String uninstallScript = applicationDirectory + "\\JExpress\\UNINST~1";

    // Resulting form: <exe> -cp "<jar>" <class> "<script>"; createWindowsUninstallMenu later cuts
    // it at -cp " to get the arguments.
    String softwareUninstallString = visusUninstallerExe + " -cp \"" + uninstallJar + "\" " + uninstallClass + " \"" + uninstallScript + "\"";

    debug( "softwareUninstallString: '" + softwareUninstallString + "'" );

    setWindowsUninstallKey( softwareUninstallString );

    createWindowsUninstallMenu( visusUninstallerExe, softwareUninstallString );
  }

  /**
   * Removes the uninstall registry keys / entries of the previous version.
   */
  void removeOldVersionUninstallerRegistryKeys() throws Exception
  {
    InstalledVersionInfo installedVersionInfo = getInstalledVersionInfo();
    if ( installedVersionInfo == null )
    {
      return;
    }
    String oldVersion = installedVersionInfo.getInstalledVersionNumber();
    if ( !isDefined( oldVersion ) )
    {
      return;
    }
    String lastUsedPackageName = installedVersionInfo.getLastUsedPackageName();
    setStatusText( "removing previous version uninstall information..." );

    // cleanup registry of the previous version
    InstallerPrefs prefs = hasAdministratorPrivilegs() ? getSystemPrefs() : getUserPrefs();
    // Only the CurrentVersion value under the last used name is removed here.
    prefs.delete( "Software/Visus-TT/" + lastUsedPackageName + "/CurrentVersion" );

    // Non-Windows systems stop after the Visus-TT cleanup; on 64-bit Windows the old Uninstall
    // entry is looked for under Wow6432Node.
    if ( !OSVersion.isWindows() )
    {
      return;
    }

    // remove existing uninstall info
    String uninstallEntryName = lastUsedPackageName + " " + oldVersion;
    // support of 64bit systems
    String uninstallPath = "Software/"
        + ( SystemProperties.winOS_isWin64() ? "Wow6432Node/" : "" )
        + "Microsoft/Windows/CurrentVersion/Uninstall/"
        + uninstallEntryName
        + "/";

    // The inner catch retries in user prefs only when the first attempt used system prefs;
    // anything thrown by that retry lands in the outer catch, so this method does not throw from
    // here on.
    try
    {
      try
      {
        // try the registry of the current installation environment (user or maschine)
        removeOldVersionUninstallerRegistryKeysEntries( prefs, uninstallPath );
      }
      catch ( Exception e )
      {
        // try user registry on error
        error( "failed to delete to HKLM Registry:" + uninstallPath + " trying USER Registry" );

        if ( hasAdministratorPrivilegs() )
        {
          // only if administrator, the previous prefs were systemPrefs, so here we have userPrefs
          prefs = getUserPrefs();
          removeOldVersionUninstallerRegistryKeysEntries( prefs, uninstallPath );
        }
      }
    }
    catch ( Exception e )
    {
      error( "Exception while deleting registry keys:" + e, e );
    }
  }

  /**
   * Deletes the six values that setWindowsUninstallKey writes; the entry node itself is left in
   * place.
   */
  private static void removeOldVersionUninstallerRegistryKeysEntries( Prefs prefs, String uninstallPath ) throws PrefsChangeException
  {
    prefs.delete( uninstallPath + "DisplayName" );
    prefs.delete( uninstallPath + "InstallLocation" );
    prefs.delete( uninstallPath + "Publisher" );
    prefs.delete( uninstallPath + "VersionMajor" );
    prefs.delete( uninstallPath + "VersionMinor" );
    prefs.delete( uninstallPath + "UninstallString" );
  }

  /**
   * Get's the complete information of the old version
   *
   * @return null if getting information was not possible, else the {@link InstalledVersionInfo}
   */
  private InstalledVersionInfo getInstalledVersionInfo()
  {
    // Depends on a CheckForOldVersions panel in the same wizard; without one, old-version cleanup
    // is skipped.
    CheckForOldVersions checkForOldVersions = (CheckForOldVersions)getPanel( CheckForOldVersions.class );
    if ( checkForOldVersions == null )
    {
      logger.error( "failed to get CheckForOldVersions panel instance" );
      return null;
    }
    InstalledVersionInfo retVal = checkForOldVersions.getInstalledVersionInfo();
    return retVal;
  }

  void setWindowsUninstallKey( String softwareUninstallString ) throws Exception
  {
    String packageName = getPackageName();
    String fixedUninstallerPackageName = PackageNameHistory.getFixedUninstallerPackageName( packageName, null );
    String version = getPackageVersion();
    String packageAndVersion = packageName + " " + version;
    // Entry key and display name differ: package "JiveX" 4.0 gives the key "JiveX [rv] 4.0" but
    // the DisplayName "JiveX 4.0".
    String uninstallEntryName = fixedUninstallerPackageName + " " + version;

    setStatusText( "updating version uninstall information..." );

    // remove old (wrong) uninstall information stored under the plain package name

    String uninstallValbezaPath = "Software/Microsoft/Windows/CurrentVersion/Uninstall/" + packageName + "/";
    // The unversioned path under the plain name is cleared from user prefs always and from system
    // prefs when admin; values are deleted before their node.
    InstallerPrefs userPrefs = getUserPrefs();
    userPrefs.delete( uninstallValbezaPath + "UninstallString" );
    userPrefs.delete( uninstallValbezaPath + "DisplayName" );
    userPrefs.delete( uninstallValbezaPath );

    if ( hasAdministratorPrivilegs() )
    {
      InstallerPrefs sysPrefs = getSystemPrefs();
      sysPrefs.delete( uninstallValbezaPath + "UninstallString" );
      sysPrefs.delete( uninstallValbezaPath + "DisplayName" );
      sysPrefs.delete( uninstallValbezaPath );
    }

    // prefs is reassigned to user prefs if the system write fails, so the uninstallerDelete calls
    // below follow the store that actually took the values.
    InstallerPrefs prefs = hasAdministratorPrivilegs() ? getSystemPrefs() : getUserPrefs();
    String uninstallPath = "Software/"
        + ( SystemProperties.winOS_isWin64() ? "Wow6432Node/" : "" )
        + "Microsoft/Windows/CurrentVersion/Uninstall/" + uninstallEntryName + "/";

    try
    {
      // An exception from VisusVersionString lands in the outer catch before any value is written.
      VisusVersionString visusVersionString = new VisusVersionString( version );
      try
      {
        // try the registry of the current installation environment
        prefs.put( uninstallPath + "DisplayName", packageAndVersion );
        prefs.put( uninstallPath + "InstallLocation", getApplicationDirectory() );
        prefs.put( uninstallPath + "Publisher", "Sample Vendor Corp." );
        prefs.put( uninstallPath + "VersionMajor", Integer.toString( visusVersionString.getMajorVersion() ) );
        prefs.put( uninstallPath + "VersionMinor", Integer.toString( visusVersionString.getMinorVersion() ) );
        prefs.put( uninstallPath + "UninstallString", softwareUninstallString );
      }
      catch ( Exception e )
      {
        // try user registry
        if ( !hasAdministratorPrivilegs() )
        {
          // Without admin rights the first attempt already used user prefs, so the failure is
          // wrapped and handed to the outer catch; with them the same six values are rewritten
          // into user prefs.
          throw new Exception( "failed to write to Registry.", e );
        }

        error( "failed to write to HKLM Registry:" + uninstallPath + " trying USER Registry" );
        // now repair on user registry
        prefs = getUserPrefs();
        prefs.put( uninstallPath + "DisplayName", packageAndVersion );
        prefs.put( uninstallPath + "InstallLocation", getApplicationDirectory() );
        prefs.put( uninstallPath + "Publisher", "Sample Vendor Corp." );
        prefs.put( uninstallPath + "VersionMajor", Integer.toString( visusVersionString.getMajorVersion() ) );
        prefs.put( uninstallPath + "VersionMinor", Integer.toString( visusVersionString.getMinorVersion() ) );
        prefs.put( uninstallPath + "UninstallString", softwareUninstallString );
      }

      // register the written keys for removal on uninstall
      prefs.uninstallerDelete( uninstallPath + "DisplayName" );
      prefs.uninstallerDelete( uninstallPath + "InstallLocation" );
      prefs.uninstallerDelete( uninstallPath + "Publisher" );
      prefs.uninstallerDelete( uninstallPath + "VersionMajor" );
      prefs.uninstallerDelete( uninstallPath + "VersionMinor" );
      prefs.uninstallerDelete( uninstallPath + "UninstallString" );
      prefs.uninstallerDelete( uninstallPath );

      VisusUninstaller uninstaller = getCustomUninstaller();
      uninstaller.append( getApplicationDirectory() );
    }
    catch ( Exception e )
    {
      error( "Exception while writing uninstall string:" + e, e );
    }
  }


  /**
   * Create Windows Start menu entry for uninstallation, only if installation is not for admin, but for user.
   *
   * @param visusUninstaller       executeable uninstaller installed with visus installer
   * @param softwareUninstallString software uninstall string
   * @throws Exception error
   */
  void createWindowsUninstallMenu( String visusUninstaller, String softwareUninstallString ) throws Exception
  {
    if ( hasAdministratorPrivilegs() || !isWindows() )
    {
      return;
    }
    setStatusText( "creating uninstaller startmenu entry..." );

    String packageName = getPackageName();
    // Splits the exe path at its last File.separatorChar into folder and file name; a path without
    // one makes substring(0, -1) throw.
    String _path = visusUninstaller.substring( 0, visusUninstaller.lastIndexOf( File.separatorChar ) );
    String _executable = visusUninstaller.substring( visusUninstaller.lastIndexOf( File.separatorChar ) + 1 );

    WindowsOS os = new WindowsOS();
    String menuFolder = packageName;
    String itemName = "Uninstall " + packageName;
    // The menu item gets the command line from -cp " onwards, i.e. without the exe, which is
    // passed separately.
    boolean addOK = os.addMenuItem( menuFolder, itemName, _path, _executable, softwareUninstallString.substring( softwareUninstallString
        .indexOf( "-cp \"" ) ), "", visusUninstaller );
    // Only a created item is queued for deletion, under currentUser.
    if ( addOK )
    {
      // Notify custom uninstaller of the menu item we created
      getCustomUninstaller().deleteWindowsMenuItem( menuFolder, itemName, "currentUser" );
    }
    else
    {
      error( "Problem while creating uninstaller start menu entry for user (valbeza method returned false)." );
    }

  }

  /**
   * Both buttons stay off; setActiveThreadBody moves the wizard itself.
   */
  public boolean isNextButtonEnabled()
  {
    return false;
  }

  public boolean isPreviousButtonEnabled()
  {
    return false;
  }
}
