package com.fenvonor.jiveX.installer.util.prefs;

import com.fenvonor.jiveX.installer.VisusWizardPanel;

/**
 * For JiveX installers. Delegates to the system or user prefs and logs
 * each access to the wizard panel's debug output.
 */
public class InstallerPrefs implements Prefs {
    private Prefs prefs;

    private VisusWizardPanel wizardPanel;

    private boolean isSystemPrefs;

    public InstallerPrefs(VisusWizardPanel wizardPanel, boolean isSystemPrefs) {
        this.wizardPanel = wizardPanel;
        this.isSystemPrefs = isSystemPrefs;
        // The backend is chosen once. isSystemPrefs also picks the log prefix and the uninstaller
        // list.
        prefs = isSystemPrefs ? PrefsFactory.getSystemPrefs() : PrefsFactory.getUserPrefs();
    }

    /**
     * @throws PrefsChangeException
     */
    public String delete(String keyPath) throws PrefsChangeException {
        debug("delete", keyPath);
        return prefs.delete(keyPath);
    }


    /**
     * Retrieve an existing value from the registry.
     * 
     * @param keyPath
     *            SOFTWARE/.. or USR/... or SYSTEM/...
     * @param defaultValue
     *            - defaultValue
     * @return value if found, otherwise defaultValue
     * @throws PrefsChangeException
     */
    public String get(String keyPath, String defaultValue) throws PrefsChangeException {
        // Logging happens before delegation, so a call shows in the debug output even if it
        // throws.
        debug("get", keyPath + "," + defaultValue);
        return prefs.get(keyPath, defaultValue);
    }

    public String put(String keyPath, String value) throws PrefsChangeException {
        debug("put", keyPath + "," + value);
        return prefs.put(keyPath, value);
    }

    void debug(String cmd, String params) {
        // Example: get("SOFTWARE/x","d") on system prefs logs "registry.get(System:SOFTWARE/x,d)".
        wizardPanel.debug("registry." + cmd + "(" + (isSystemPrefs ? "System:" : "User:") + params + ")");
    }
    /**
     * Registers the key path for deletion by the custom uninstaller.
     */
    public void uninstallerDelete(String keyPath) {
        // Only registers the path with the custom uninstaller; nothing is deleted now.
        if( isSystemPrefs ) {
            wizardPanel.getCustomUninstaller().deleteSystemPrefs(keyPath);
        } else {
            wizardPanel.getCustomUninstaller().deleteUserPrefs(keyPath);
        }
    }
}
