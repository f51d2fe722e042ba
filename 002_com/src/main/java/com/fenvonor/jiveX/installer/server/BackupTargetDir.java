/*
 * Backs up folders of a previous installation into a timestamped folder under the application
 * directory. The folders are license, docs, cfg, archiving/mediumaddons, resource_provider and
 * bin. Each activation going forward clears the shared static backup name, so a new
 * "<yyyyMMdd-HHmm><mode><packageVersion>/backup_old" folder is computed, and each backed-up folder
 * lands there under its relative name. secureRenameSubFolder moves or copies each folder through
 * renameOrCopyDirectory. It records the backup path in the property list and in
 * BackupFoldersMessage so later panels can find it. Per-instance flags keep a folder from being
 * backed up twice, and a failure in one folder does not stop the others. If docs was moved, the
 * program's Windows start-menu folders are removed afterwards.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.BackupFoldersMessage;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.runmode.RunModeUninstallTag;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.BorderLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * <p>
 * This panel creates a backup from license folder, docs folder, cfg folder,
 * addon folder, resource provider folder and bin folder. The backup dir is
 * <code>applicationDir + "/yyyyMMdd-HHmm" + runMode + packageVersion +
 * "/backup_old"</code>. Note: If an specific InstallerPanel wants a backup of
 * other folders/components, it may be added all files of these folder into the
 * Vector BackupFoldersMessage: i.e.,<br> <code>
 * BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( oldFolder.getPath());</code>
 * </p>
 *
 *
 */
