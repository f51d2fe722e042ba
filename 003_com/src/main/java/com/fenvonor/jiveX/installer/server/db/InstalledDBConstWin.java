/*
 * Builds the relative directory names for the bundled MySQL setup; the data path joins them into
 * db/MySQL51_engine/data.
 */
package com.fenvonor.jiveX.installer.server.db;

public class InstalledDBConstWin {

	public static String getDBSubDir_installer_mysql() { return "_installer_mysql" + "51"; }

	public static String getDBSubDir_MySQL_engine() { return "MySQL51_engine"; }

	public static String getInstallSubDir_MySQL_data() {
		return "db/" + getDBSubDir_MySQL_engine() + "/data";
	}
	
}
