package com.fenvonor.jiveX.installer.osx.util;

import com.fenvonor.tools.core.io.DirectoryRemover;

import java.io.File;
import java.io.IOException;

/**
 * Helper class to interact with OS-X' system starter.
 *
 * Usage example to deactivate a service command:
 * <pre>
 * SystemStarterConfigurator starter = new SystemStarterConfigurator("visusHCore");
 * starter.setEnabled(false);
 * </pre>
 *
 * Or uninstalls the startup item:
 * <pre>
 * SystemStarterConfigurator starter = new SystemStarterConfigurator("visusHCore");
 * starter.uninstall();
 * </pre>
 *
 */
public class SystemStarterConfigurator {

    private MacHostconfigEditor macHostconfigEditor;
    private String serviceName;
    private String startupItemDir;
    private String hostfilePropertyName;

    /**
     * @param serviceName Symbolic name of the service.
     *                    Its upper-case form also gets used as hostfilePropertyName.
     */
    public SystemStarterConfigurator(String serviceName) throws IOException {
        // A null serviceName throws NullPointerException at toUpperCase() here, before
        // assertDefined runs. The property name is the upper-cased service name, e.g. "visusHCore"
        // becomes "VISUSHCORE".
        this(serviceName, "/System/Library/StartupItems", serviceName.toUpperCase());
    }


    /**
     * @param serviceName Symbolic name of the service.
     *                    Its upper-case form also gets used as hostfilePropertyName.
     * @param startupItemDir The location where the startup item's service folder is located.
     */
    public SystemStarterConfigurator(String serviceName, String startupItemDir) throws IOException {
        this(serviceName, startupItemDir, serviceName.toUpperCase());
    }

    /**
     * @param serviceName Symbolic name of the service.
     * @param startupItemDir The folder where the service's start command is located.
     *                       Note that OS-X' startup items are located like that:
     *                       <code>serviceName + "/" + serviceName</code>.
     * @param hostfilePropertyName Will be added as it is - so you can for example match with the
     *         package name of your app.
     */
    public SystemStarterConfigurator(String serviceName, String startupItemDir, String hostfilePropertyName) throws IOException {
        this.assertDefined(serviceName, "serviceName");
        this.assertDefined(startupItemDir, "startupItemDir");
        this.assertDefined(hostfilePropertyName, "hostfilePropertyName");

        this.serviceName = serviceName;
        // Exactly one trailing separator is stripped so that later "dir + File.separator +
        // serviceName" has no doubled separator, e.g. "/Library/StartupItems/" becomes
        // "/Library/StartupItems". "a//" only becomes "a/".
        if (startupItemDir.endsWith(File.separator)) {
            startupItemDir = startupItemDir.substring(0, startupItemDir.length() -1);
        }
        this.startupItemDir = startupItemDir;
        this.hostfilePropertyName = hostfilePropertyName;

        this.macHostconfigEditor = MacHostconfigEditor.getMacHostconfigEditor();
    }


    //gets

    /** Return the startup item's dir.
     * This might be another base dir as the one specified withe the constructor.
     * When no existing dir is found, the dir specified with the constructor is used.
     */
    public File getStartupItemDir() {
        // The fallback keeps the configured dir even though no item exists there, so the returned
        // File may not exist.
        String dir = this.locateStartupItemsDir();
        if(dir == null) {
            dir = this.startupItemDir;
        }
        return new File(dir + File.separator + this.serviceName);
    }

    public String getServiceName() {
        return this.serviceName;
    }



    //------------------------------------------------------------------------@

    /*
     * Enable or disable this service during boot process.
     */
    public void setEnabled(boolean enabled) throws IOException {
        this.macHostconfigEditor.setProperty(this.hostfilePropertyName, enabled ? "-YES-" : "-NO-");
    }

   /*
    * Will return true if the service is currently enabled.
    */
    public boolean isEnabled() throws IOException {
       // Any other value, including a missing property, counts as disabled. It must match the
       // literal written by setEnabled.
       return "-YES-".equals(this.macHostconfigEditor.getProperty(this.hostfilePropertyName));
    }


    /**
     * Return the base dir where startup items should be located.
     * Note that startup items are getting located inside a subdir of this startup item dir.
     * For example:
     *
     * <pre>
     * &lt;startupItemDir&gt;/visusHCore/StartupParameters.plist
     * &lt;startupItemDir&gt;/visusHCore/visusHCore
     * </pre>
     *
     * @return null when dir does not exists.
     */
    public String locateStartupItemsDir() {
        // The search order is the configured dir first, then /Library, /Network/Library and
        // /System/Library. The first base dir holding an entry named serviceName wins. exists()
        // accepts a plain file as well as a directory.
        final String name = File.separator + this.serviceName;
        String dir = this.startupItemDir;
        if (new File(dir + name).exists()) {
            return dir;
        }
        dir = "/Library/StartupItems";
        if (new File(dir + name).exists()) {return dir;}
        dir = "/Network/Library/StartupItems";
        if (new File(dir + name).exists()) {return dir;}
        dir = "/System/Library/StartupItems";
        if (new File(dir + name).exists()) {return dir;}
        return null;
    }

    /*
     * Removes the whole startup item's dir including its start command.
     */
    public void uninstall() throws IOException {
        // Only the first matching base dir is removed. Copies in later dirs of the search order
        // stay. This does nothing when no item is found.
        String dir = this.locateStartupItemsDir();
        if(dir != null) {
            File serviceDir = new File(dir+File.separator+this.serviceName);
            com.fenvonor.tools.core.io.DirectoryRemover.removeDirectory(serviceDir);
        }
    }

    /**
     * A whitespace-only value counts as undefined too.
     */
    private void assertDefined(String name, String varname) {
        if(name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Undefined var "+varname);
        }
    }
}
