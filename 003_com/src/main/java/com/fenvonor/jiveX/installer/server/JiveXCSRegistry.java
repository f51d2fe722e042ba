/*
 * Registry wizard step, enabled only on Windows. It writes the installation type under the
 * package/version registry key and deletes the old ServiceStatus and DatabaseVendor system prefs.
 * It then writes uninstall info and tells the uninstaller which files and folder to remove. When
 * images are not to be kept, it renames the previous image folder to the first free
 * "<images>.bak.<n>" name and reports it as a backup.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.BackupFoldersMessage;
import com.fenvonor.jiveX.installer.DICOMRegistry;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;

import java.io.File;

public class JiveXCSRegistry extends DICOMRegistry {
    public static final String PANEL_NAME = "JiveXCSRegistry";

    public JiveXCSRegistry(PropertyList pl, Log logger) {
        super(pl, logger);
        setEnabled(isWindows());
    }

    public String getName() {
        return PANEL_NAME;
    }

    protected void updateWindowsRegistry() throws Exception {

        // An undefined version or package name is only logged; the keys are then built with empty
        // segments.
        String packageName = "";
        String version = "";

        try {
            version = getPackageVersion();
        } catch (UndefinedPropertyException upe) {
            logger.debug("failed to get version:" + upe, upe);
        }

        try {
            packageName = getPackageName();
        } catch (UndefinedPropertyException upe) {
            logger.debug("failed to get package:" + upe, upe);
        }

        String installType = getInstallType();

        // key prefix of the package's system preferences
        String HKLM_PACKAGE = "Software/Visus-TT/" + packageName + "/";

        VisusUninstaller customUninstaller = getCustomUninstaller();

        // E.g. package "JiveX [cs]" and version V give
        // "HKEY_LOCAL_MACHINE\\Software\\Visus-TT\\JiveX [cs]\\V\\InstallationType".
        setRegistry("HKEY_LOCAL_MACHINE\\Software\\Visus-TT\\" + packageName + "\\" + version + "\\InstallationType", installType, -1);

        // remove old package entries
        customUninstaller.deleteSystemPrefs(HKLM_PACKAGE + "ServiceStatus");
        customUninstaller.deleteSystemPrefs(HKLM_PACKAGE + "DatabaseVendor");

        // Jetzt rufen wir writeUninstallInfo() auf
        writeUninstallInfo();

        // ---------------- und jetzt sagen wir dem deinstaller, welche Dateien er deinstallieren soll
        customUninstaller.deleteFile(appendPath(getApplicationDirectory(), "") + "VisusServer.dll");
        customUninstaller.deleteFile(appendPath(getApplicationDirectory(), "bin") + "VisusServer.dll");
        // auch das Verzeichnis loeschen (aber nur wenn es leer ist)
        customUninstaller.deleteDirIfEmpty(this.getApplicationDirectory());

        customUninstaller.append(getApplicationDirectory());

        uninstallRegKeys.removeAllElements();

        if (!getPropertyList().getBooleanProperty("com.fenvonor.install.keepimages", true)) {
            // "*error*" marks a missing property, so the rename is skipped when the previous image
            // folder is unknown or absent.
            String imagePath = getPropertyList().getProperty("com.fenvonor.install.previousimagedir", "*error*");
            if (!imagePath.equalsIgnoreCase("*error*") && folderExists(imagePath)) {
                // rename the old images folder to the first free <images>.bak.<n>
                File oldFile = new File(imagePath);
                if (oldFile.exists()) {
                    // Probes .bak.0, .bak.1, … in turn; if .bak.0 and .bak.1 exist, the folder
                    // becomes .bak.2. The loop stops at the first free name whether or not the
                    // rename succeeds, and a failure is only logged.
                    int n = 0;
                    while (true) {
                        File newFile = new File(imagePath + ".bak." + n);
                        if (!newFile.exists()) {
                            if (oldFile.renameTo(newFile)) {
                                logger.info("renamed '" + oldFile + "' to '" + newFile + "'");
                                BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList(newFile.toString());
                            } else {
                                logger.error("failed to rename '" + oldFile + "' to '" + newFile + "'");
                            }
                            break;
                        }
                        ++n;
                    }
                }
            }
        }
    }

}
