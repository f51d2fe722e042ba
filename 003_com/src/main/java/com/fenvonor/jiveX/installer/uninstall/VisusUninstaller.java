/*
 * Extends CustomUninstaller with helper methods. Each one passes its arguments to runThirdPartyApp
 * under a fixed command name: prefsDelete with "System" or "User" scope, removeScriptLine with the
 * script path and line, or tryExec.
 */
package com.fenvonor.jiveX.installer.uninstall;

import com.valbeza.JExpress.Installer.CustomUninstaller;

import java.io.File;

public class VisusUninstaller  extends CustomUninstaller {

    public void deleteSystemPrefs(String key){
        String[] args = {"System", key};
        runThirdPartyApp("prefsDelete", args);
    }

    public void deleteUserPrefs(String key){
        String[] args = {"User", key};
        runThirdPartyApp("prefsDelete", args);
    }

    public void removeScriptLine(File script, String line) {
        String[] args = { script.getPath(), line };
        runThirdPartyApp("removeScriptLine", args);
    }

    public void tryExec(String[] args){
        runThirdPartyApp("tryExec", args);
    }



}
