package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.osx.jcs.ExtractTemplates;
import com.fenvonor.jiveX.installer.osx.util.SystemStarterConfigurator;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.io.DirectoryRemover;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.util.Date;

/**
 * Installs the JiveX MySQL database service on Mac OS X.
 */
public class JiveXCSDBInstallMySQLOSX extends JiveXCSDBInstallMySQL {
	public static final String PANEL_NAME = "JiveXCSDBInstallMySQLOSX";


	/**
	 * Create and perform the installation panel
	 * @param properties - the properties to read and write from
	 * @param errorLog   - log file for error and debug messages
	 * @throws Exception
	 */
	public JiveXCSDBInstallMySQLOSX(PropertyList properties, Log errorLog) throws Exception {
		super(properties, errorLog);
		// The panel is enabled only on Mac OS X; the overridden setEnabled below also keeps it
		// disabled on any other platform if it is enabled again later.
		setEnabled(isMacOsX());
	}


	/**
	 * call super method and react on special conditions
	 *
	 * @param newState - enable flag
	 *                 if false, the panel is inactive.
	 *                 if true, the panel can be activated.
	 */
	public void setEnabled(boolean newState) {
		// ensure that the panel is disabled for non Mac OS X platforms
		newState = newState & isMacOsX();
		// Both operands are plain booleans, so the non-short-circuit & gives the same result as
		// &&.
		super.setEnabled(newState);
	}


	/**
	 * Returns the name of the panel.
	 *
	 * @return the name of the panel
	 */
	public String getName() {
		return PANEL_NAME;
	}

	protected void mysql_installService() throws Exception {
		// set the startup item service access
		VisusUninstaller uninstaller = getCustomUninstaller();
		SystemStarterConfigurator starterConfigMySQL = new SystemStarterConfigurator("JiveXMySQL");
		// Templates are filled from the panel's properties plus the MySQL version properties.
		PropertyList plist = new PropertyList(getPropertyList());
		plist.addProperties(installMySQL_getMysqlVersionProperties());

		//copy startupitem/JiveXMySQL
		String s = ExtractTemplates.getTemplateString("/mysql/templates/startupitem/JiveXMySQL.template", plist);
		File targetFile = new File(starterConfigMySQL.getStartupItemDir(), "JiveXMySQL");
		ExtractTemplates.writeStringToFile(s, targetFile);
		ExtractTemplates.chmodExecutable(targetFile, this);
		// Each generated file is registered for deletion on uninstall.
		uninstaller.deleteFile(targetFile.getPath());

		//copy startupitem/StartupParameters.plist
		s = ExtractTemplates.getTemplateString("/mysql/templates/startupitem/StartupParameters.plist.template", plist);
		targetFile = new File(starterConfigMySQL.getStartupItemDir(), "StartupParameters.plist");
		ExtractTemplates.writeStringToFile(s, targetFile);
		ExtractTemplates.chmodExecutable(targetFile, this);
		uninstaller.deleteFile(targetFile.getPath());

		//copy application/bin/mysql/support-files/mysql.server
		s = ExtractTemplates.getTemplateString("/mysql/templates/mysql.server.template", plist);
		targetFile = new File(getApplicationDirectory() + "bin/mysql/support-files/mysql.server");
		ExtractTemplates.writeStringToFile(s, targetFile);
		uninstaller.deleteFile(targetFile.getPath());

		// install the startup item
		starterConfigMySQL.setEnabled(true);

		// add entry to deinstall for removing the startup items
		String applicationDir = getApplicationDirectory();
		uninstaller.deleteDirTree(starterConfigMySQL.getStartupItemDir().getPath());

		// stop the service on uninstall
		uninstaller.append(applicationDir);
		// The service name must match the startup item name "JiveXMySQL" used when starting and
		// stopping.
		String[] args = {"SystemStarter", "stop", starterConfigMySQL.getServiceName()};
		uninstaller.tryExec(args);
		uninstaller.prepend(applicationDir);

		try {
			getSystemPrefs().put("Software/Visus-TT/" + getPackageName() + "/DatabaseVendor", "mysql");
		} catch (Exception e) {
			// A failed preference write is only logged; installation continues.
			error("unable to write database vendor string to registry");
		}


	}


	protected void mysql_startService() throws Exception {
		// start mysql
		SystemStarterConfigurator starterConfigMySQL = new SystemStarterConfigurator("JiveXMySQL");
		starterConfigMySQL.setEnabled(true);
		// Waits at most 15000 ms. A non-zero exit is only logged and does not abort the install.
		int result = ExtractTemplates.exec("SystemStarter start JiveXMySQL",
				new File(getApplicationDirectory()),
				15000l, false, this);
		if (result != 0)
			logger.warn("SystemStarter start exitcode:" + result);

		debug("* wait 4 seconds for DB to start");
		// Fixed delay with no readiness check. Later steps assume the server is up after 4 s.
		Thread.sleep(4000);
		debug("  (finished waiting)");
	}


	protected void mysql_uninstallOldService() throws Exception {
		// The exit code is ignored, so a service that is not running does not stop the cleanup.
		ExtractTemplates.exec("SystemStarter stop JiveXMySQL", new File(getApplicationDirectory()), 15000l, false, this);
		// disable the OLD startup item
		SystemStarterConfigurator starterConfigMySQL = new SystemStarterConfigurator("JiveXMySQL");
		starterConfigMySQL.setEnabled(false);

		String[] startUpItems = {"/Library/StartupItems/JiveXMySQL", "/System/Library/StartupItems/JiveXMySQL"};

		for (int n = 0; n < startUpItems.length; n++) {
			File dir = new File(startUpItems[n]);
			if (dir.isDirectory()) {
				// create a tar backup of the jivex mysql config
				long lastModified = dir.lastModified();

				// lastModified returns 0 when the time cannot be read. The install date then names
				// the backup instead.
				if (lastModified == 0) {
					lastModified = getInstallDate().getTime();
				}

				String dateString = SyncSimpleDateFormatFactory
						.getSyncSimpleDateFormat("yyyyMMdd-HHmmss")
						.format(new Date(lastModified));

				// The archive is written two levels above the directory's parent. For
				// /Library/StartupItems/JiveXMySQL it becomes
				// /JiveXMySQL-disabled_by_jivex-<yyyyMMdd-HHmmss>.tar. For the /System variant it
				// lands in /System.
				String cmd =
						"tar -cf ../../"
								+ dir.getName()
								+ "-disabled_by_jivex-"
								+ dateString
								+ ".tar "
								+ dir.getName()
								+ "/";

				// The tar exit code is ignored.
				ExtractTemplates.exec(cmd, dir.getParentFile(), 7000l, true, this);

				// The directory is removed even if the backup failed.
				DirectoryRemover.removeDirectory(dir);
			}
		}
	}


}
