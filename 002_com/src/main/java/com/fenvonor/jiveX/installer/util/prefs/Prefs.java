package com.fenvonor.jiveX.installer.util.prefs;

/**
 * Key paths are '/'-separated. The file-based implementation lower-cases the whole path, while the
 * registry one uses the last segment as the value name and the rest as the key.
 */
@Deprecated
public interface Prefs {
    /**
     *
     * @param keyPath the key we want to get the value
     * @param def the default value used if the key was not found
     * @return the value if found or the default value
     * @throws PrefsChangeException
     */
    @Deprecated
    String get(String keyPath, String def) throws PrefsChangeException;
    /**
     *
     * @param keyPath the key we want to add/update
     * @param value the value to set
     * @return the old value or null if not already existing
     * @throws PrefsChangeException
     */
    @Deprecated
    String put(String keyPath, String value) throws PrefsChangeException;
    /**
     *
     * @param keyPath the key to remove
     * @return the old value
     * @throws PrefsChangeException
     */
    @Deprecated
    String delete(String keyPath) throws PrefsChangeException;
}
