package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.runmode.RunModeInstallTag;
import com.fenvonor.jiveX.installer.server.ServiceSupport;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Installs the JiveX MySQL database service on Windows.
 */
public class JiveXCSDBInstallMySQLWin extends VisusWizardPanel implements RunModeInstallTag {
	/**
	 * Name of the panel.
	 */
	public final String PANEL_NAME = "JiveXCSDBInstallMySQLWin";

	/**
	 * Locale installer text in local language.
	 */
	private String jExpressLabelText;

	/**
	 * Class that supports the handling of the MySQL service
	 */
	private ServiceSupport serviceSupport;

	/**
	 * True, if the service has been installed without errors.
	 */
	private boolean mySQLInstalled = false;


	public JiveXCSDBInstallMySQLWin(PropertyList properties, Log errorLog) throws Exception {
		super(properties, errorLog);

		// block the panel for all non Win platforms
		if (!isWindowsNT()) {
			// Returns early: serviceSupport stays null and no layout is built.
			setEnabled(false);
			return;
		}


		// create the mysql startup service handler
		serviceSupport = new ServiceSupport(this);

		// init the locale texts
		initializeTexts();

		// layout
		setLayout(new BorderLayout(11, 11));
		JLabel notice = new JLabel(jExpressLabelText, JLabel.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));
		JPanel headline = new JPanel();
		headline.setLayout(new BorderLayout(11, 11));
		headline.add(BorderLayout.NORTH, new JPanel());
		headline.add(BorderLayout.CENTER, notice);

