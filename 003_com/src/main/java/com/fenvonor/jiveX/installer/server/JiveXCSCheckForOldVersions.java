/*
 * Installer wizard panel for the server product that handles an earlier installation it has found.
 * It records the old application, image and offline directories as install properties, offers a
 * checkbox to keep the existing database, and stops or removes the old services. The constructor
 * gathers the directories and reads the old installation type from system preferences. initGUI
 * builds the checkbox, and setActiveThreadBody and updateCheckbox set its state. isOk starts a
 * background thread that runs removeAndStopServices, and updateConfig finally writes the checkbox
 * choice into the property list. The flags servicesRemoved and mySQLServiceHasBeenStopped are
 * written by that background thread and read from the wizard side.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.CheckForOldVersions;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JiveXCSCheckForOldVersions extends CheckForOldVersions {

    /**
     * Milliseconds passed to wait(). After removing the CS service or stopping MySQL the code
     * waits half of it (4950); once any service was affected it waits the full 9900.
     */
    public static final long SERVICE_SHUTDOWN_WAIT_TIME = 9900;

    /**
     * Property key set to "true" by removeCSService whenever an old CS service was found
     * installed.
     */
    public static final String PROP_PREVIOUS_INSTALL_HAD_SERVICE = "PROP_PREVIOUS_INSTALL_HAD_SERVICE";

    ServiceSupport service_support;
    String checkBoxKeepDatabaseText;
    JCheckBox checkBoxKeepDatabase;
    /**
     * True only when the preference InstallationType of the found version equals "Archiving",
     * ignoring case; it keeps the keep-database checkbox hidden.
     */
    boolean oldVersionWasArchivingStation;

    /**
     * Set only when removeAndStopServicesBody finishes without a stored exception; it stops isOk
     * and the body from running the service shutdown again.
     */
    private boolean servicesRemoved = false;

    /**
     * Cleared as the last step of the constructor; while it is true, updateCheckbox keeps the
     * checkbox hidden.
     */
    private boolean isConstructorRunning = true;
    /**
     * Becomes true after MySQL has been stopped, either on the non-NT path or by stopMySQLService.
     */
    private boolean mySQLServiceHasBeenStopped = false;

    public JiveXCSCheckForOldVersions(PropertyList properties, Log error_log) {
        super(properties, error_log);

        try {
            service_support = new ServiceSupport(this);

            // Prefixing with "" turns a null directory into the string "null" instead of passing
            // null on.
            String installedApplicationDir = niceNativePath("" + installed_version_info.getInstalledApplicationDir());
            // Both folder lookups call secureFindOldInstallDir themselves and return "" when no
            // old installation directory is known.
            String installedApplicationImageDir = getOldImageFolderConfig();
            String installedApplicationOfflineDir = getOldOfflineFolderConfig();

            getPropertyList().setProperty("com.fenvonor.install.previousinstalldir", installedApplicationDir);

            // default: no copy of old license
            getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviouslicense", false);

            // The image directory is recorded only when the folder exists, both in system
            // preferences and as an install property.
            if (folderExists(installedApplicationImageDir)) {
                String packageName = getPackageName();
                if (isDefined(packageName)) {
                    Prefs systemPrefs = this.getSystemPrefs();
                    // For package name JiveX the key becomes
                    // "Software/Visus-TT/JiveX/PreviousImageDir".
                    systemPrefs.put("Software/Visus-TT/" + packageName + "/"
                            + "PreviousImageDir", installedApplicationImageDir);
                }
                getPropertyList().setProperty("com.fenvonor.install.previousimagedir",
                        installedApplicationImageDir);
            }

            if (folderExists(installedApplicationOfflineDir)) {
                getPropertyList().setProperty("com.fenvonor.install.previousofflinedir",
                        installedApplicationOfflineDir);
            }
        } catch (Exception e) {
            // Any failure here is logged and construction continues, so the later properties may
            // simply be left unset.
            error(e);
        }

        this.oldVersionWasArchivingStation = false;
        try {
            // packageName stays "" if getPackageName fails, and the preference key then has an
            // empty package segment.
            String packageName = "";
            String installType = "Complete";
            String foundVersionString = installed_version_info.getInstalledVersionNumber();
            if (isDefined(foundVersionString)) {
                try {
                    packageName = getPackageName();
                } catch (UndefinedPropertyException upe) {
                    error("Unable to determine the setup package name: " + upe);
                }
                Prefs systemPrefs = this.getSystemPrefs();
                // With package JiveX and version 5.0 the key is
                // "Software/Visus-TT/JiveX/5.0/InstallationType"; a missing entry yields null,
                // which makes the Archiving test below false.
                installType = systemPrefs.get("Software/Visus-TT/" + packageName + "/" + foundVersionString + "/" + "InstallationType", null);
                this.oldVersionWasArchivingStation = "Archiving".equalsIgnoreCase(installType);
            }
            // Runs while isConstructorRunning is still true, so the checkbox stays hidden at this
            // point.
            updateCheckbox();
        } catch (Exception e) {
            error("Error while reading old installation type from registry: " + e);
        }

        isConstructorRunning = false;
    }

    @Override
    protected void setActiveThreadBody() throws Exception {
        // The uninstall button is detached before the base class activates the panel.
        disableUninstallButton();
        super.setActiveThreadBody();
        String foundVersionString = installed_version_info.getInstalledVersionNumber();
        if (isDefined(foundVersionString)) {
            secureFindOldInstallDir();
            updateCheckbox();
            // When the table update is marked impossible, the checkbox is hidden and uninstall is
            // enabled only if keep-database is unchecked; updateCheckbox has just selected it, so
            // uninstall stays disabled.
            if (getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false)) {
                uninstallButton.setEnabled(!checkBoxKeepDatabase.isSelected());
                checkBoxKeepDatabase.setVisible(false);
            }
        }
    }

    private void disableUninstallButton() {
        // Does nothing when uninstallButton is null; otherwise it removes the button from its
        // parent container and disables it.
        if (uninstallButton != null) {
            Container parent = uninstallButton.getParent();
            if (parent != null) {
                parent.remove(uninstallButton);
            }
            uninstallButton.setEnabled(false);
        }
    }

    @Override
    public boolean isOk() {
        boolean isOk = super.isOk();
        // Services are stopped only when the base check passes, an old installation directory is
        // known and servicesRemoved is still false.
        if (isOk && isDefined(oldInstallationFileRegister)) {
            if (!servicesRemoved) {
                // The thread runs asynchronously, so isOk returns before the services are stopped;
                // the thread is handed to VisusWizardPanel.setCurrentAction.
                Thread thread = new Thread("StopServices") {
                    public void run() {
                        try {
                            logger.info("started removeAndStopServices");
                            removeAndStopServices();
                        } catch (Throwable e) {
                            // ThreadDeath is rethrown so that a stopped thread still terminates;
                            // any other Throwable is reported through displayError.
                            if (e instanceof ThreadDeath) {
                                throw (ThreadDeath) e;
                            }
                            displayError("removeAndStopServices failed:" + e, e, null);
                        } finally {
                            logger.info("finished removeAndStopServices");
                        }
                    }
                };
                thread.start();
                VisusWizardPanel.setCurrentAction(thread);
            }
        }
        return isOk;
    }

    @Override
    protected void setButtonsEnabled(final boolean enabled) {
        super.setButtonsEnabled(enabled);
        if (checkBoxKeepDatabase != null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    checkBoxKeepDatabase.setEnabled(enabled);
                }
            };
            // In a silent install the checkbox is updated directly; otherwise the change is queued
            // on the Swing event thread.
            if (isSilentInstall()) {
                runnable.run();
            } else {
                SwingUtilities.invokeLater(runnable);
            }
        }
    }

    /**
     * Reads cfg/server.cfg and falls back to cfg/server.xml, parsed as XML. The result is
     * DB/ImagesDirectory, or the old directory plus "images" when that value cannot be read. It is
     * "" when no old installation is known, neither file exists or reading fails.
     */
    private String getOldImageFolderConfig() {
        String result = "";

        secureFindOldInstallDir();
        if (!isDefined(oldInstallationFileRegister)) {
            return result;
        }

        boolean isXML = false;
        String serverConfiguration = niceNativePath(oldInstallationFileRegister) + "cfg" + File.separator + "server.cfg";
        if (!fileExists(serverConfiguration)) {
            // versuch es mit server.xml
            serverConfiguration = niceNativePath(oldInstallationFileRegister) + "cfg" + File.separator + "server.xml";
            if (!fileExists(serverConfiguration)) {
                error("Both \"server.cfg\" and \"server.xml\" do not exist");
                return result;
            }
            isXML = true;
        }

        File f = new File(serverConfiguration);

        try {
            FileInputStream fis = new FileInputStream(f);
            try {
                RootElement rootConfig = new RootElement(fis, isXML);

                // If there is no DB element, ce is null and the getStringValue call below throws;
                // the catch then keeps the default images path.
                ConfigurationElement ce = rootConfig.getChild("DB");
                String imageDir = niceNativePath(oldInstallationFileRegister) + "images";
                try {
                    imageDir = ce.getStringValue("ImagesDirectory");
                } catch (Exception e) {
                    debug("failed to get ImagesDirectory from DB:" + e);
                    debug(e);
                }

                debug("imageDir: " + imageDir);

                result = imageDir;
            } finally {
                // Closes the stream even when parsing throws.
                fis.close();
            }
        } catch (Exception e) {
            error(e);
        }
        return result;
    }

    /**
     * Looks up TempFolderRoot under ArchiveServices/JIVEX_A1, defaulting to the old directory plus
     * "offline". The ImageReportServices/JIVEX_IR1 value is tried only when JIVEX_A1 exists but
     * reading its value throws.
     */
    private String getOldOfflineFolderConfig() {
        String result = "";

        secureFindOldInstallDir();
        if (!isDefined(oldInstallationFileRegister)) {
            return result;
        }

        String serverConfiguration = niceNativePath(oldInstallationFileRegister) + "cfg" + File.separator + "server.cfg";
        boolean isXML = false;
        if (!fileExists(serverConfiguration)) {
            // versuch es mit server.xml
            serverConfiguration = niceNativePath(oldInstallationFileRegister) + "cfg" + File.separator + "server.xml";
            if (!fileExists(serverConfiguration)) {
                error("Both \"server.cfg\" and \"server.xml\" do not exist");
                return result;
            }
            isXML = true;
        }

        File f = new File(serverConfiguration);

        try {
            String offlineDir = niceNativePath(oldInstallationFileRegister) + "offline";
            FileInputStream fis = new FileInputStream(f);
            try {
                RootElement rootConfig = new RootElement(fis, isXML);

                ConfigurationElement ce = rootConfig.getChild("ArchiveServices");
                if (ce != null) {
                    ce = ce.getChild("JIVEX_A1");
                }
                if (ce != null) {
                    try {
                        offlineDir = ce.getStringValue("TempFolderRoot");
                    } catch (Exception e) {
                        ce = rootConfig.getChild("ImageReportServices");
                        if (ce != null) {
                            ce = ce.getChild("JIVEX_IR1");
                        }
                        if (ce != null) {
                            try {
                                offlineDir = ce.getStringValue("TempFolderRoot");
                            } catch (ConfigurationException e1) {
                            } catch (Exception e1) {
                                logger.error(e1, e1);
                            }
                        }
                    }
                }

                debug("offlineDir: " + offlineDir);

                result = offlineDir;
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            logger.error(e + "", e);
        }
        return result;
    }

    @Override
    protected void initializeTexts() {
        // Sets the panel label, the update and reinstall messages and the checkbox label. initGUI
        // reads checkBoxKeepDatabaseText, so this must run before it for the checkbox to get its
        // label.
        super.initializeTexts();

        Properties props = getPropertyList();
        // Falls back to "JiveX" when the property packageName is absent.
        String package_name = props.getProperty("packageName", "JiveX");

        jExpressLabelText = "Detected Version";
        String hinweis = "\n\n"
                + "If you do not want to update this installation:\n"
                + " * please quit this installer, \n"
                + " * uninstall the software\n"
                + "   (including the database service) and\n"
                + " * rerun this installer for a new clean installation.\n"
                + "\n"
                + "If you choose not to update but to perform a new clean "
                + "installation the data and configuration of the previous "
                + "installation is NOT restored.";
        uninstallMsg = "Setup has detected an older Version of " + package_name + " on this computer." + hinweis;
        reinstallMsg = "Setup has detected an identical version of " + package_name + " on this computer." + hinweis;

        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language code is compared, so any German-language locale switches to the German
        // texts; every other language gets English.
        if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
            jExpressLabelText = "Installationshinweis";
            hinweis = "\n\n"
                    + "Wenn Sie diese Installation nicht aktualisieren wollen:\n"
                    + " * beenden Sie dieses Programmm,\n"
                    + " * deinstallieren Sie die gefundene Programmversion\n"
                    + "    (inklusive Datenbank Dienst)\n"
                    + " * und führen Sie eine  Neuinstallation durch.\n"
                    + "\n"
                    + "Altdaten und die vorherige Konfiguration werden bei einer Neuinstallation NICHT übernommen.";
            uninstallMsg = "Auf diesem System wurde eine frühere Version von " + package_name + " gefunden! " + hinweis;
            reinstallMsg = "Auf diesem System wurde eine identische Version von " + package_name + " gefunden!" + hinweis;
        }

        checkBoxKeepDatabaseText = "Keep current Database (recommended)";
        if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
            checkBoxKeepDatabaseText = "Aktuelle Datenbank beibehalten (empfohlen)";
        }
    }

    @Override
    protected void initGUI() throws Exception {
        super.initGUI();

        // The checkbox starts selected, which means the old database is kept.
        checkBoxKeepDatabase = new JCheckBox(checkBoxKeepDatabaseText, true);
        checkBoxKeepDatabase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only when the table update is marked impossible does unchecking keep-database
                // enable the uninstall button.
                if (getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false)) {
                    uninstallButton.setEnabled(!checkBoxKeepDatabase.isSelected());
                }
            }
        });

        JPanel p = new JPanel();
        BoxLayout layout = new BoxLayout(p, BoxLayout.X_AXIS);
        p.setLayout(layout);
        p.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        p.add(checkBoxKeepDatabase);
        // The panel is added under the name "Center", which a BorderLayout container places in its
        // center area.
        this.add("Center", p);

        updateCheckbox();
    }

    private void updateCheckbox() throws Exception {
        // The checkbox is selected whenever an old version number is found. It is visible only
        // after construction, when a version was found and the old install was not an archiving
        // station. For example, version 5.0 of type Complete gives selected and visible; type
        // Archiving gives selected but hidden.
        boolean foundOldVersion = isDefined(installed_version_info.getInstalledVersionNumber());
        boolean visible = isConstructorRunning ? false : !oldVersionWasArchivingStation && foundOldVersion;
        checkBoxKeepDatabase.setSelected(foundOldVersion);
        checkBoxKeepDatabase.setVisible(visible);
    }

    @Override
    protected void setGUIVisible() {
        super.setGUIVisible();

        // Unlike updateCheckbox, this shows the checkbox whenever the old install was not an
        // archiving station, even if no version was found.
        checkBoxKeepDatabase.setVisible(!oldVersionWasArchivingStation);
    }

    // ---------------------------------------------------------
    // funktionen zum anhalten und entfernen der services
    // ---------------------------------------------------------
    /**
     * removes and stops (and left the services unloaded from memory
     */
    protected void removeAndStopServices() throws Exception {
        // The shutdown-wait flag is set before any service is touched, on every platform.
        getPropertyList().setBooleanProperty("com.fenvonor.system.service.shutdown.wait", true);

        // Outside Windows NT, services are only stopped; servicesRemoved stays false, so each
        // accepted isOk starts this again.
        if (!isWindowsNT()) {
            debug("removeServices not executed for this platform.");
            service_support.stopCSService();
            service_support.stopMySqlService();
            mySQLServiceHasBeenStopped = true;
            return;
        }

        boolean ok = false;
        // The body is tried up to twice and each failure is only logged. If both fail, a third
        // call runs uncaught so its exception reaches the thread in isOk; after a success,
        // servicesRemoved makes further calls return at once.
        for (int n = 0; (n < 2) && !ok; n++) {
            try {
                removeAndStopServicesBody();
                ok = true;
            } catch (Exception e) {
                debug("removeAndStopServices failed#" + n + ":" + e);
            }
        }

        if (!ok) {
            removeAndStopServicesBody();
        }
    }

    private void removeAndStopServicesBody() throws Exception {
        if (!servicesRemoved) {
            // Runs in this order: stop the HTML service (errors logged), remove the CS service
            // (exception kept), stop MySQL, then wait. If nothing notifies this object, the waits
            // total up to 29700 ms (4950 + 9900 + 4950 + 9900).
            Exception caughtException = null;
            boolean csServiceRemoved = false;
            boolean htmlServiceStopped = false;

            try {
                htmlServiceStopped = stopHTMLService();
            } catch (Exception e) {
                logger.error(e);
            }

            try {
                csServiceRemoved = removeCSService();
                if (csServiceRemoved) {
                    synchronized (this) {
                        debug("waiting csServiceRemoved");
                        wait(SERVICE_SHUTDOWN_WAIT_TIME / 2); // 4950
                    }
                }
            } catch (Exception e) {
                // The CS failure is held back so MySQL is still stopped first; it is rethrown at
                // the end with servicesRemoved left false, so a retry repeats the whole sequence.
                caughtException = e;
            }

            // An exception from here, such as an interruption of its wait, propagates at once and
            // skips the later waits.
            boolean mysqlServiceRemoved = stopMySQLService();
            if (mysqlServiceRemoved) {
                synchronized (this) {
                    debug("waiting removeMySQLService");
                    wait(SERVICE_SHUTDOWN_WAIT_TIME / 2); // 4950
                }
            }

            boolean atLeastOneServiceRemoved = csServiceRemoved || htmlServiceStopped || mysqlServiceRemoved;
            if (atLeastOneServiceRemoved) {
                synchronized (this) {
                    debug("waiting atLeastOneServiceRemoved");
                    wait(SERVICE_SHUTDOWN_WAIT_TIME);
                }
            }
            if (caughtException != null) {
                throw caughtException;
            }
            servicesRemoved = true;
        }
    }

    /**
     * removes the CS Service (JiveX Server Service) if it is installed
     *
     * @return true when success and false if there was no old version is
     * installed (nothing to remove)
     * @throws Exception in case removing would have been necessary and failed.
     */
    private boolean removeCSService() throws Exception {
        boolean removed = false;

        // Does nothing and returns false when the service is not installed.
        if (service_support.isCSServiceInstalled()) {

            getPropertyList().setProperty(PROP_PREVIOUS_INSTALL_HAD_SERVICE, "true");

            String installedApplicationDir = niceNativePath(installed_version_info.getInstalledApplicationDir());

            if (!folderExists(installedApplicationDir)) {
                // A missing directory is only logged, and removal is still attempted with that
                // path.
                error(installedApplicationDir);
            }
            service_support.removeCSService(installedApplicationDir);

            // Checks again after removal; if the service is still installed, this counts as
            // failure and throws.
            if (service_support.isCSServiceInstalled()) {
                throw new Exception("Failed to remove CS Service");
            }
            removed = true;
        }

        return removed;
    }

    private boolean stopMySQLService() throws Exception {
        boolean stopped = false;

        // Returns true whenever the service is installed, even if stopping it threw; that error is
        // logged only at debug level, and the 9900 ms wait follows in both cases.
        if (service_support.isMySQLServiceInstalled()) {
            try {
                service_support.stopMySqlService();
            } catch (Exception e) {
                debug(e);
            }
            synchronized (this) {
                debug("waiting stop MySQLService()");
                wait(SERVICE_SHUTDOWN_WAIT_TIME);
            }
            stopped = true;
            mySQLServiceHasBeenStopped = true;
        }
        return stopped;
    }

    /**
     * True once stopMySQLService has handled an installed service or the non-NT branch has stopped
     * MySQL.
     */
    public boolean getMySQLServiceHasBeenStopped() {
        return this.mySQLServiceHasBeenStopped;
    }

    /**
     * stops the HTML Service on Windows if it is installed
     *
     * @return true if the stop was executed without error
     */
    private boolean stopHTMLService() throws Exception {
        boolean executedStopService = false;
        // Acts only on Windows with the HTML service installed. A failing stop is swallowed and
        // reported as false.
        if (OSVersion.isWindows() && service_support.isHTMLServiceInstalled()) {
            // klären ob es weitere Host OSes gibt, die keine Services haben

            try {
                service_support.stopHTMLService();
                executedStopService = true;
            } catch (Exception e) {
            }
        }
        return executedStopService;
    }

    @Override
    protected void updateConfig() throws Exception {
        super.updateConfig();
        // A known old installation directory becomes the default application directory.
        if (oldInstallDir != null) {
            getPropertyList().setProperty("defaultApplicationDirectory", oldInstallDir);
        }

        // Dereferences checkBoxKeepDatabase, so initGUI must have run before this.
        getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousdatabase",
                checkBoxKeepDatabase.isSelected());
    }

    /**
     * tries to fill the oldInstallationFileRegister with a non emtpy dir path
     * or leaves it empty/unInitialized
     * <p>
     */
    private void secureFindOldInstallDir() {
        try {
            // The previousinstalldir property is consulted only when reading or normalising the
            // installed directory throws.
            oldInstallationFileRegister = niceNativePath(installed_version_info.getInstalledApplicationDir());
        } catch (Exception e) {
            try {
                if (!isDefined(oldInstallationFileRegister)) {
                    oldInstallationFileRegister = getPropertyList().getProperty("com.fenvonor.install.previousinstalldir", "");
                }
            } catch (Exception e1) {
                debug(e1);
            }
        }
        // An empty value, or one starting with "null", is stored as null, which callers test
        // through isDefined.
        if (!isDefined(oldInstallationFileRegister) || oldInstallationFileRegister.startsWith("null")) {
            oldInstallationFileRegister = null;
        }
    }
}
