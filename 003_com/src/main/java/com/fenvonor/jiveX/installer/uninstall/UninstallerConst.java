/*
 * Holds the file names of two Windows uninstaller executables as shared constants.
 */
package com.fenvonor.jiveX.installer.uninstall;

public interface UninstallerConst {
	public static final String VISUS_UNINSTALLER_CMD_WIN = "uninstaller.exe";
	public static final String VALBEZA_UNINSTALLER_CMD_WIN = "uninstall.exe";
}
