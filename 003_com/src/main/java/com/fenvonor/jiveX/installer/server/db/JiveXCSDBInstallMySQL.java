/*
 * Abstract wizard panel that installs the bundled MySQL server when the internal database is
 * selected and the install type is not Archiving. setActiveThreadBody runs mysql_, a fixed
 * sequence: uninstall an old service, extract and run the install script, write configuration and
 * helper scripts, install and start the service, then create grants. The three service steps are
 * left to platform subclasses. The extraction and configuration steps register the files they
 * create with the custom uninstaller and append it to the application directory. mySQLInstalled
 * becomes true only when the panel is skipped or the whole sequence finishes, and isOk reports
 * that flag.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.osx.jcs.ExtractTemplates;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.text.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public abstract class JiveXCSDBInstallMySQL extends VisusWizardPanel {

	
	private String jExpressLabelText;




	/**
	 * Stays false until setActive skips the install or setActiveThreadBody completes mysql_
	 * without an exception.
	 */
	private boolean mySQLInstalled = false;

	public JiveXCSDBInstallMySQL(final PropertyList properties,
			final Log errorLog) throws Exception {
		super(properties, errorLog);

		initializeTexts();
		setPanelTitle(jExpressLabelText);
	}


    
    private void initializeTexts()
    {
    	jExpressLabelText = "Installing JiveXMySQL Service";


		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
        Locale locale = localeSelector.getSelectedLocale();

    	if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) 
    	{
    		jExpressLabelText = "Installiere JiveXMySQL Datenbank Dienst";
    	}   	
    	else
        if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage()) ||
            locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()) ||
            locale.getLanguage().equals(new Locale("it", "", "").getLanguage()) ||
            locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()) ||
            locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) 
        {
        }    	
    }


	/**
	 * The grants step runs the dbgrants.sh that mysql_configMySQL writes, so configuration must
	 * come first; any exception stops the remaining steps.
	 */
	void mysql_() throws Exception {


		mysql_uninstallOldService();
		mysql_extractMySQL();
		mysql_configMySQL();
		
		mysql_installService();
		mysql_startService();

		mysql_updateGrants();
	}


	protected abstract void mysql_uninstallOldService() throws Exception;


	/**
	 * Copies the tar.gz resource named by mysql.install.basename into the installer temp
	 * directory. It then fills install_mysql.sh from its template with the panel properties plus
	 * the version properties and runs it with bash in that directory.
	 */
	void mysql_extractMySQL() throws Exception {

		Properties mysqlProperties = installMySQL_getMysqlVersionProperties();
		
		// extract the archive into temp dir
		String mysqlInstallBaseName = mysqlProperties.getProperty("mysql.install.basename",null);
		// fail immediately if the property is not defined
		if (mysqlInstallBaseName == null) throw new Exception("Missing property install.basename in " + "mysql-version.properties");
		String tempDir;
		{
			final String MYSQL_TAR_RESOURCE = "/mysql/" + mysqlInstallBaseName + ".tar.gz";
			tempDir = CustomInstaller.getTempDirectory();
			File targetFile = new File(tempDir+"/"+mysqlInstallBaseName + ".tar.gz");
			String target = targetFile.getPath();
			// Any copy left from an earlier run is removed before the resource is written again.
			if (targetFile.exists()) targetFile.delete();
			if (!CustomInstaller.getResourceAsFile(MYSQL_TAR_RESOURCE,target)) throw new IOException("failed to extract resource " + MYSQL_TAR_RESOURCE);
		}
		
		// write the install script to the temp dir
		String install_script = tempDir + File.separator + "install_mysql.sh";
		PropertyList plist = new PropertyList(getPropertyList());
		plist.addProperties(mysqlProperties);
		installMySQL_extractInstallTemplate(plist,new File(install_script));
		String cmd = "bash " + install_script;
		
		// run install in temp dir
		VProcess vp = new VProcess(cmd);
		vp.setDir(tempDir);
		// The script may run for at most 180000 ms, which is three minutes.
		vp.setTimeout(180000);
		vp.start(); 
		vp.joinProcess();
		{
			VisusUninstaller uninstaller = getCustomUninstaller();

			String mysqldir = getApplicationDirectory() + "bin" + File.separator + "mysql";
			String mysqldir_data = mysqldir + File.separator + "data";
			// Registers with the uninstaller a rename of the data directory that appends the
			// install date in the form yyyyMMdd-HH.mm.ss.bak.
			String suffix = DateUtils.format(getInstallDate(), "yyyyMMdd-HH.mm.ss") + ".bak";
			uninstaller.renameFile(mysqldir_data,mysqldir_data + suffix);

			uninstaller.append(getApplicationDirectory());
			
			{
				// register the installed MySQL files for removal on uninstall
				String base = getApplicationDirectory() + "bin" + File.separator + mysqlInstallBaseName + File.separator;
				String dir[] = new String[] {
					 
					"bin"
					,"cfg"
					,"docs"
					,"include"
					,"lib"
					,"man"
					,"mysql-test"
					,"scripts" 
					,"share"
					,"sql-bench"
					,"support-files"
					,"tests"
				};
				
				// Each listed subdirectory of bin/<basename>/ is registered for deletion as a
				// whole tree.
				for (int n = 0; n < dir.length; ++ n) uninstaller.deleteDirTree(base + dir[n]);

				String file[] = new String[] {
					 "COPYING"
					,"INSTALL-BINARY"
					,"README"
					,"configure"
				};
				
				for (int n = 0; n < file.length; ++ n) uninstaller.deleteFile(base + file[n]);

			}
			
			
			uninstaller.deleteFile(getApplicationDirectory() + "bin" + File.separator + "mysql" );

			uninstaller.append(getApplicationDirectory());
		}
		
		int exitCode = vp.getExitCode();
		// A non-zero exit code fails the step and puts the command in the message.
		if (exitCode != 0) throw new IOException(cmd + " failed with exitcode " + exitCode);
	}


	protected void mysql_configMySQL() throws Exception {
		mysql_extractMyCnf();
		extractMySQLAliasDef();
		extractMySQLScripts();
	}

	
	/**
	 * Writes my.cnf from its template into bin/mysql/cfg, passes it to
	 * JiveXCSDBInstallMySQLWin.updateIniFile, and registers the file for removal.
	 */
	protected void mysql_extractMyCnf() throws Exception {

		PropertyList plist = getPropertyList();
		String template = ExtractTemplates.getTemplateString("/mysql/templates/my.cnf.template", plist);
		File targetFile = new File(getApplicationDirectory() + "bin/mysql/cfg/my.cnf");
		ExtractTemplates.writeStringToFile(template,targetFile);
		JiveXCSDBInstallMySQLWin.updateIniFile(targetFile.getPath(),this); 
		VisusUninstaller uninstaller = getCustomUninstaller();
		uninstaller.deleteFile(targetFile.getPath());
		uninstaller.append(getApplicationDirectory());
	}


	protected abstract void mysql_installService() throws Exception;

	
	protected abstract void mysql_startService() throws Exception;


	/**
	 * Runs dbgrants.sh create, capturing its output in memory and waiting up to 7000 ms. A
	 * non-zero exit code is passed to error() together with the captured log rather than thrown
	 * here, and on success the log only goes to debug.
	 */
	protected void mysql_updateGrants() throws Exception {

		String mySQLDir = getApplicationDirectory() + "bin/mysql";
		String dbGrantsScript = mySQLDir + "/scripts/dbgrants.sh";
		String cmd[] = {"bash", dbGrantsScript, "create"};

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		VProcess vp = new VProcess(cmd,null,bas);
		debug("executing " + vp.getCommand());
		vp.start();
		vp.joinProcess(7000);
		if (vp.getExitCode() != 0) {
			error(vp.getCommand() + " exitcode=" + vp.getExitCode() + "\nLog=" + bas.toString());
		} else {
			debug(bas.toString());
		}
		
		
	}


	protected void extractMySQLAliasDef() throws Exception {
		PropertyList plist = getPropertyList();
		String template = ExtractTemplates.getTemplateString("/mysql/templates/aliasdef.template", plist);
		File targetFile = new File(getApplicationDirectory() + "bin/mysql/cfg/aliasdef");
		ExtractTemplates.writeStringToFile(template,targetFile);
		VisusUninstaller uninstaller = getCustomUninstaller();
		uninstaller.deleteFile(targetFile.getPath());
		// The same line string is appended to /etc/profile and registered for removal, so both
		// calls must keep using identical text.
		File scriptFile = new File("/etc/profile");
		String line = "source " + getApplicationDirectory() + "bin/mysql/cfg/aliasdef";
		ExtractTemplates.appendScriptLine(scriptFile, line);
		uninstaller.removeScriptLine(scriptFile,line);
		uninstaller.append(getApplicationDirectory());
	}

	protected void extractMySQLScripts() throws Exception {
		PropertyList plist = getPropertyList();
		VisusUninstaller uninstaller = getCustomUninstaller();
		{
			// dbgrants.sh is filled from a template, while the two SQL files are copied unchanged
			// from resources after any old copy is deleted.
			String template = ExtractTemplates.getTemplateString("/mysql/templates/dbgrants/dbgrants.sh.template", plist);
			File scriptsDir = new File(getApplicationDirectory() + "bin/mysql/scripts");
			File targetFile = new File(scriptsDir, "dbgrants.sh");
			ExtractTemplates.writeStringToFile(template,targetFile);
			uninstaller.deleteFile(targetFile.getPath());
			targetFile = new File(scriptsDir, "selectUser.sql");
			String target = targetFile.getPath();
			if (targetFile.exists()) targetFile.delete();
			CustomInstaller.getResourceAsFile("/mysql/templates/dbgrants/selectUser.sql",target);
			uninstaller.deleteFile(target);
			targetFile = new File(scriptsDir, "setRemoteUser.sql");
			target = targetFile.getPath();
			if (targetFile.exists()) targetFile.delete();
			CustomInstaller.getResourceAsFile("/mysql/templates/dbgrants/setRemoteUser.sql",target);
			uninstaller.deleteFile(target);
			
		}
		uninstaller.append(getApplicationDirectory());
	}

	
	/**
	 * Reads mysql-version.properties from the installer resources; a missing resource raises
	 * FileNotFoundException, and an opened stream is always closed.
	 */
	protected Properties installMySQL_getMysqlVersionProperties() throws IOException {
		final String res = "/mysql/mysql-version.properties";
		InputStream in = CustomInstaller.getResourceAsStream(res);
		if (in == null) throw new FileNotFoundException(res);
		try {
			Properties p = new Properties();
			p.load(in);
			return p;
		} finally {
			in.close();
		}
	}

	/**
	 * mapProperties supplies the values substituted into the install script template.
	 */
	protected void installMySQL_extractInstallTemplate(Map mapProperties, File targetFile) throws IOException
	{
		String template = ExtractTemplates.getTemplateString("/mysql/templates/install_mysql.sh.template",mapProperties);
		ExtractTemplates.writeStringToFile(template,targetFile);
	}


	public boolean isOk() {
		// An interactive install reopens the panel to retry; a silent install cannot, so it logs
		// an error with a stack trace showing where isOk was called.
		if (!mySQLInstalled) {
			if (!isSilentInstall()) {
				setActive(true);
			} else { 
				Exception e = new Exception();
				e.fillInStackTrace();
				error("isOk called while !mySQLInstalled:" + e,e);
			}
		}
		return mySQLInstalled;
	}


	/**
	 * Installiert nur, 
	 * <ul>
	 * <li>wenn es sich nicht um eine Archiving-Installation handelt 
	 * <li>und die Wahl der Datenbank auf interne Datenbank, also MySQL,  steht
	 * </ul>
	 */
	protected void setActive() throws Exception {
		if (movedBackwards()) {
			showPreviousPanel();
		} else {

			String installType = getInstallType();
			boolean useRemoteDB = "Archiving".equalsIgnoreCase(installType);
			
			boolean isInternalDatabase = JiveXCSDBSelectionForm.getJiveXCSDBSelectionForm(this).isInternalDatabase();

			// A skipped install counts as done, so isOk lets the wizard continue.
			if (!isInternalDatabase || useRemoteDB) {
				mySQLInstalled = true;
				showNextPanel();
			} else {
				super.setActive();
					
			}
		}
	}
	
    
	protected void setActiveThreadBody() throws Exception
	{ 
		// The flag is reset so a failing run leaves it false. The finally block still writes
		// pending uninstall entries, and the exception then propagates without advancing the
		// wizard.
		mySQLInstalled = false;
		try {
			mysql_();
		} finally {
			getCustomUninstaller().append(getApplicationDirectory());
		}
		mySQLInstalled = true;
		
		showNextPanel();
	}
}
