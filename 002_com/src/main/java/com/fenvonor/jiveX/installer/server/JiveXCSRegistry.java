/*
 * Records the server installation in the Windows registry and hands cleanup steps to a custom
 * uninstaller. The panel is enabled only on Windows. updateWindowsRegistry writes the install type
 * under a key built from the fixed uninstaller package name and the version. It then deletes the
 * stored service state and writes uninstall info, clears the inherited uninstallRegKeys list last.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.DICOMRegistry;
import com.fenvonor.jiveX.installer.PackageNameHistory;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;

public class JiveXCSRegistry extends DICOMRegistry 

{
  public static final String PANEL_NAME = "JiveXCSRegistry";
  /**
   * Constructor
   * 
   * @param properties PropertyList
   * @param errorLog Log
   */
  public JiveXCSRegistry(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
    setEnabled (isWindows());
  }

  @Override
  public String getName() {
    return PANEL_NAME;
  }

  @Override
  protected void updateWindowsRegistry() throws Exception {
		// a missing package version or name must not break the installation
		String packageName = "";
		String version     = "";
		try {
			// If the version or package name can't be read, the value stays an empty string, so
			// the key path just gets an empty segment.
			version = getPackageVersion();
		} catch (UndefinedPropertyException upe) {
			logger.debug("failed to get version:" + upe, upe);
		}
		try {
			packageName = getPackageName();
		} catch (UndefinedPropertyException upe) {
			logger.debug("failed to get package:" + upe, upe);
		}
		
		String installType = getInstallType();
		String fixedUninstallerPackageName = PackageNameHistory.getFixedUninstallerPackageName(packageName, logger);
		VisusUninstaller customUninstaller = getCustomUninstaller();
		// JiveXCS saves its settings in
		// HKEY_LOCAL_MACHINE\Software\Visus-TT\
		setRegistry("HKEY_LOCAL_MACHINE\\Software\\Visus-TT\\" + fixedUninstallerPackageName + "\\" + version + 
				"\\InstallationType", installType, 
				-1);
		
		// Uses forward slashes and is relative to the machine root, unlike the backslash registry
		// path written above, because it is passed to deleteSystemPrefs.
		final String HKLM_PACKAGE = "Software/Visus-TT/" + fixedUninstallerPackageName + "/";
		
		// delete the statefile
		customUninstaller.deleteSystemPrefs( HKLM_PACKAGE + JiveXCSRegistryNames.SERVICESTATE_KEY_NAME );

		writeUninstallInfo();
		customUninstaller.deleteFile(appendPath( getApplicationDirectory(), "")    + "VisusServer.dll");
		customUninstaller.deleteFile(appendPath( getApplicationDirectory(), "bin") + "VisusServer.dll");
	
		// the application directory may be left empty
		customUninstaller.deleteDirIfEmpty(getApplicationDirectory());
		customUninstaller.append( getApplicationDirectory() );
		
		// Runs only after writeUninstallInfo has been called.
		uninstallRegKeys.removeAllElements();
  }
}
