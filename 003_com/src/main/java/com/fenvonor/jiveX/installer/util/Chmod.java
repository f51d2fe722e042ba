/*
 * Runs the chmod command on a file or directory through Exec, on every platform except Windows.
 * Both public methods delegate to one private method, which checks the platform, then checks that
 * the file exists, then runs chmod on the file's bare name inside its parent directory. The
 * command gets a 10000 ms timeout, and a nonzero exit code is raised as an exception.
 */
package com.fenvonor.jiveX.installer.util;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Chmod {
    /**
     * Throws IOException if platform==Windows
     */
    private static void checkValidPlatform() throws IOException {
        if (OSVersion.isWindows()) {
            throw new IOException("chmod: platform not supported");
        }
    }
    
    /**
     * Adds -R, so a directory's contents change too; for example, mode "755" on /opt/app runs
     * "chmod -R 755 app" in /opt.
     */
    public static void chmodRecursive(File file, String chmodAttr, VisusWizardPanel wizard_panel) throws Exception {
        chmod(file, chmodAttr, true, wizard_panel);
    }

    public static void chmod(File file, String chmodAttr, VisusWizardPanel wizard_panel) throws Exception {
        chmod(file, chmodAttr, false, wizard_panel);
    }
        
    /**
     * Change the access rights on a file or directory
     */
    private static void chmod(File file, String chmodAttr, boolean recursive, VisusWizardPanel wizard_panel) throws Exception {
        checkValidPlatform();
        if (!file.exists()) 
            throw new FileNotFoundException(file.toString());
        // A file given by a bare relative name has no parent, so dir is null and Exec falls back
        // to user.dir.
        File dir = file.getParentFile();
        String fileName = file.getName();
        if (recursive) {
            String[] cmdArgs = {
                    "chmod", "-R", chmodAttr, fileName
            };
            Exec.exec(cmdArgs, dir, 10000, true, wizard_panel);
        } else {
            String[] cmdArgs = {
                    "chmod", chmodAttr, fileName
            };
            Exec.exec(cmdArgs, dir, 10000, true, wizard_panel);
        }
    }
}
