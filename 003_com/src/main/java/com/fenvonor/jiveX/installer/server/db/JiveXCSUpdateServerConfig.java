/*
 * Wizard step that loads cfg/server.xml under the application directory, edits the parsed tree in
 * memory and writes it back. updateServerConfig sets the DB URL and user only in install mode and
 * marks the root RunAsDaemon outside Windows. For Archiving installs it also switches off a list
 * of services. It then adds database-folder disk space checks to two status report services.
 * Saving writes server.xml.new, copies the current file to server.xml.bak, copies the new file
 * over the original and deletes the .new file.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Tries to do some additional configuration tasks for the current convention of the communication server xml file.
 */
public class JiveXCSUpdateServerConfig extends VisusWizardPanel {

    public final static String PANEL_NAME = "JiveXCSUpdateServerConfig";

    String panelTitleText = "";

    public JiveXCSUpdateServerConfig(PropertyList propertylist, Log errorLog) {
        super(propertylist, errorLog);

        initTexts();
        initGUI();
    }

    public String getName() {
        return PANEL_NAME;
    }

    void initGUI() {
        setPanelTitle(panelTitleText);
    }

    private void initTexts() {
        panelTitleText = "Updating Server Configuration";

        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only language codes are compared, so any German locale gets the German title.
        if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage()))
            panelTitleText = "Aktualisiere Server Konfiguration";
    }

    protected void setActive() throws Exception {
        // Going back skips the update and returns to the previous panel.
        if (movedBackwards())
            showPreviousPanel();
        else
            super.setActive();
    }

    /**
     * If updateServerConfig throws, showNextPanel is not reached and the step does not advance
     * here.
     */
    protected void setActiveThreadBody() throws Exception {
        updateServerConfig();

        showNextPanel();
    }

    /**
     * All edits go into one tree, which is written once at the end. Errors while reading, setting
     * the DB values or saving propagate, while a failure in the disk space step is only logged.
     */
    protected void updateServerConfig() throws Exception {
        getStatusLine().setStatusText("update server config...");

        // die bestehende server.xml einlesen..
        RootElement rootElement = readServerConfig();
        // schreibe die DB informationen in die config
        if (InstallRunMode.isInstallMode())
            setServerConfigDB(rootElement);

        // nicht Windows-Spezifisches..
        updateServerConfig_NonWindows(rootElement);

        // Compared ignoring case, so "archiving" also matches.
        if ("Archiving".equalsIgnoreCase(getInstallType())) { // obsolete
            // services for
            // archiving
            // stations
            updateServerConfigArchivingStation(rootElement);
        }

        // An error here is only logged, and the edited config is still saved below.
        try {
            updateServerConfigFreeDiskSpaceCheck(rootElement);
        } catch (Exception e) {
            error("Unable to add free disk space notification for the database folder to the default status report services. "
                    + e);
        }

        // speichere die neue Config..
        saveServerConfig(rootElement);
    }

    /**
     * Enables the FreeSpaceCheck and the DataQuantityReport in the StatusReport services and adds a check for the
     * database folder to each of them.
     * 
     * @param rootElement
     */
    private void updateServerConfigFreeDiskSpaceCheck(RootElement rootElement) throws Exception
    {
        // Hole MySQL-Verzeichnis
        String mysqlFolder = "";
        try {
            mysqlFolder = getApplicationDirectory() + "db" + File.separator + "mysql";
            // A missing folder gets only a debug message; the check is still added with that path,
            // for example <appdir>db\mysql on Windows.
            if (!folderExists(mysqlFolder)) {
                debug("MySQL-Folder does not exist: " + mysqlFolder);
            }
        } catch (Exception e) {
            error("MySQL-Folder does not exist: " + mysqlFolder);
            return;
        }

        // The threshold comes from an installer property and defaults to 10%.
        String freeSpaceValue = getPropertyList().getProperty("com.fenvonor.install.diskspace.monitor.database", "10%");

        ConfigurationElement ce = rootElement.getChild("StatusReportServices"); // die
        // statusreportservices
        // setzen..
        ce = ce.getChild("FreeDiskSpaceCheck"); // der Freespace..
        // The attribute is added if absent; otherwise its first value is replaced. Either way
        // enabled ends up true.
        if (!ce.checkForAttribute("enabled")) {
            // enabled attribut ist nicht gesetzt
            ce.addAttribute("enabled", "true");
        } else {
            ce.setValueAtIndex("enabled", "true", 0);
        }

        ce = ce.getChild("FreeDiskSpaceMonitor"); // der FreeSpaceMonitor..
        ConfigurationElement db_check = new ConfigurationElement("Check", ce);
        db_check.addAttribute("name", "check database folder");
        db_check.addAttribute("folder", mysqlFolder);
        db_check.addAttribute("threshold", freeSpaceValue);

        // Both services receive matching Check entries named "check database folder" with the same
        // folder and threshold.
        ce.addChild(db_check);

        // Starts again from the root, because ce now points inside FreeDiskSpaceCheck.
        ce = rootElement.getChild("StatusReportServices"); // die
        // statusreportservices
        // setzen..
        ce = ce.getChild("DataQuantityReport"); // der DataQuantityReport..
        if (!ce.checkForAttribute("enabled")) {
            // enabled attribut ist nicht gesetzt
            ce.addAttribute("enabled", "true");
        } else {
            ce.setValueAtIndex("enabled", "true", 0);
        }

        ce = ce.getChild("FreeDiskSpaceMonitor"); // der FreeSpaceMonitor..
        ConfigurationElement db_check2 = new ConfigurationElement("Check", ce);
        db_check2.addAttribute("name", "check database folder");
        db_check2.addAttribute("folder", mysqlFolder);
        db_check2.addAttribute("threshold", freeSpaceValue);

        ce.addChild(db_check2);
    }

    /**
     * Sets the DB elements in the config file, if possible
     * 
     * @param rootElement
     */
    private void setServerConfigDB(RootElement rootElement) throws Exception {
        // Nun die DBURL Element suchen und die Config eintragen...
        ConfigurationElement ce = rootElement.getChild("DB");

        // A missing or unreadable URL is caught and treated like an empty one, which leads to
        // addAttribute instead of replacing the first value.
        String DBURL = null;

        try {
            DBURL = ce.getStringValue("URL");
        } catch (Exception e) {
        }

        JiveXCSDBSelectionForm dbselectionForm = (JiveXCSDBSelectionForm) getPanel("JiveXCSDBSelectionForm");

        // The URL comes from the selection panel, which must be registered under this name.
        String jdbcURL = dbselectionForm.getJDBC_URL();

        try {
            if (DBURL == null || DBURL.length() == 0)
                ce.addAttribute("URL", jdbcURL);
            else
                ce.setValueAtIndex("URL", jdbcURL, 0);
        } catch (Exception e) {
            error("Failed to configure URL attribute in section<DB> of server.xml");
            error(e);
        }

        try {
            // User is added as root without checking for an existing attribute; a failure is only
            // logged.
            ce.addAttribute("User", "root");
        } catch (Exception e) {
            error("Failed to configure User attribute in section<DB> in server.xml");
            error(e);
        }
    }

    /**
     * Each listed root attribute is set to false, and a failure on one is logged without stopping
     * the loop. ArchiveInformationServiceEnabled is then added as false, the enabled flag of
     * RestoreServices is cleared when that element exists, and RunAsDaemon is set to true.
     */
    private void updateServerConfigArchivingStation(RootElement rootElement) {
        // Diese Services auf disabled setzen
        String[] disabledElements = {"AutoDeleteServicesEnabled", "ClientCommunicationServicesEnabled",
                "DicomMoveSCUServicesEnabled", "DicomNotificationSCUServicesEnabled", "DicomPrintSCUServicesEnabled",
                "DicomQueryRetrieveSCPServicesEnabled", "DicomStorageSCPServicesEnabled", "DicomStorageSCUServicesEnabled",
                "DicomWorklistSCPServicesEnabled", "HL7SCPServicesEnabled", "HL7SCUServicesEnabled",
                "HTMLDistributionServiceEnabled", "NotificationServicesEnabled"};
        for (int n = 0; n < disabledElements.length; n++) {
            setArchivingStationConfigElement(rootElement, disabledElements[n], false);
        }

        // Ein neues Attribut einfügen
        rootElement.addAttribute("ArchiveInformationServiceEnabled", "false");

        if (rootElement.getChild("RestoreServices") != null) {
            ConfigurationElement restoreService = rootElement.getChild("RestoreServices");
            setArchivingStationConfigElement(restoreService, "enabled", false);
        }

        setArchivingStationConfigElement(rootElement, "RunAsDaemon", true);
    }

    private void updateServerConfig_NonWindows(RootElement rootElement) {
        // Add a daemon property if not running on windows..
        if (OSVersion.isWindows())
            return;
        // This also runs for Archiving installs, which set the same RunAsDaemon value again.
        setArchivingStationConfigElement(rootElement, "RunAsDaemon", true);
    }

    /**
     * Writes "true" or "false" as the first value of the attribute. Every failure is logged with
     * the archiving-station message, including for the non-Windows caller.
     */
    private void setArchivingStationConfigElement(ConfigurationElement configElement, String attribute, boolean enabled) {
        try {
            configElement.setValueAtIndex(attribute, String.valueOf(enabled), 0);
        } catch (Exception e) {
            error("Failed to switch off obsolete services for archiving station in server cfg:" + e, e);
        }
    }

    private RootElement readServerConfig() throws Exception {
        String configFolder = getApplicationDirectory() + "cfg";
        String serverCFG = configFolder + File.separator + "server.xml";

        // A missing server.xml throws here and stops the update before any edits.
        FileInputStream fis = new FileInputStream(new File(serverCFG));
        try {
            return new RootElement(fis, true);
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            fis.close();
        }
    }

    private void saveServerConfig(RootElement rootElement) throws Exception {
        String configFolder = getApplicationDirectory() + "cfg";
        String serverCFG = configFolder + File.separator + "server.xml";

        // just append backup and replace the xml
        File serverCFGNewFile = new File(serverCFG + ".new");
        // Writing to the .new file first leaves the original untouched if serialising fails.
        FileOutputStream fos = new FileOutputStream(serverCFGNewFile);
        try {
            // Attributes are separated by line breaks, and attribute lines are capped at 512.
            rootElement.setUseCRBetweenAttributes(true);
            rootElement.setMaxAttributeLineLength(512);
            rootElement.saveConfigurationFile(fos, "xml");
        } finally {
            fos.close();
        }

        // Copy the current file to a backp file...
        FileSystem.copyFile(serverCFG, serverCFG + ".bak");

        // Copy the new file over the original one
        FileSystem.copyFile(serverCFG + ".new", serverCFG);

        // delete temp File
        serverCFGNewFile.delete();
    }
}
