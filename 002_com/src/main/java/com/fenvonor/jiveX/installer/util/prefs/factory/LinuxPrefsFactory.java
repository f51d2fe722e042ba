package com.fenvonor.jiveX.installer.util.prefs.factory;

import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.jiveX.installer.util.prefs.PrefsFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * this is the properties file based implementation of the PrefsFactoryInterface
 *
 */
public class LinuxPrefsFactory implements Prefs, PrefsFactoryInterface {
    protected final static String APPLICATION_ID= "com.fenvonor.jivex";

    /**
     * the user preferences
     */
    private static Prefs userPrefs= null;
    /**
     * the system preferences
     */
    private static Prefs systemPrefs= null;
    /**
     * the preferences source
     */
    private String propertiesSrc;


    boolean propsModified= false;
    Properties props= null;

    /**
     * Fills the shared user and system instances on first use. This public instance gets no source
     * file; reading and writing go through the two static instances.
     */
    public LinuxPrefsFactory() {
        if (userPrefs == null) {
            // The paths come from this object's overridable getters, so a subclass decides the
            // file locations, but the stored instances are plain LinuxPrefsFactory objects.
            userPrefs = new LinuxPrefsFactory(getUserPrefsSrc());
        }
        if (systemPrefs == null) {
            systemPrefs = new LinuxPrefsFactory(getSystemPrefsSrc());
        }
    }

    private LinuxPrefsFactory(String propertiesSrc) {
        this.propertiesSrc= propertiesSrc;
    }

    /**
     * return the system properties source file
     */
    protected String getSystemPrefsSrc() {
        // Gives "/opt/.com.fenvonor.jivex.properties".
        return "/opt/." + APPLICATION_ID + ".properties";
    }

    /**
     * return the user properties source file
     */
    protected String getUserPrefsSrc() {
        // For user.home "/home/u" this gives "/home/u/.com.fenvonor.jivex.properties".
        return System.getProperty("user.home") + "/." + APPLICATION_ID + ".properties";
    }

    /**
     * get the user preferences
     * @return the user preferences
     */
    public Prefs getUserPrefs() {
        return userPrefs;
    }

    /**
     * get the system preferences
     * @return the system preferences
     */
    public Prefs getSystemPrefs() {
        return systemPrefs;
    }

    /**
     * get the value for the key keyPath returns the value or def if not found
     * @see com.fenvonor.jiveX.installer.util.prefs.Prefs#get(java.lang.String, java.lang.String)
     */
    public String get(String keyPath, String def) throws PrefsChangeException {
        synchronized (PrefsFactory.getSyncObject()) {
            try {
                // get, put and delete all normalize the key the same way, so "/Foo/Bar" and
                // "foo/bar" address one entry.
                return loadProps().getProperty(nomalizedKeyPath(keyPath), def);
            } catch (IOException e) {
                throw new PrefsChangeException(e.toString(),e);
            }
        }
    }

    /**
     * put the given key-value pair into the properties file
     * @return the old value or null if there was none
     */
    public String put(String keyPath, String value) throws PrefsChangeException {
        synchronized (PrefsFactory.getSyncObject()) {
            try {
                // Properties rejects a null value with a NullPointerException; setProperty returns
                // the previous value or null.
                String old= (String)loadProps().setProperty(nomalizedKeyPath(keyPath), value);
                // Writing an unchanged value leaves the flag false, so saveProps skips rewriting
                // the file.
                propsModified= !areEqual(old, value);
                saveProps();
                return old;
            } catch (IOException e) {
                throw new PrefsChangeException(e.toString(),e);
            }
        }
    }

    /**
     * create a normalized key which is lower case and starts without ony '/'
     * @param keyPath the input key
     * @return the normalized keypath which is lower case and starts without a '/'
     */
    private static String nomalizedKeyPath(String keyPath) {
        // Slashes are stripped before trimming, e.g. "//App/Key " becomes "app/key", but " /a"
        // keeps its slash.
        while (keyPath.startsWith("/")) {
            keyPath= keyPath.substring(1);
        }
        return keyPath.trim().toLowerCase();
    }

    /**
     * return true if the given Objects equals otherwise false
     */
    boolean areEqual(Object o1, Object o2) {
        // Null-safe comparison; two nulls count as equal.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    /**
     * delete the given key from the properties file
     * @return the value of the deleted key
     */
    @Override
    public String delete(String keyPath) throws PrefsChangeException {
        synchronized (PrefsFactory.getSyncObject()) {
            try {
                // Removing a missing key returns null, which leaves the flag false and skips the
                // write.
                String old= (String)loadProps().remove(nomalizedKeyPath(keyPath));
                propsModified= old != null;
                saveProps();
                return old;
            } catch (IOException e) {
                throw new PrefsChangeException(e.toString(),e);
            }
        }
    }

    /**
     * load the properties file into the internal properties instance
     * @return the properties
     * @throws IOException on failure
     */
    private Properties loadProps() throws IOException {
        // Loaded once per instance and then cached, so later edits to the file are not seen. A
        // missing file gives empty properties and is created on the first save.
        if (props == null) {
            props= new Properties();
            File file= new File(propertiesSrc);
            if (file.exists()) {
                FileInputStream in= new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        }
        return props;
    }

    /**
     * if properties had been modified than write the properties into the properties file.
     * @throws IOException
     */
    private void saveProps() throws IOException {
        // Does nothing unless the last put or delete actually changed a value.
        if ((props != null) && propsModified) {
            File parentFile= new File(propertiesSrc).getParentFile();
            // Parent directories are created as needed before the file is written.
            if (!parentFile.isDirectory()) {
                if (!parentFile.mkdirs()) {
                    throw new IOException("failed to craete directory '" + parentFile + "'");
                }
            }
            // The whole file is rewritten on every change, with a header naming the user and time.
            FileOutputStream out= new FileOutputStream(propertiesSrc);
            try {
                String comment= " created by " + System.getProperty("user.name") + " " + new Date().toString();
                props.store(out,comment);
            }
            finally {
                out.close();
            }
            // Cleared only after the store and close succeeded.
            propsModified= false;
        }
    }
}