		add(BorderLayout.NORTH, headline);
		add(BorderLayout.WEST, new JPanel());
		add(BorderLayout.EAST, new JPanel());
	}


	/**
	 * Returns the name of the panel.
	 *
	 * @return the name of the panel
	 */
	public String getName() {
		return PANEL_NAME;
	}


	private void configureMySQL() throws Exception {
		// Each file must exist. The first missing one throws and skips the remaining updates.
		updateIniFile(_install_mysqlDir.getPath() + "/jivex/my.template.ini", this);
		updateIniFile(mysql_engineDir.getPath() + "/bin/jivex/my.template.ini", this);
		updateIniFile(mysql_engineDir.getPath() + "/my.ini", this);
	}


	/**
	 * update the ini file with locale specific values
	 *
	 * @param filePath - path of the MySQL option file
	 * @param wp       - currently active wizard panel, used for debug and exception messages
	 */
	public static void updateIniFile(String filePath, VisusWizardPanel wp) throws IOException {
		if (!fileExists(filePath))
			throw new IOException("MySQL option file missing: " + filePath);

		// open the ini-file
		IniFile iniFile = new IniFile(filePath, true);

		iniFile.setIgnoreEmptyLines(true);

		try {
			updateIniFile_characterSet(iniFile, wp);
		} finally {
			// Flushes in finally so settings already made are written even if the update throws.
			iniFile.flush();
		}
	}


	/**
	 * update the MySQL character-set
	 *
	 * @param iniFile - the MySQL option file to update
	 * @param wp      - currently active wizard panel, used for debug messages
	 */
	private static void updateIniFile_characterSet(IniFile iniFile, VisusWizardPanel wp) {

		// Uses the installer's preferred locale, not the JVM default that initializeTexts uses.
		String lang = LocaleSelector.getLocaleSelector().getPreferedLocale().getLanguage();

		// No language means the option file is left unchanged.
		if (lang == null || lang.length() == 0) {
			return;
		}

		// List of language to locale mappings for MySQL 4.0 -- non Windows.
		// Collation is never specified.
		String[] mapping40 = {
				"de", "latin1_de", "",
				"es", "latin1",   "",
				"sv", "latin1",   "",
				"cs", "latin2",   "",
				"hr", "croat",    "",
				"hu", "hungarian","",
				"pl", "latin2",   "",
				"sq", "latin2",   "",
				"sk", "latin2",   "",
				"sl", "latin2",   "",
				"ro", "latin2",   "",
				"et", "estonia",  "",
				"lv", "latin7",   "",
				"lt", "latin7",   ""
		};


		// List of language to locale mappings for MySQL 5.1 -- Windows.
		String[] mapping51 = {
				"de", "latin1", 	"latin1_german1_ci",
				"es", "latin1", 	"latin1_spanish_ci",
				"sv", "latin1", 	"latin1_swedish_ci",
				"cs", "latin2", 	"latin2_czech_ci",
				"hr", "latin2", 	"latin2_croatian_ci",
				"hu", "latin2", 	"latin2_hungarian_ci",
				"pl", "latin2", 	"",
				"sq", "latin2", 	"",
				"sk", "latin2", 	"",
				"sl", "latin2", 	"",
				"ro", "latin2", 	"",
				"et", "utf8",   "utf8_estonian_ci",
				"lv", "utf8",   "utf8_latvian_ci",
				"lt", "utf8",   "utf8_lithuanian_ci"
		};






		// choose correct mapping + check if the right param name is used
		final String[] mapping;
		// Each mapping is a triple: language, character set, collation. An empty collation means
		// none is set.
		boolean mysql5OderNeuer = false;
		// Windows selects the 5.1 table and key names. Any other platform gets the 4.0 ones.
		if (wp.isWindows()) {
			mapping = mapping51;
			mysql5OderNeuer = true;
			wp.debug("using mysql 5.1 locale mappings");
		} else {
			mapping = mapping40;
			wp.debug("using mysql4.0 locale mappings");
		}


		// do the mapping
		for (int n = 0; n < mapping.length; n += 3) {
			// Exact match on the language code. Only the first match is applied, and an unlisted
			// language leaves the file unchanged.
			if (mapping[n].equals(lang)) {
				// set the character set
				String characterSet = mapping[n + 1];
				// MySQL 5.x and 4.0 use different option names for the same setting.
				String characterSetKey = mysql5OderNeuer ? "character-set-server" : "default-character-set";
				iniFile.setSetting("mysqld", characterSetKey, characterSet);

				// set collation if defined
				String collationValue = mapping[n + 2];
				if (!isDefined(collationValue)) {
					// remove any entry - use mysql default
					collationValue = "<DELETE>";
				}
				String collationKey = mysql5OderNeuer ? "collation-server" : "default-collation";
				iniFile.setSetting("mysqld", collationKey, collationValue);

				wp.debug("Anpassung für Sprache '" + lang + "' in " + iniFile.getFilename() +
						" (mysql5OderNeuer=" + mysql5OderNeuer + ")" +
						"\n" +
						"\t [mysql]" + characterSetKey + "=" + characterSet + "\n" +
						"\t [mysql]" + collationKey + "=" + collationValue
				);

				return;
			}
		}
	}


	/**
	 * set the locale dependent texts
	 */
	private void initializeTexts() {
		// english default
		jExpressLabelText = "Installing JiveX MySQL Service";

		// de text translation
		Locale locale = Locale.getDefault();
		// Only German switches the label; every other language keeps English.
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			jExpressLabelText = "Richte JiveX MySQL Dienst ein";
		}
	}


	/**
	 * The order matters. Resources must be extracted before the option files exist to configure.
	 * The service must be installed before it can be started, and running before grants are set.
	 */
	private void databaseSetup() throws Exception {
		setStatusText("extract database resources...");
		extractDatabaseResources();

		setStatusText("adjust database settings...");
		configureMySQL();

		setStatusText("install the database as a system service...");
		installDatabaseService();

		setStatusText("start the database system service...");
		serviceSupport.startMySqlService();

		// initialize database grants, try three time to allow the database to start first
		for (int n = 0; n != 3; n++) {
			setStatusText("wait for database service...");
			// Object.wait requires holding this object's monitor, otherwise
			// IllegalMonitorStateException is thrown.
			synchronized (this) {
				wait(4000);
			}
			int exitCode = installDatabaseService_dbGrants();
			if (exitCode == 0) {
				return;
			}
		}

		error("FAILED TO ADJUST GRANTS");
		throw new IOException("dbGrants.bat init failed after 3 attempts");
	}


	/**
	 * install the db service
	 */
	private void installDatabaseService() throws Exception {
		File serviceDir = new File(mysql_engineDir, "bin/jivex/service");
		int exitCode = executeCommandAndWait("dbservice.bat", "install", serviceDir.getPath());
		if (exitCode != 0) {
			throw new IOException("dbservice.bat install failed (exitcode " + exitCode + ")");
		}
		debug("MySQL service installed with exitcode 0");
	}


	/**
	 * adjust access grant to the db server, if the db service is already installed
	 *
	 * @return the exit code of the grants script
	 * @throws Exception
	 */
	private int installDatabaseService_dbGrants() throws Exception {
		setStatusText("configure database access grants...");
		try {
			File binJivexDir = new File(mysql_engineDir, "bin/jivex");
			int exitCode = executeCommandAndWait("dbGrants.bat", "init", binJivexDir.getPath());
			if (exitCode != 0) {
				error("dbGrants returned exitcode " + exitCode);
			}
			debug("initialized database grants");
			return exitCode;
		} finally {
			// The status text is cleared even when the script throws.
			setStatusText("");
		}
	}


	/**
	 * extract all required resources for the DB Service.
	 *
	 * @throws Exception
	 */
	private void extractDatabaseResources() throws Exception {
		// The engine path is quoted so a directory containing spaces stays one argument.
		int exitCode = executeCommandAndWait("mysql-extract.bat", '"' + mysql_engineDir.getAbsolutePath() + '"', _install_mysqlDir.getPath());
		if (exitCode != 0) {
			throw new IOException("mysql-extract.bat \"" + mysql_engineDir.getAbsolutePath() + "\" failed (exitcode " + exitCode + ")");
		}
		debug("extracted JiveX MySQL resources");
	}


	public boolean isOk() {
		// A silent install only logs. An interactive one reactivates the panel to retry. Both
		// return false.
		if (!mySQLInstalled) {
			if (isSilentInstall()) {
				debug("isOK() while !mySQLINstalled");
			} else {
				// an error occured during the installation or during loading of this panel, reactivate the panel
				setActive(true);
			}
		}

		// allow continuing if there was no error
		return mySQLInstalled;
	}


	protected void setActive() throws Exception {
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			String installType = getInstallType();
			// "Archiving" is matched case-insensitively and means the database is remote.
			boolean useRemoteDB = "Archiving".equalsIgnoreCase(installType);
			boolean isInternalDatabase = JiveXCSDBSelectionForm.getJiveXCSDBSelectionForm(this).isInternalDatabase();
				// Only a fresh install with the internal database and a non-"Archiving" type runs
				// the setup thread. Every other case still registers uninstall commands and counts
				// as installed.
				if(!InstallRunMode.isUpdateMode() && isInternalDatabase && !useRemoteDB) {
					super.setActive();
				}
			else {
					writeUninstaller();
					mySQLInstalled = true;
					showNextPanel();
				}
		}
	}


	private File mysqlDir = null;
	private File mysql_engineDir = null;
	private File _install_mysqlDir = null;


	/**
	 * Thread body for panel.
	 */
	protected void setActiveThreadBody() throws Exception {
		// Reset first, so a failure part way through leaves isOk returning false.
		mySQLInstalled = false;
		initMySQLDir();

		// install the database service and configure the mysql
		databaseSetup();

		// db installer can be started
		writeUninstaller();
		// Set only after all setup steps and uninstaller registration finished without an
		// exception.
		mySQLInstalled = true;
		showNextPanel();
	}


	/**
	 * Calls initMySQLDir itself because the skip path in setActive reaches here without
	 * setActiveThreadBody having run. If db/mySql is missing, this throws.
	 */
	private void writeUninstaller() throws UndefinedPropertyException, IOException {
		// initialize the resource directories
		initMySQLDir();

		VisusUninstaller customUninstaller = getCustomUninstaller();

		// DB-Uninstaller-Service aktivieren
		File batch = new File(_install_mysqlDir, "jivex/service/dbservice.bat");

		// stop the database service on uninstall
		String[] argsStop = {"cmd", "/C", batch.getPath(), "stop"};
		// Stop is registered before remove so the running service is stopped before it is
		// unregistered.
		customUninstaller.tryExec(argsStop);

		//uninstall the database service
		String[] argsRemove = {"cmd", "/C", batch.getPath(), "remove"};
		customUninstaller.tryExec(argsRemove);

		// make sure all background processes get terminated before deleting
		// any directories
		customUninstaller.prepend(getApplicationDirectory());
	}


	private void initMySQLDir() throws UndefinedPropertyException, IOException {
		File dbDir = new File(getApplicationDirectory(), "db");
		mysqlDir = new File(dbDir, "mySql");
		// Only db/mySql is checked; the engine and installer subdirectories are not.
		if (!mysqlDir.exists()) {
			throw new IOException("MySQL-Folder does not exist: " + mysqlDir);
		}
		mysql_engineDir = new File(dbDir, InstalledDBConstWin.getDBSubDir_MySQL_engine());
		_install_mysqlDir = new File(dbDir, InstalledDBConstWin.getDBSubDir_installer_mysql());
	}


}