public class BackupTargetDir extends VisusWizardPanel
        implements
        RunModeUpdateTag, //kann Updaen
        RunModeUninstallTag {

    public static final String PANEL_NAME = "BackupTargetDir";
    private Vector<String> binFolderKeepFile = new Vector<String>();	// file endings of bin folder files to keep
    /**
     * Selectors for the branch taken in secureRenameSubFolder. The values only need to be
     * distinct.
     */
    private static final int LICENSE_FOLDER = 2;
    private static final int CFG_FOLDER = 3;
    private static final int RESOURCEPROVIDER_FOLDER = 5;
    private static final int ADDON_FOLDER = 6;
    private static final int BIN_FOLDER = 7;
    private static final int DOCS_FOLDER = 8;
    // Backup-Folder (central place)
    private static File centralBackupParentDir;
    /**
     * Static, so every instance in the JVM writes into the same folder. It is recomputed by
     * initBackupDir as parent + name + "/backup_old".
     */
    private static File centralBackupDir; //hängt vom Installationsmodus ab (Install, Update)
    private static String centralBackupDirName;		// reset on every activation
    /**
     * Each flag is set before a backup is tried and cleared again if it fails. A later activation
     * of the same instance therefore retries only the folders that have not been backed up yet.
     */
    private boolean oldLicenseFolderRenamed = false;
    private boolean oldConfigFolderRenamed = false;
    private boolean oldDocsFolderRenamed = false;
    private boolean oldAddonFolderRenamed = false;
    private boolean oldResourceProviderFolderRenamed = false;
    private boolean oldBinFolderRenamed = false;
    // GUI
    InfoTextView componentTextArea = null;
    String panelTitleText = "";
    /**
     * Stays false while the backup runs. It also stays false if renameOldFolders throws, because
     * the lines that set it true and advance are then skipped.
     */
    private boolean isOk = true;

    /**
     * Initialize panel & GUI
     */
    public BackupTargetDir(PropertyList aPropertyList,
            Log aErrorLog) {
        super(aPropertyList,
                aErrorLog);
        this.binFolderKeepFile.add("ini");
        this.binFolderKeepFile.add("txt");
        this.binFolderKeepFile.add("bdt");
        this.binFolderKeepFile.add("bat");
        this.binFolderKeepFile.add("sh");
        // initTexts must run first, because initGUI uses panelTitleText as the panel title.
        this.initTexts();
        this.initGUI();
    }

    @Override
    public String getName() {
        return BackupTargetDir.PANEL_NAME;
    }

    /**
     * GUI
     */
    void initGUI() {
        this.setPanelTitle(this.panelTitleText);
        this.componentTextArea = new InfoTextView("");
        this.add(new JScrollPane(this.componentTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                BorderLayout.CENTER);
    }

    private void initTexts() {
        this.panelTitleText = "Saving data of the previous installation...";
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language is compared, so any German locale, whatever its country, gets the
        // German title.
        if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
            this.panelTitleText = "Sichere Daten der vorherigen Installation...";
        }
    }

    /**
     * Skips back to the previous panel when moving backwards.
     */
    @Override
    protected void setActive()
            throws Exception {
        if (this.movedBackwards()) {
            this.showPreviousPanel();
        } else {
            super.setActive();
        }
    }

    /*
     * Creates a new backup dir and moves the old folders into it.
     */
    @Override
    protected void setActiveThreadBody()
            throws Exception {
        this.isOk = false;	// reset

        this.componentTextArea.setText("");
        // A new timestamped name is forced on every forward activation, so repeated runs do not
        // reuse the name from an earlier run.
        this.newBackupDirName();

        //Rename old folders
        this.renameOldFolders();

        this.isOk = true;
        this.showNextPanel();
    }

    /**
     * Rename all old folders
     */
    private void renameOldFolders() throws Exception {
        // Each step runs even if an earlier one failed. caught keeps only the last failure;
        // earlier ones are only logged.
        Throwable caught = null;
        //Rename old license folder
        try {
            this.renameOldLicenseFolder();
        } catch (Throwable t) {
            this.logger.error("renameOldLicenseFolder failed:" + t, t);
            caught = t;
        }
        try {
            this.renameOldDocsFolder();
        } catch (Throwable t) {
            this.logger.error("renameOldDocsFolder failed:" + t, t);
            caught = t;
        }
        //Rename old config folder
        try {
            this.renameOldConfigFolder();
        } catch (Throwable t) {
            this.logger.error("renameOldConfigFolder failed:" + t, t);
            caught = t;
        }

        //Rename old addon folder
        try {
            this.renameOldAddonFolder();
        } catch (Throwable t) {
            this.logger.error("renameOldAddonFolder failed:" + t, t);
            caught = t;
        }

        //Backup old resource provider folder
        try {
            this.backupOldResourceProviderFolder();
        } catch (Throwable t) {
            this.logger.error("backup ProviderFolder failed:" + t, t);
            caught = t;
        }

        //Rename old bin folder
        try {
            this.renameOldBinFolder();
        } catch (Throwable t) {
            this.logger.error("renameOldBinFolder failed:" + t, t);
            caught = t;
        }
        // The failure is rethrown as an Error or an Exception depending on its type. This happens
        // before the start-menu cleanup, so any failure skips that cleanup.
        if (caught != null) {
            if (caught instanceof Error) {
                throw (Error) caught;
            }
            throw (Exception) caught;
        }

        // Remove entries from start menu
        if (this.oldDocsFolderRenamed) {
            // The flag is set only after a docs folder was found and moved or copied, in this or
            // an earlier activation.
            this.removeStartMenuEntries();
        }
    }

    /**
     * Removes the program's start menu entries of all users and of the current
     * user.
     */
    private void removeStartMenuEntries()
            throws Exception {
        // Reads the Windows shell-folder locations from the system and user preferences. When a
        // key is absent the value is null, and that side is skipped.
        String allUsersStartMenuFolder = this.getSystemPrefs().get("SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Shell Folders/Common Programs", null);
        String originalStartMenuFolder = this.getUserPrefs().get("SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Shell Folders/Programs", null);
        // Two submenus are removed in turn: first this fixed name, then the one given by the
        // packageName property.
        String programSubmenu = "JiveX [cs]";

        //remove the folder itself
        this.removeStartMenuEntries(allUsersStartMenuFolder, originalStartMenuFolder, programSubmenu);

        //also remove the submenu named after the package
        programSubmenu = this.getPropertyList().getProperty("packageName", "");
        this.removeStartMenuEntries(allUsersStartMenuFolder, originalStartMenuFolder, programSubmenu);
    }

    /**
     * Removes folder programSubmenu from both start menu folders
     */
    protected void removeStartMenuEntries(String allUsersStartMenuFolder,
            String originalStartMenuFolder, String programSubmenu) {
        //3a) remove from all users' start menu
        if (allUsersStartMenuFolder != null) {
            String path = niceNativePath(allUsersStartMenuFolder);
            this.debug("All Users Start Menu: " + path);
            //remove complete programSubmenu folder
            File destinationFolder = new File(path, programSubmenu);
            // Only existing directories are removed; a missing submenu is skipped without error.
            if (destinationFolder.isDirectory()) {
                FileSystem.removeDirectory(destinationFolder);
            }
        }
        //3b) remove from current user's start menu
        if (originalStartMenuFolder != null) {
            String path = niceNativePath(originalStartMenuFolder);
            this.debug("Current User's Start Menu: " + originalStartMenuFolder);
            File sourceFolder = new File(path, programSubmenu);
            if (sourceFolder.isDirectory()) {
                FileSystem.removeDirectory(sourceFolder);
            }
        }
    }

    /**
     * Initialize backup dir relative to the jivex app dir
     *
     */
    private void initBackupDir()
            throws UndefinedPropertyException {
        // The parent is fixed on the first call in the JVM. Later changes to the application
        // directory property do not move it.
        if (BackupTargetDir.centralBackupParentDir == null) {
            BackupTargetDir.centralBackupParentDir = new File(this.getApplicationDirectory());
        }
        if (BackupTargetDir.centralBackupDirName == null) {
            // folder name: current date plus run mode and package version
            BackupTargetDir.centralBackupDirName = new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date());
            if (InstallRunMode.isInstallMode()) {
                BackupTargetDir.centralBackupDirName += "install" + this.getPackageVersion();
            } else if (InstallRunMode.isUpdateMode()) {
                BackupTargetDir.centralBackupDirName += "update" + this.getPackageVersion();
            } else {
                // In neither mode, the name is only the timestamp and an error is logged; the
                // backup still goes ahead.
                this.error("warning: unsupported installrunmode");
            }
        }
        // The folder is not created here. The only directory creation in this class is the mkdirs
        // call in renameOrCopyDirectory's copy fallback.
        BackupTargetDir.centralBackupDir = new File(BackupTargetDir.centralBackupParentDir, BackupTargetDir.centralBackupDirName + "/backup_old");
    }
    //--------------------------------------------------------------------------
    // BackupFolder

    /*
     * Forces a new backup dir name.
     */
    private void newBackupDirName()
            throws UndefinedPropertyException {
        BackupTargetDir.centralBackupDirName = null;// ensures to get a new dir name each time
        this.initBackupDir();
    }

    @Override
    public boolean isOk() {
        return this.isOk;
    }

    //--------------------------------------------------------------------------
    // Folder Rename
    /**
     * Backs up archiving/mediumaddons and deletes the old folder afterwards.
     */
    private void renameOldAddonFolder()
            throws UndefinedPropertyException {
        // The addon folder is handled only if it exists; otherwise the flag stays false and
        // nothing is recorded.
        if (this.oldAddonFolderRenamed) {return;}	//Nur EInmal renamen!

        String relativeFolderName = "archiving/mediumaddons";
        File oldFolder = new File(this.getApplicationDirectory(), relativeFolderName);
        if (oldFolder.exists()) {
            this.oldAddonFolderRenamed = true;
            // The source is deleted only after the backup succeeded. After a rename it is already
            // gone, so the delete matters mainly after the copy fallback.
            if (!this.secureRenameSubFolder(relativeFolderName, BackupTargetDir.ADDON_FOLDER)) {this.oldAddonFolderRenamed = false;} else {
                BackupTargetDir.deleteFolder(oldFolder);    // remove the old addon folder
            }
        }
    }

    /**
     * Backs up the bin folder.
     */
    private void renameOldBinFolder()
            throws UndefinedPropertyException {
        if (this.oldBinFolderRenamed) {return;}	//Nur EInmal renamen!
        // Unlike the addon and resource_provider folders, there is no existence check. A missing
        // folder still goes through secureRenameSubFolder, which records its properties either
        // way.
        this.oldBinFolderRenamed = true;
        if (!this.secureRenameSubFolder("bin", BackupTargetDir.BIN_FOLDER)) {this.oldBinFolderRenamed = false;}
    }

    /**
     * Backs up the config folder.
     */
    private void renameOldConfigFolder()
            throws UndefinedPropertyException {
        if (this.oldConfigFolderRenamed) {return;}	// only once
        this.oldConfigFolderRenamed = true;
        if (!this.secureRenameSubFolder("cfg", BackupTargetDir.CFG_FOLDER)) {this.oldConfigFolderRenamed = false;}
    }

    private void renameOldDocsFolder()
            throws UndefinedPropertyException {
        if (this.oldDocsFolderRenamed) {return;}
        this.oldDocsFolderRenamed = true;
        if (!this.secureRenameSubFolder("docs", BackupTargetDir.DOCS_FOLDER)) {this.oldDocsFolderRenamed = false;}
    }

    private void renameOldLicenseFolder()
            throws UndefinedPropertyException {
        if (this.oldLicenseFolderRenamed) {return;}
        this.oldLicenseFolderRenamed = true;
        if (!this.secureRenameSubFolder("license", BackupTargetDir.LICENSE_FOLDER)) {this.oldLicenseFolderRenamed = false;}
    }

    /**
     * Copy ResourceProvider folder to backup
     */
    private void backupOldResourceProviderFolder()
            throws UndefinedPropertyException {

        if (this.oldResourceProviderFolderRenamed) {return;}	//Nur EInmal renamen!
        String folder = "resource_provider";
        File oldFolder = new File(this.getApplicationDirectory(), folder);
        if (oldFolder.exists()) {
            // resource_provider is always copied (mustCopy is true), so the original stays in the
            // application directory.
            this.oldResourceProviderFolderRenamed = true;
            if (!this.secureRenameSubFolder(folder, BackupTargetDir.RESOURCEPROVIDER_FOLDER)) {
                this.oldResourceProviderFolderRenamed = false;
            }
        }
    }

    //Rename/secure backup a folder (is with error-handling)
    private boolean secureRenameSubFolder(String folder, int folderType)
            throws UndefinedPropertyException {
        File oldFolder = new File(this.getApplicationDirectory(), folder);
        File renamedOldFolder = new File(BackupTargetDir.centralBackupDir, folder);
        this.debug("oldFolder: " + oldFolder);
        this.debug("renamedOldFolder: " + renamedOldFolder);
        // Only this value reflects success. The properties and the BackupFoldersMessage entry are
        // set even when renameOrCopyDirectory fails.
        boolean backupPerformedOK = false;
        // set flag if something (folder) was backuped
        switch (folderType) {
            case LICENSE_FOLDER:
                // For example, the license folder goes to <app>/<backup name>/backup_old/license.
                // That path is stored as previouslicensedir, and copypreviouslicense is set to
                // true for later panels.
                backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, false);
                this.getPropertyList().setProperty("com.fenvonor.install.previouslicensedir", renamedOldFolder.getPath());
                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
                this.getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviouslicense", true);
                break;
            case CFG_FOLDER:
                backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, false);
                this.getPropertyList().setProperty("com.fenvonor.install.previouscfgdir", renamedOldFolder.getPath());
                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
                this.getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviouscfg", true);
                break;
            case RESOURCEPROVIDER_FOLDER:
                backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, true);	// always copy
                this.getPropertyList().setProperty("com.fenvonor.install.previousresourceproviderdir", renamedOldFolder.getPath());
                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
                this.getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousresourceprovider", true);
                break;
            case ADDON_FOLDER:
                backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, false);
                this.getPropertyList().setProperty("com.fenvonor.install.previousaddondir", renamedOldFolder.getPath());
                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
                this.getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousaddon", true);
                break;
            // The docs folder sets no properties; it is only added to the backup list.
            case DOCS_FOLDER:
                backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, false);
                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
                break;
            // The bin case does nothing inside the switch. Its backup is handled by the block
            // below, using the same pattern as cfg.
            case BIN_FOLDER:
                break;
            // An unknown type only logs an error, and the method returns false.
            default:
                this.error("unhandled folderType " + folderType);
                break;
        }
        if (folderType == BackupTargetDir.BIN_FOLDER) {
            backupPerformedOK = BackupTargetDir.this.renameOrCopyDirectory(oldFolder, renamedOldFolder, false);
            this.getPropertyList().setProperty("com.fenvonor.install.previousbindir", renamedOldFolder.getPath());
            BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(renamedOldFolder.getPath());
            this.getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousbin", true);
        }
        return backupPerformedOK;
    }

    private boolean renameOrCopyDirectory(File oldFolder,
            File renamedOldFolder,
            boolean mustCopy) {
        boolean success = false;
        // A rename is tried first unless mustCopy is set; it moves the original away. If it fails,
        // the method creates the target with mkdirs and copies the tree, which leaves the original
        // in place.
        if (!mustCopy) {success = oldFolder.renameTo(renamedOldFolder);}
        if (!success) {
            try {
                renamedOldFolder.mkdirs();
                FileSystem.copyDirectory(oldFolder, renamedOldFolder);
                this.debug("  copied " + oldFolder + " to " + renamedOldFolder + " (because rename failed)");
                success = true;
            } catch (Exception e) {
                // A failed copy is logged and reported as false; no exception leaves this method.
                this.error("Backup of " + oldFolder + " failed:" + e, e);
            }
        } else {
            this.debug("  renamed " + oldFolder + " to " + renamedOldFolder);
        }
        return success;
    }

    // deletes a folder recursively
    private static void deleteFolder(File folder) {
        // Works depth-first, so each directory is emptied before it is deleted, since File.delete
        // removes only empty directories. Delete results are ignored, and a folder that cannot be
        // listed is only deleted directly.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    BackupTargetDir.deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        } // end if
        folder.delete();
    }

    /**
     * For unit testing purposes
     */
    public static void main(String args[]) {
        try {
            System.setProperty("debug", "true");
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]",
                    "JiveXCSStartService");
            // Test setup: the run is marked as having administrator privileges, and the panel runs
            // alone in a test frame.
            propertylist.setProperty("com.fenvonor.system.administratorprivilegs", "true");

            Log log = WizardPanelTestFrame.createLog();
            WizardPanel runsAsAppWarning = new BackupTargetDir(propertylist,
                    log);
            new WizardPanelTestFrame(new WizardPanel[]{runsAsAppWarning});
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
