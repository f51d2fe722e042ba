/*
 * Carries the previous installation's configuration into a freshly installed one, as a wizard step
 * that runs in the background and then moves on to the next panel. On Windows it first copies
 * chosen CSNTService.ini settings from the old bin folder into the new one and restores three
 * MySQL batch files. On every platform it then walks the old cfg folder and handles each file by
 * its lowercase name. Files in filesToMerge are merged element by element into the new copy. Files
 * in filesToCheck are rewritten with corrected element names. Files in filesKeepOld are kept, and
 * the new copy is saved as an example. Any other file is copied over the new one. Each step is
 * gated by the mergeconfig and copyprevious* installer properties and first copies the new files
 * into a ".new" sibling folder.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.ModifiedFilesMessage;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.jvm.JVM3264ConfigPanel;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JiveXCSMergeConfigFiles extends VisusWizardPanel {
    public static final String PANEL_NAME = "JiveXCSMergeConfigFiles";

    /**
     * Merge identifier specs, keyed by lowercase file name; mergeConfigFile looks them up by the
     * old file's name and passes them unchanged to RootElement.mergeConfiguration.
     */
    static Map<String, String[]> mergeIdentifier = new Hashtable<String, String[]>();
    /**
     * Element names left out of the merge, keyed by lowercase file name; a non-empty entry selects
     * the mergeConfiguration overload that takes excludes.
     */
    static Map<String, String[]> mergeExcludes = new Hashtable<String, String[]>();

    /**
     * Maps an ini section to the setting names copied from the old CSNTService.ini; only settings
     * present in the old file are written.
     */
    static Hashtable<String, String[]> transferCSNTServiceIni = new Hashtable<String, String[]>();
    /**
     * Applied to both the old and the new tree before merging or rewriting, so elements renamed
     * between versions still match up.
     */
    static Map<String, String> configurationElementNameCorrections = new Hashtable<String, String>();
    static Set<String> filesToMerge = new HashSet<String>();
    static Set<String> filesToCheck = new HashSet<String>();
    static Set<String> filesKeepOld = new HashSet<String>();

    static {
        // the old version of these files is kept, the new one is saved as example
        filesKeepOld.add("webconfig20.xml");

        // All names in these sets are lowercase because lookups use File.getName().toLowerCase();
        // "Server.XML" therefore matches too.
        filesToMerge.add("server.xml");

        filesToMerge.add("server.cfg");
        filesToMerge.add("profile.xml");
        filesToMerge.add("globalvalues.xml");
        filesToMerge.add("log_cfg.xml");

        filesToCheck.add("processor.xml");
        filesToCheck.add("dicom.xml");

        mergeIdentifier.put("server.cfg", new String[]{"name", "AbstractSyntax", "oldValue", "path"});
        mergeIdentifier.put("server.xml", new String[]{"name", "AbstractSyntax", "oldValue", "path"});
        mergeIdentifier.put("webconfig.xml", new String[]{"name", "layout", "oldValue"});
        mergeIdentifier.put("dicom.xml", new String[]{"name", "rows&columns", "id", "value"});

        mergeIdentifier.put("globalvalues.xml", new String[]{"name", "value", "{DicomAttribute->tag}", "tag", "modality&studydescription"});
        mergeIdentifier.put("profile.xml", new String[]{"name&center&width&modality", "name", "{DicomAttribute->tag}",
                "tag", "modality&studydescription"});

        // element names excluded from merging
        mergeExcludes.put("profile.xml", new String[]{"SearchField", "ViewingSectionValue", "HangingProtocolConfiguration"});

        mergeExcludes.put("globalvalues.xml", new String[]{"ColumnName"});

        mergeExcludes.put("server.xml", new String[]{"AutoDeleteServices", "AcceptedSOPClasses"});
        mergeExcludes.put("server.cfg", new String[]{"AutoDeleteServices", "AcceptedSOPClasses"});

        // mapping old element name -> new element name
        configurationElementNameCorrections.put("ColumName", "ColumnName");
        configurationElementNameCorrections.put("WindowPreset", "WindowPresets");
        configurationElementNameCorrections.put("dispatchServer", "dispatcherServer");
        configurationElementNameCorrections.put("DispatchServer", "dispatcherServer");
        configurationElementNameCorrections.put("DispatcherServer", "dispatcherServer");
        configurationElementNameCorrections.put("CreateImageFlavours", "CreateImageFlavors");
        configurationElementNameCorrections.put("DeleteImageFlavours", "DeleteImageFlavors");
        configurationElementNameCorrections.put("Bindaddress", "BindAddress");
        configurationElementNameCorrections.put("Bindadress", "BindAddress");

        // below are settings which we will *always* transfer (and not ask the user)
        // if the user asked us to migrate the old ini file.
        // key: section name
        // values: setting name(s) for this section
        transferCSNTServiceIni.put("Service", new String[]{"StartType", "StartWaitTime", "StopWaitTime", "ProcessPriority", "RestartAfterFailure", "UserName", "Password"});
        transferCSNTServiceIni.put("Java", new String[]{"MemoryParameters", "CustomProperties"});
        transferCSNTServiceIni.put("System", new String[]{"ShutDownWithoutLogon", "ShutDownWaitTime"});

    }

    /**
     * Filled by initTexts, which the constructor must call before initGUI reads it.
     */
    String panelTitleText = "";

    public JiveXCSMergeConfigFiles(PropertyList pl, Log logger) {
        super(pl, logger);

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
        panelTitleText = "Updating previous configuration";

        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language is compared, so any German locale (de_DE, de_AT, de_CH) gets the
        // German title.
        if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
            // de
            panelTitleText = "Aktualisiere vorherige Konfiguration";
        }
    }

    protected void setActive() throws Exception {

        // When stepping back through the wizard, the panel passes straight to the previous one
        // instead of activating and repeating the work.
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }

    /**
     * This is where our background thread does it's work.
     */
    protected void setActiveThreadBody() throws Exception {

        // The ini and batch steps run only on Windows, and the cfg merge runs on every platform;
        // the next panel is shown only after all of them return without an exception.
        if (this.isWindows()) {
            windowsTransferOldIniFileSettings();
            windowsRestorePre45MySQLBatchfiles();
        }

        // merge old configuration with new config
        mergeOldConfigurationFiles();

        showNextPanel();

    }

    protected void setActiveThreadBodyFailed(Throwable cause) {
        // Display error during background thread operation.
        File appDir = null;
        // If the application directory can't be resolved, the error is still shown, with a null
        // folder.
        try {
            appDir = new File(getApplicationDirectory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        displayError("Failed to merge configuration files: " + cause, cause, appDir);
        setButtonsEnabled(true);
    }

    /**
     * Copies the settings listed in transferCSNTServiceIni, plus Service/Dependencies, from the
     * old CSNTService.ini into the new one. It then applies the RestartAfterFailure system
     * property if that is set. It returns early unless merging is enabled (default true) and a bin
     * backup was made (default false).
     */
    private void windowsTransferOldIniFileSettings() throws Exception {
        boolean mergeConfig = getPropertyList().getBooleanProperty("com.fenvonor.install.mergeconfig", true);

        if (!mergeConfig) {
            logger.info("Merging of configuration files disabled by user!");
            return;
        }

        boolean copyBackupBin = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousbin", false);
        if (!copyBackupBin) {
            logger.debug("Merging of configuration is enabled, but no backup of the old ini files was created.");
            return;
        }

        String oldBinPath = niceNativePath(getPropertyList().getProperty("com.fenvonor.install.previousbindir"), false);
        if (this.isWindows()) {
            oldBinPath = makeWindowsPath(oldBinPath, false);
        }
        // Plain concatenation, so this relies on the application directory string ending in a
        // separator, e.g. "C:\\App\\" gives "C:\\App\\bin".
        String newBinPath = getApplicationDirectory() + "bin";

        String newBinBackupPath = newBinPath + ".new";

        debug("oldBinPath: " + oldBinPath);
        debug("newBinPath: " + newBinPath);
        debug("newBinBackupPath: " + newBinBackupPath);

        // 1. make a backup copy of the new CSNTService.ini
        // before we start changing anything.
        File f = new File(newBinBackupPath);
        // The backup folder is created first, so the folderExists check below passes and the
        // untouched new ini is saved to bin.new before it is edited.
        f.mkdirs();

        if (folderExists(newBinBackupPath) && folderExists(newBinPath)) {
            FileSystem.copyFile(newBinPath + "\\CSNTService.ini", newBinBackupPath + "\\CSNTService.ini");
        }


        // 2. transfer settings from old bin (if it still exists)
        if (folderExists(oldBinPath) && folderExists(newBinPath)) {
            String oldIniFileName = oldBinPath + "\\CSNTService.ini";
            // Swaps the old bin prefix for the new one, e.g. "<oldBin>\\CSNTService.ini" becomes
            // "<newBin>\\CSNTService.ini".
            String newIniFileName = StringTool.replaceString(oldIniFileName, oldBinPath, newBinPath);

            IniFile oldIni = new IniFile(oldIniFileName);
            IniFile newIni = new IniFile(newIniFileName);

            // The JVM panel inspects the old ini before values are transferred; if it is missing,
            // only an error is logged and the transfer continues.
            JVM3264ConfigPanel jvmp = (JVM3264ConfigPanel) getPanel("JVM3264ConfigPanel");
            if (jvmp != null) {
                jvmp.checkPrevCSNTServiceIni(oldIni);
            } else {
                error("FAILED TO GET JVMSelectPanel!");
            }

            debug("Transferring values from " + oldIniFileName + " to " + newIniFileName);

            oldIni.setCachedState(false);
            newIni.setCachedState(false);

            newIni.setIgnoreEmptyLines(true);

            // Hashtable enumeration order is unspecified, so sections are visited in no fixed
            // order; this is harmless because each setting is written independently.
            Enumeration en = transferCSNTServiceIni.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();

                debug("[" + key + "]");

                String[] sectionProps = transferCSNTServiceIni.get(key);
                for (int i = 0; i < sectionProps.length; i++) {
                    // A null default tells "absent" apart from an empty value; absent settings
                    // keep the new file's value.
                    String oldPropVal = oldIni.getSetting(key, sectionProps[i], null);
                    if (oldPropVal != null) {
                        debug(sectionProps[i] + "=" + oldPropVal);
                        newIni.setSetting(key, sectionProps[i], oldPropVal);
                    }
                }

            }

            // "Dependencies" is always transferred, empty if the old file has none
            String oldPropVal = oldIni.getSetting("Service", "Dependencies", "");
            debug("[Service]Dependencies=" + oldPropVal);
            newIni.setSetting("Service", "Dependencies", oldPropVal);

            oldIni.flush();
            newIni.flush();

            ModifiedFilesMessage.getModifiedFilesMessage(this).addObjectToModifiedList(newIniFileName);
        }

        // Runs after the transfer, so this value overrides the one copied from the old ini.
        // Boolean.getBoolean is true only when the property equals "true" (ignoring case); any
        // other value writes "false".
        String cmd = "RestartAfterFailure";
        if (null != System.getProperty(cmd) && folderExists(newBinPath)) {
            boolean value = java.lang.Boolean.getBoolean(cmd);
            debug("patching csntservice.ini " + cmd + "=" + value);

            String iniFileName = newBinPath + "\\CSNTService.ini";
            IniFile iniFile = new IniFile(iniFileName);

            iniFile.setCachedState(false);
            iniFile.setIgnoreEmptyLines(true);
            iniFile.setSetting("Service", "RestartAfterFailure", (value ? "true" : "false"));

            iniFile.flush();
        }

    }

    /**
     * Copies each of the three batch files from the old bin backup only if it exists there as a
     * file and the new bin lacks it, so newer files are never overwritten.
     */
    private void windowsRestorePre45MySQLBatchfiles() throws UndefinedPropertyException, IOException {
        boolean copyBackupBin = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousbin", false);
        if (!copyBackupBin) {
            logger.debug("windowsRestorePre45MySQLBatchfiles: no bin backup");
            return;
        }
        String bakBinPath = getProperty("com.fenvonor.install.previousbindir", "");
        String newBinPath = getApplicationDirectory() + "bin";
        String[] restoreNames = {"db_mysql_check_only.bat", "db_mysql_dump.bat", "db_mysql_reload.bat"};
        // copy the batch files from the backup unless the new bin already has them
        for (String restoreName : restoreNames) {
            File srcFile = new File(bakBinPath, restoreName);
            File destFile = new File(newBinPath, restoreName);
            if (srcFile.isFile() && !destFile.exists()) {
                FileCopy.copy(srcFile, destFile);
            }
        }
    }

    /**
     * Walks the old cfg folder and routes each file by name to a merge, a rewrite, a keep-old or a
     * plain copy. First it copies the new cfg to cfg.new. Like the ini transfer, it needs
     * mergeconfig (default true) and copypreviouscfg (default false).
     */
    private void mergeOldConfigurationFiles() throws Exception {
        boolean mergeConfig = getPropertyList().getBooleanProperty("com.fenvonor.install.mergeconfig", true);

        if (!mergeConfig) {
            logger.info("Merging of configuration files disabled by user!");
            return;
        }

        boolean copyBackupCfg = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouscfg", false);
        if (!copyBackupCfg) {
            logger.debug("Merging of configuration is enabled, but no backup of the old configuration was created.");
            return;
        }

        String oldCfgPath = niceNativePath(getPropertyList().getProperty("com.fenvonor.install.previouscfgdir"), false);
        if (this.isWindows()) {
            oldCfgPath = makeWindowsPath(oldCfgPath, false);
        }

        String newCfgPath = getApplicationDirectory() + "cfg";

        String newCfgBackupPath = newCfgPath + ".new";

        debug("oldCfgPath: " + oldCfgPath);
        debug("newCfgPath: " + newCfgPath);
        debug("newCfgBackupPath: " + newCfgBackupPath);

        File f = new File(newCfgBackupPath);
        // The full new cfg is copied to cfg.new before any file in it is overwritten or merged.
        f.mkdirs();

        if (folderExists(newCfgBackupPath) && folderExists(newCfgPath)) {
            FileSystem.copyDirectory(newCfgPath, newCfgBackupPath);
        }

        if (folderExists(oldCfgPath) && folderExists(newCfgPath)) {
            FileIterator it = new FileIterator(new File(oldCfgPath), true, true);

            while (it.hasNext()) {
                File oldConfigFile = it.nextFile();
                String oldConfigFileName = oldConfigFile.getAbsolutePath();
                // The new path is made by replacing the old cfg prefix with the new one, so
                // subfolder structure is kept.
                String newConfigFileName = StringTool.replaceString(oldConfigFileName, oldCfgPath, newCfgPath);
                String oldCfgNameToLower = oldConfigFile.getName().toLowerCase();
                // below are the files which will be merged or only simply overwritten

                if (filesToMerge.contains(oldCfgNameToLower)) {
                    mergeOldConfigurationFiles_fileToMerge(oldConfigFile, newConfigFileName);
                } else if (!filesKeepOld.contains(oldCfgNameToLower)) {
                    if (filesToCheck.contains(oldCfgNameToLower)) {
                        copyConfigFileWithOverwrite(oldConfigFileName, newConfigFileName);
                    } else {
                        // simply overwrite new config file with old
                        FileCopy.copy(oldConfigFileName, newConfigFileName, true);
                    }
                } else if (filesKeepOld.contains(oldCfgNameToLower)) {
                    // save the new file as example and keep the old one
                    String xmplFileName = newConfigFileName + "_" + (getPackageVersion() + "").replace('.', '_') + ".exmpl";
                    FileCopy.copy(newConfigFileName, xmplFileName, true);
                    FileCopy.copy(oldConfigFileName, newConfigFileName, true);
                }
            }
        }
    }

    /**
     * Merges one old file into its new counterpart. Exceptions are logged and swallowed so the
     * remaining files are still processed. If no counterpart exists, the old file is not copied at
     * all, except that server.cfg falls back to a server.xml in the same folder.
     */
    private void mergeOldConfigurationFiles_fileToMerge(File oldConfigFile, String newConfigFileName) {
        File newConfigFile = new File(newConfigFileName);
        if (newConfigFile.exists()) {
            try {
                mergeConfigFile(oldConfigFile, newConfigFile, false);
            } catch (Exception e) {
                error("Problem during config file merge operation of config files " + oldConfigFile + " (old) and " + newConfigFile + " (new): " + e);
                e.printStackTrace();
            }
        } else {
            if (newConfigFileName.toLowerCase().endsWith("server.cfg")) {
                // we check if server.cfg became a server.xml
                // if yes use this file
                newConfigFileName = newConfigFileName.substring(0, newConfigFileName.length() - 3);
                newConfigFileName = newConfigFileName + "xml";
                newConfigFile = new File(newConfigFileName);
                if (newConfigFile.exists()) {
                    try {
                        mergeConfigFile(oldConfigFile, newConfigFile, false);
                    } catch (Exception e) {
                        error("Problem during config file merge operation of config files " + oldConfigFile + " (old) and " + newConfigFile + " (new): " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Parses source (as XML when its last three characters are "xml"), applies the name
     * corrections, and writes the result over target in target's format. processor.xml is written
     * with one attribute per line and lines of at most 512 characters.
     */
    private void copyConfigFileWithOverwrite(String source, String target) throws Exception {
        String fileTypeSource = source.substring(source.length() - 3);
        String fileTypeTarget = target.substring(target.length() - 3);
        debug("Checking file " + source + " during copy process to target " + target);

        debug("fileType is " + fileTypeTarget);

        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = new FileOutputStream(target, false);
        RootElement rootConfigSource = new RootElement(fis, (fileTypeSource.equalsIgnoreCase("xml")));

        rootConfigSource.correctConfigurationNames(configurationElementNameCorrections);

        if (source.toLowerCase().endsWith("processor.xml")) {
            rootConfigSource.setUseCRBetweenAttributes(true);
            rootConfigSource.setMaxAttributeLineLength(512);
        }

        rootConfigSource.saveConfigurationFile(rootConfigSource, fos, fileTypeTarget, true, true, false, false);

        fos.close();
        fis.close();

    }

    /**
     * The old tree (mergeFrom) absorbs the new tree and becomes the result, which is written in
     * mergeInto's format to "<mergeInto>.new" and then copied over mergeInto. The type is taken
     * from the last three path characters, and only xml and cfg are accepted. The only caller
     * passes overwriteTags as false.
     */
    private void mergeConfigFile(File mergeFrom, File mergeInto, boolean overwriteTags) throws Exception {
        String fileTypeFrom = mergeFrom.getAbsolutePath().substring(mergeFrom.getAbsolutePath().length() - 3);
        String fileTypeTo = mergeInto.getAbsolutePath().substring(mergeInto.getAbsolutePath().length() - 3);

        // die unterstuetzten dateitypen muessen explizit aufgelistet werden
        if (!(fileTypeFrom.equalsIgnoreCase("xml") || fileTypeFrom.equalsIgnoreCase("cfg"))) {
            throw new IOException("Unsupported file type for merge op of config files: " + fileTypeFrom);
        }
        if (!(fileTypeTo.equalsIgnoreCase("xml") || fileTypeTo.equalsIgnoreCase("cfg"))) {
            throw new IOException("Unsupported file type for merge op of config files: " + fileTypeTo);
        }
        debug("Merging file " + mergeFrom.getAbsolutePath() + " with " + mergeInto.getAbsolutePath());
        debug("fileType is " + fileTypeTo);

        String tempMergeTarget = mergeInto.getAbsolutePath() + ".new";

        FileInputStream fisMergeFrom = new FileInputStream(mergeFrom);
        FileInputStream fisMergeInto = new FileInputStream(mergeInto);
        FileOutputStream fosTempMergeTarget = new FileOutputStream(tempMergeTarget);
        RootElement rootConfigMergeFrom = new RootElement(fisMergeFrom, fileTypeFrom.equalsIgnoreCase("xml"), false);
        RootElement rootConfigMergeInto = new RootElement(fisMergeInto, fileTypeTo.equalsIgnoreCase("xml"), false);

        // Checked on the old tree before the corrections and the merge, so it reflects whether the
        // old installation had this attribute.
        boolean attrib_UseDCMPatName_present = rootConfigMergeFrom.checkForAttribute("UseDicomPatientsName");

        rootConfigMergeFrom.correctConfigurationNames(configurationElementNameCorrections);
        rootConfigMergeInto.correctConfigurationNames(configurationElementNameCorrections);

        ConfigurationElement[] duplicateEntries = null;

        boolean isServerXML = mergeInto.getAbsolutePath().toLowerCase().endsWith("server.xml");

        // For server.xml, merging is limited to depth 1. Duplicate first-level entries in the old
        // tree are removed before the merge and appended back afterwards, so the merge doesn't
        // collapse them.
        if (isServerXML) {
            rootConfigMergeInto.setUseCRBetweenAttributes(true);
            rootConfigMergeInto.setMaxAttributeLineLength(512);

            rootConfigMergeFrom.setUseCRBetweenAttributes(true);
            rootConfigMergeFrom.setMaxAttributeLineLength(512);
            rootConfigMergeFrom.setMaxMergeDepth(1);

            duplicateEntries = rootConfigMergeFrom.extractDuplicatesOnLevelOne();
        }

        String[] mergeIDs = mergeIdentifier.get(mergeFrom.getName().toLowerCase());
        String[] mergeExclds = mergeExcludes.get(mergeFrom.getName().toLowerCase());
        // Picks the mergeConfiguration overload by whether identifiers and excludes are non-empty;
        // a null or empty array counts as absent.
        if ((mergeIDs != null) && (mergeIDs.length > 0)) {
            if ((mergeExclds != null) && (mergeExclds.length > 0)) {
                rootConfigMergeFrom.mergeConfiguration(rootConfigMergeInto, overwriteTags, mergeIDs, true, true, mergeExclds);
            } else {
                rootConfigMergeFrom.mergeConfiguration(rootConfigMergeInto, overwriteTags, mergeIDs, true, true);
            }
        } else {
            if ((mergeExclds != null) && (mergeExclds.length > 0)) {
                rootConfigMergeFrom.mergeConfiguration(rootConfigMergeInto, overwriteTags, true, mergeExclds);
            } else {
                rootConfigMergeFrom.mergeConfiguration(rootConfigMergeInto, overwriteTags, true);

            }
        }

        // rootConfigMergeFrom now modified and containing parts of mergeInto

        // re-add the duplicate entries extracted before merging
        if (duplicateEntries != null && duplicateEntries.length > 0) {
            for (int i = 0; i < duplicateEntries.length; i++) {
                rootConfigMergeFrom.addChild(duplicateEntries[i]);
            }
        }

        if (isServerXML) {
            // An old server.xml without UseDicomPatientsName gets the value "false" at index 0,
            // whatever the new file carried.
            if (!attrib_UseDCMPatName_present) {
                // set UseDicomPatientsName to false if the attribute was not present before
                rootConfigMergeFrom.setValueAtIndex("UseDicomPatientsName", "false", 0);
            }
        }

        rootConfigMergeFrom.saveConfigurationFile(rootConfigMergeFrom, fosTempMergeTarget, fileTypeTo, true, true, false, false);

        // All streams are closed before the original is removed and replaced. If removing the temp
        // file fails, deleteOnExit removes it when the JVM exits.
        fosTempMergeTarget.close();
        fisMergeFrom.close();
        fisMergeInto.close();

        FileSystem.removeFile(mergeInto.getAbsolutePath());
        FileCopy.copy(tempMergeTarget, mergeInto.getAbsolutePath(), true);
        FileSystem.removeFile(tempMergeTarget);
        new File(tempMergeTarget).deleteOnExit();

        ModifiedFilesMessage.getModifiedFilesMessage(this).addObjectToModifiedList(mergeInto.getAbsolutePath());

    }

    /**
     * For testing.
     */
    public static void main(String[] args) throws Exception {
        // Test harness: sets the same properties a real install would, then runs this panel
        // followed by ModifiedFilesMessage.
        System.setProperty("debug", "true");

        SetupPanelTester app = new SetupPanelTester();
        PropertyList plist = app.getPropertyList();

        plist.setProperty("com.fenvonor.install.mergeconfig", "true");

        plist.setProperty("com.fenvonor.install.copypreviouscfg", "true");

        plist.setProperty("com.fenvonor.install.previouscfgdir", "T:\\Tester\\temp\\merge_test\\cfg.old");
        plist.setProperty("com.fenvonor.install.mergeconfig", "true");

        plist.setProperty("com.fenvonor.install.copypreviousbin", "true");

        plist.setProperty("com.fenvonor.install.previousbindir", "T:\\Tester\\temp\\merge_test\\bin.old");

        plist.setProperty("applicationDirectory", "T:\\Tester\\temp\\merge_test");
        plist.setProperty("packageName", "JiveX [cs]");

        app.addPanelClass(JiveXCSMergeConfigFiles.class);
        app.addPanelClass(ModifiedFilesMessage.class);

        app.start();
    }

}
