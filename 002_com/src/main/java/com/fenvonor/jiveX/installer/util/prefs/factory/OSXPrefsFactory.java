/*
 * Keeps the inherited properties-file store, changing only file paths; the inherited constructor
 * calls these overrides only while the shared static stores are still null.
 */
package com.fenvonor.jiveX.installer.util.prefs.factory;

public class OSXPrefsFactory extends LinuxPrefsFactory {

    @Override
    protected String getSystemPrefsSrc() {
        // Gives "/Library/Preferences/com.fenvonor.com.fenvonor.jivex.properties".
        return "/Library/Preferences/com.fenvonor."  + APPLICATION_ID + ".properties";
    }

    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.installer.util.prefs.factory.LinuxPrefsFactory#getUserPrefsSrc()
     */
    @Override
    protected String getUserPrefsSrc() {
        // Same user file as the inherited method.
        return System.getProperty("user.home") + "/." + APPLICATION_ID + ".properties";
    }

}
