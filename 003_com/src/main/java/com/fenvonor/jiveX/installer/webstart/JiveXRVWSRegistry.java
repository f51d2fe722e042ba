/*
 * Installer step that registers the jnlp file type and MIME type in the Windows registry when the
 * HTTP server was installed successfully, then records uninstall information. If the HTTP server
 * folder exists, it also schedules removal of that folder's jivex subfolder and passes the
 * application directory to the custom uninstaller. Each group of registry writes is tried on its
 * own, and a failure there is only logged as a warning.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.DICOMRegistry;

/**
 * Adds mime type jnlp to the registry.
 * This handles registry changes for Uninstall as well.
 */
public class JiveXRVWSRegistry extends DICOMRegistry {

    
    /**
     * Returned by getName, so this is the name the wizard knows this panel by.
     */
    public static final String PANEL_NAME = "JiveXCSRegistry";

    public JiveXRVWSRegistry( PropertyList properties, Log errorLog ) {
        super( properties, errorLog );
    }

    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#getName()
     */
    public String getName() {
        return PANEL_NAME;
    }    

    protected void updateWindowsRegistry() throws Exception {
        boolean webserverInstallationPerformed = getPropertyList().getBooleanProperty(
                                                    "com.fenvonor.install.httpserver.success", false);

        // Without a successful server installation the MIME entries are skipped, but the uninstall
        // info is still written.
        if(webserverInstallationPerformed){
            updateWindowsRegistryJNLPMimeType();
        }
        writeUninstallInfo();
        /* clean up the jiveX Directory on uninstall */
        String destinationFolder =
            getPropertyList().getProperty(
                "com.fenvonor.install.httpserver.home",
                "");
        // Only an existing server folder gets its jivex subfolder scheduled for deletion on
        // uninstall.
        if (folderExists(destinationFolder) ){
            CustomUninstaller customUninstaller = getCustomUninstaller();
            customUninstaller.deleteDirTree(appendPath(destinationFolder, "jivex"));            
            customUninstaller.append(getApplicationDirectory());
        }
        // Empties the inherited uninstallRegKeys list once the uninstall info has been written.
        uninstallRegKeys.removeAllElements();
    }
    
    /**
     * add Java(TM) Webstart Filetype 
     */
    private void updateWindowsRegistryJNLPMimeType() {
        // Separate try blocks keep one failed write from skipping the others; inside a block, a
        // failure skips the write that follows it.
        try {
            // HKEY_CLASSES_ROOT\MIME\Database\Content Type\application/x-java-jnlp-file\Extension .jnlp REG_SZ
            setRegistry("HKEY_CLASSES_ROOT\\MIME\\Database\\Content Type\\application/x-java-jnlp-file\\Extension", ".jnlp", -1);            
        } catch (Exception e) {
            logger.warn(e,e);
        }        
        try {
            // The same key is written under HKEY_LOCAL_MACHINE\SOFTWARE\Classes, the machine-wide
            // store that HKEY_CLASSES_ROOT merges into its view.
            setRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\MIME\\Database\\Content Type\\application/x-java-jnlp-file\\Extension", ".jnlp", -1);
        } catch (Exception e) {
            logger.warn(e,e);        
        }

        try {
            // HKEY_CLASSES_ROOT\.jnlp Content Type application/x-java-jnlp-file
            // HKEY_CLASSES_ROOT\.jnlp  JNLPFile
            setRegistry("HKEY_CLASSES_ROOT\\.jnlp\\Content Type", "application/x-java-jnlp-file", -1);
            setRegistry("HKEY_CLASSES_ROOT\\.jnlp\\",            "JNLPFile",    -1);

        } catch (Exception e) {
            logger.warn(e,e);
        }

        try {        
            setRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.jnlp\\Content Type",   "application/x-java-jnlp-file",         -1);                                               
            setRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.jnlp\\",              "JNLPFile",    -1);
        } catch (Exception e) {
            logger.warn(e,e);
        }

        // A per-user entry under HKEY_CURRENT_USER, so it applies only to the account running the
        // installer.
        try {
            // add javaws.exe to list of opened with programs 
            // Value Name: a, Value Type: REG_SZ, Value Data: javaws.exe 
            setRegistry("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\.jnlp\\OpenWithList\\a", "javaws.exe", -1);            
        } catch (Exception e) {
            logger.warn(e,e);        
        }

    }
}
