package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The configuration for a Document Handler.<br>
 * This config extends the java.util.Properties class to offer some more
 * features as the core functions are modified to ignore case sensitivenes of
 * the property keys.
 */
public class DocumentHandlerConfig extends Properties {
    private static final long serialVersionUID = -22466146716L;
    /**
     * Maps each lower-cased key to the spelling first stored through setProperty. Keys added with
     * put() are not recorded and match only exactly.
     */
    private Map lowerCaseKeys = new HashMap();

    /**
     * Get a boolean value from the properties
     *
     * @param key The properties key
     * @param defaultValue The value which is returned if the propertie is not found in this properties
     *
     * @return The value or if the value is not found the defaultValue
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        // Exact key only. A String value counts as true only for "true" in any case. Any other
        // text gives false, not the default.
        if (containsKey(key) && this.get(key) instanceof Boolean) {
            return ((Boolean) this.get(key)).booleanValue();
        } else if (containsKey(key) && this.get(key) instanceof String) {
            return Boolean.valueOf((String) this.get(key)).booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Get a string value from the properties
     *
     * @param key The properties key
     * @param defaultValue The value which is returned if the propertie is not found in this properties
     *
     * @return The value or if the value is not found the defaultValue
     */
    public String getStringValue(String key, String defaultValue) {
        // The exact key is tried first, then any spelling through the lower-case map. Stored
        // non-String values are rendered with String.valueOf.
        if (containsKey(key)) {
            return String.valueOf(this.get(key));
        }
        if (lowerCaseKeys.containsKey(key.toLowerCase())) {
            return String.valueOf(this.get(lowerCaseKeys.get(key.toLowerCase())));
        }
        return defaultValue;
    }

    /**
     * Checks if an attribute is defined in this configuration.
     */
    public boolean checkForAttribute(String key) {
        // Keys StringTool does not accept are reported absent before toLowerCase could be called
        // on them.
        if (!StringTool.isDefined(key)) {
            return false;
        }
        return containsKey(key) || lowerCaseKeys.containsKey(key.toLowerCase());
    }

    /**
     * Set the property with the specified key to the given value. LowerCase keys will be added
     * to the map so they are available to get their value.<br>
     *
     * @param key Key
     * @param value The value to set
     * @return <code>null</code> if there was no property with the specified key <br> the old value of the property
     * @throws NullPointerException if the key is <code>null</code>
     */
    @Override
    public synchronized Object setProperty(String key, String value) {
        // The first spelling wins. After setProperty("Foo","a") and setProperty("FOO","b") both
        // entries exist, but getProperty("FOO") returns "a". A null key fails at toLowerCase.
        if (!containsKey(key) && !lowerCaseKeys.containsKey(key.toLowerCase())) {
            lowerCaseKeys.put(key.toLowerCase(), key);
        }
        return super.setProperty(key, value);
    }

    /**
     * @see java.util.Properties#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String key) {
        if (!StringTool.isDefined(key)) {
            return null;
        }
        // Any spelling resolves to the first recorded key, even one that exactly matches a later
        // spelling.
        if (lowerCaseKeys.containsKey(key.toLowerCase())) {
            key = (String) lowerCaseKeys.get(key.toLowerCase());
        }
        return super.getProperty(key);
    }

    /**
     * Get a integer value from the properties
     *
     * @param key The properties key
     * @param defaultValue The value which is returned if the propertie is not found in this properties
     *
     * @return The value or if the value is not found the defaultValue
     */
    public int getIntValue(String key, int defaultValue) {
        // Exact key only. A String that does not parse as an int yields the default.
        if (containsKey(key) && this.get(key) instanceof Integer) {
            return ((Integer) this.get(key)).intValue();
        } else if (containsKey(key) && this.get(key) instanceof String) {
            try {
                return Integer.valueOf(getProperty(key)).intValue();
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Getter for the String attribute names
     *
     * @return An Array of String with the configured attribute names
     */
    @SuppressWarnings("unchecked")
    public String[] getAttributeNames() {
        // Includes keys added with put(). The order follows the hash table, not insertion.
        List keyList = new ArrayList();
        Set keys = keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            keyList.add((String) iter.next());
        }
        return (String[]) keyList.toArray(new String[0]);
    }
}
