/*
 * Wizard step that writes the database driver chosen on the selection panel into the
 * CSNTService.ini, CSConsole.ini and CSStart.ini files in the application's bin folder, then
 * advances the wizard. The constructor builds the text view only on Windows and disables the panel
 * elsewhere. The work runs in setActiveThreadBody, which sets useRemoteServer from the install
 * type before the three configure methods read it. Each configure method appends the driver class
 * path to Java/ClassPath when it is absent and flushes the file. It then replaces the %JCS_HOME%
 * placeholder in the saved file with the application directory.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class JiveXCSUpdateDBStartScriptsWin extends VisusWizardPanel {

    public final static String PANEL_NAME = "JiveXCSUpdateDBStartScriptsWin";

    /**
     * Stays null unless the constructor ran on Windows; setActiveThreadBody clears it at the start
     * of each run.
     */
    InfoTextView componentTextArea = null;

    String panelTitleText = "";

    /**
     * True when the install type equals Archiving, ignoring case; it is set at the start of each
     * run and read when building the NT service memory settings and the service dependency.
     */
    private boolean useRemoteServer = false;

    public JiveXCSUpdateDBStartScriptsWin(PropertyList propertylist, Log errorLog) {
	super(propertylist, errorLog);

	// Only on Windows are the title and text view built; elsewhere the panel is disabled and
	// componentTextArea stays null.
	if (isWindows()) {
	    initTexts();
	    initGUI();
	} else {
	    setEnabled(false);
	}
    }

    public String getName() {
	return PANEL_NAME;
    }

    void initGUI() {
	setPanelTitle(panelTitleText);

	componentTextArea = new InfoTextView("");
	componentTextArea.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));

	// add to panel
	add(new JScrollPane(componentTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    }

    private void initTexts() {
	panelTitleText = "Updating Start.ini files";

	Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
	// Only language codes are compared, so any German locale such as de_AT or de_CH gets the
	// German title, and every other locale keeps the English one.
	if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage()))
	    panelTitleText = "Aktualisiere Start.ini Dateien";
    }

    protected void setActive() throws Exception {
	// When the user arrived by going back, this step passes straight to the previous panel instead
	// of rewriting the ini files again.
	if (movedBackwards())
	    showPreviousPanel();
	else
	    super.setActive();
    }

    protected void setActiveThreadBody() throws Exception {
	// carry the selected db settings to the CS-Ini files
	componentTextArea.setText("");

	// A missing ini file only logs an error and returns early from its configure method, so the
	// other files are still processed; useRemoteServer must be set before the NT service step
	// reads it.
	getStatusLine().setStatusText("db: update connector in starter...");

	// get the correct update strategie from the install type
	useRemoteServer = "Archiving".equalsIgnoreCase(getInstallType());

	// update the nt-service ini files
	configureCSNTServiceIni();

	// update the console ini files
	configureCSConsoleIni();

	// update the start ini files
	configureCSStartIni();

	// Advances once the three files are handled, even if some of them only logged errors.
	showNextPanel();
    }

    private JiveXCSDBSelectionForm getSelectionForm() {
	// The driver class path and JDBC name all come from the panel registered under this name, so
	// that panel must exist with this type.
	return (JiveXCSDBSelectionForm) getPanel("JiveXCSDBSelectionForm");
    }

    /**
     * Adds the driver to the class path in CSConsole.ini and sets JVM/ProgramParameters to the
     * local host IP. Example: ClassPath lib\a.jar with driver lib\drv.jar becomes
     * lib\a.jar;lib\drv.jar, and a second run finds the driver already present and leaves the
     * value unchanged.
     */
    private void configureCSConsoleIni() {
	String ntServiceFolder = "";
	try {
	    // bin is appended with no separator, so the application directory is expected to end with
	    // one.
	    ntServiceFolder = getApplicationDirectory() + "bin";
	} catch (Exception e) {
	    error(e);
	    return;
	}
	String consoleIni = ntServiceFolder + File.separator + "CSConsole.ini";
	if (!fileExists(consoleIni)) {
	    error("CSConsole-Ini-File does not exist: " + consoleIni);
	    return;
	}

	IniFile iniFile = new IniFile(consoleIni);
	iniFile.setCachedState(false);
	iniFile.setIgnoreEmptyLines(true);

	// !error is the sentinel default: if ClassPath is missing, the class path is left alone but
	// the IP parameter below is still written.
	String cp = iniFile.getSetting("Java", "ClassPath", "!error");
	if (!cp.equalsIgnoreCase("!error")) {
	    String cpAppend = makeWindowsPath(getSelectionForm().getJDBC_DriverClassPath());

	    // trage driver nur ein, wenn er noch nicht drin steht
	    if (cp.indexOf(cpAppend) < 0) {
		// The presence test is a substring match. A separator is added only when the value does
		// not already end with one, which avoids a doubled separator.
		if (!cp.endsWith(File.pathSeparator))
		    cp = cp + File.pathSeparator;

		iniFile.setSetting("Java", "ClassPath", cp + cpAppend);
	    } else {
		debug("war schon im CSConsole-cp ");
	    }
	} else {
	    error("konnte CSConsole-cp nicht aus ini-file lesen");
	}

	// pass the IP address of the local host as program parameter
	iniFile.setSetting("JVM", "ProgramParameters", Localhost.getLocalHostIP());

	// The placeholder pass reads the file back from disk, so it has to come after this flush.
	iniFile.flush();

	replaceEnvironmentVariableInFile(consoleIni);
    }

    /**
     * Same class path update as for CSConsole.ini, applied to CSStart.ini, with no program
     * parameter.
     */
    private void configureCSStartIni() {
	String ntServiceFolder = "";
	try {
	    ntServiceFolder = getApplicationDirectory() + "bin";
	} catch (Exception e) {
	    error(e);
	    return;
	}
	String csStartIni = ntServiceFolder + File.separator + "CSStart.ini";
	if (!fileExists(csStartIni)) {
	    error("CSStart-Ini-File does not exist: " + csStartIni);
	    return;
	}

	IniFile iniFile = new IniFile(csStartIni);
	iniFile.setCachedState(false);
	iniFile.setIgnoreEmptyLines(true);

	String cp = iniFile.getSetting("Java", "ClassPath", "!error");
	if (!cp.equalsIgnoreCase("!error")) {
	    String cpAppend = makeWindowsPath(getSelectionForm().getJDBC_DriverClassPath());

	    // trage driver nur ein, wenn er noch nicht drin steht
	    if (cp.indexOf(cpAppend) < 0) {
		if (!cp.endsWith(File.pathSeparator))
		    cp = cp + File.pathSeparator;

		iniFile.setSetting("Java", "ClassPath", cp + cpAppend);
	    } else {
		debug("war schon im CSStart-cp ");
	    }
	} else {
	    error("konnte CSStart-cp nicht aus ini-file lesen");
	}

	iniFile.flush();

	replaceEnvironmentVariableInFile(csStartIni);
    }

    /**
     * Updates CSNTService.ini in order: class path, the initial heap for Archiving installs, the
     * database vendor and dependency, the working directory, the service names, and finally the
     * placeholders.
     */
    private void configureCSNTServiceIni() {
	String ntServiceFolder = "";
	try {
	    ntServiceFolder = getApplicationDirectory() + "bin";
	} catch (Exception e) {
	    error(e);
	    return;
	}
	String ntServiceIni = ntServiceFolder + File.separator + "CSNTService.ini";
	if (!fileExists(ntServiceIni)) {
	    error("NT-Service-Ini-File does not exist: " + ntServiceIni);
	    return;
	}

	IniFile iniFile = new IniFile(ntServiceIni);
	iniFile.setCachedState(false);
	iniFile.setIgnoreEmptyLines(true);

	String cp = iniFile.getSetting("Java", "ClassPath", "!error");

	String cpToAppend = makeWindowsPath(getSelectionForm().getJDBC_DriverClassPath());

	if (!cp.equalsIgnoreCase("!error")) {
	    // trage driver nur ein, wenn er noch nicht drin steht
	    if (cp.indexOf(cpToAppend) < 0) {
		if (!cp.endsWith(File.pathSeparator))
		    cp = cp + File.pathSeparator;

		iniFile.setSetting("Java", "ClassPath", cp + cpToAppend);
	    } else {
		debug("war schon im nt-service-cp ");
	    }
	} else {
	    error("konnte nt-service-cp nicht aus ini-file lesen");
	}

	// Each -Xms token in MemoryParameters is replaced by the configured size. Example: "-Xms128m
	// -Xmx512m" with the default 45 becomes "-Xms45m -Xmx512m " with a trailing space, and the
	// other tokens keep their order.
	if (useRemoteServer) {
	    String xms = iniFile.getSetting("Java", "MemoryParameters", "!error");
	    if (!xms.equalsIgnoreCase("!error")) {
		String newMem = "";
		String[] parsed = StringTool.createStringArray(xms, " ");
		for (int i = 0; i < parsed.length; i++) {
		    if (parsed[i].startsWith("-Xms"))
			parsed[i] = "-Xms" + getArchingMemUsage() + "m";

		    newMem += parsed[i] + " ";
		}
		iniFile.setSetting("Java", "MemoryParameters", newMem);
	    } else {
		error("Unable to read mem settings from CSNTService.ini");
	    }
	}

	// Runs before the flush below, so any Dependencies setting it makes is saved with the rest.
	configureCSNTServiceIni_DB(iniFile);

	// neue HomeDir-Config
	try {
	    cp = iniFile.getSetting("JVM", "Workdir", "!error");
	    // Example: an application directory of C:\App\ gives a Workdir of C:\App, because only one
	    // trailing separator is stripped.
	    cpToAppend = makeWindowsPath(getApplicationDirectory(), false);
	    // abschließenden Backslash entfernen
	    if (cpToAppend.endsWith(File.separator))
		cpToAppend = cpToAppend.substring(0, cpToAppend.length() - 1);
	    // The Workdir key is written only when it already exists; otherwise only an error is
	    // logged.
	    if (!cp.equalsIgnoreCase("!error")) {
		iniFile.setSetting("JVM", "Workdir", cpToAppend);
	    } else {
		error("konnte JVM workdir nicht aus ini-file lesen");
	    }

	    String displayName = iniFile.getSetting("Service", "DisplayName", "!error");
	    String description = iniFile.getSetting("Service", "Description", "!error");

	    // Namen anpassen
	    if (getPackageCopyright().toLowerCase().indexOf("visus") >= 0) {
		displayName = "VISUS JiveX Server " + getPackageVersion();
		description = "VISUS JiveX Communication Server - NTService-To-Java Bridge";
	    } else {
		displayName = getPackageName() + " Server " + getPackageVersion();
		description = getPackageName() + " Communication Server - NTService-To-Java Bridge";
	    }

	    iniFile.setSetting("Service", "DisplayName", displayName);
	    iniFile.setSetting("Service", "Description", description);

	    iniFile.flush();

	} catch (Exception e) {
	    error("Error during configuration of CSNTService.ini.");
	}

	replaceEnvironmentVariableInFile(ntServiceIni);
    }

    /**
     * The vendor is mysql only for a fresh install whose JDBC name contains mysql, ignoring case;
     * update runs and other databases store "other". The service dependency is added only when the
     * install is also not Archiving and a local mysql database is in use. The vendor is stored in
     * system preferences under a key built from the package name.
     */
    private void configureCSNTServiceIni_DB(IniFile iniFile) {
	// choose service-dependencies and databasevendor for jivex launcher

	String dbName = getSelectionForm().getJDBC_Name().toLowerCase();
	String databaseVendor = "other";

	if (dbName.indexOf("mysql") >= 0) {
	    if (!InstallRunMode.isUpdateMode()) {
		databaseVendor = "mysql";
		if (!useRemoteServer) {
		    // die Dependency wird nur bei einer lokalen
		    // MySQL-Installation gesetzt
		    if (usesAnyLocalMySQLDatabase())
			iniFile.setSetting("Service", "Dependencies", "mysql");
		}
	    }
	}

	Prefs systemPrefs = getSystemPrefs();

	// in Registry wird nun der String übrgeben, ob es sich um mysql oder
	// eine
	// andere DB-Engine handelt

	try {
	    systemPrefs.put("Software/Visus-TT/" + getPackageName() + "/DatabaseVendor", databaseVendor);
	} catch (Exception x) {
	    error("unable to write database vendor string to registry");
	}
    }

    /**
     * Returns false after logging when the selection form throws, so a failed check adds no
     * dependency.
     */
    private boolean usesAnyLocalMySQLDatabase() {
	boolean usesAnyLocalDatabase = false;

	try {
	    usesAnyLocalDatabase = getSelectionForm().usesAnyLocalMySQLDatabase();
	} catch (Exception exc) {
	    error(exc);
	}

	return usesAnyLocalDatabase;
    }

    private int getArchingMemUsage() {
	// Initial heap in megabytes for Archiving installs, taken from the installer property, or 45
	// when it is unset.
	int memUsage = getPropertyInt("com.fenvonor.jivex.installer.archiving.memusage", 45);

	return memUsage;
    }

    /**
     * Replaces %JCS_HOME% with the application directory minus its trailing separator. It writes
     * the result to filename.temp, copies that back over the original and deletes the temp file. A
     * missing file is skipped silently, and errors are only logged.
     */
    private void replaceEnvironmentVariableInFile(String filename) {
	if (!fileExists(filename))
	    return;

	try {
	    String cpToAppend = makeWindowsPath(getApplicationDirectory(), false);
	    // abschließenden Backslash entfernen
	    if (cpToAppend.endsWith(File.separator))
		cpToAppend = cpToAppend.substring(0, cpToAppend.length() - 1);

	    File inFile = new File(filename);

	    Reader r = new FileReader(filename);
	    Writer w = new FileWriter(filename + ".temp", false);

	    // wir wollen nicht mit dem BufferedReader zeilenweise lesen, damit
	    // das File nachher noch so aussieht, wie vorher
	    int fileSize = (int) inFile.length();
	    // The buffer is sized from the file length. Reading loops until the buffer is full or read
	    // returns nothing more, and a short count only logs a warning.
	    char[] buffer = new char[fileSize];
	    int eof = r.read(buffer, 0, fileSize);
	    if (eof < 0)
		eof = 0;
	    int n;
	    while (eof < fileSize && (n = r.read(buffer, eof, fileSize - eof)) > 0)
		eof += n;
	    if (eof != fileSize)
		logger.warn("read " + eof + " of " + fileSize + " bytes from " + filename);
	    String fileContent = new String(buffer, 0, eof).toString();

	    w.write(StringTool.replaceString(fileContent, "%JCS_HOME%", cpToAppend));

	    w.close();
	    r.close();

	    // Copy then delete, rather than rename; the temp file is removed only after the copy
	    // succeeds.
	    FileSystem.copyFile(filename + ".temp", filename);
	    FileSystem.removeFile(filename + ".temp");

	} catch (Exception e) {
	    error("Error replacing path placeholders in file " + filename);
	}
    }
}
