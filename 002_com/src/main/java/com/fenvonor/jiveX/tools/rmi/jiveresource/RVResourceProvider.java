package com.fenvonor.jiveX.tools.rmi.jiveresource;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.user.JiveResourceInterfaceUserRMI;
import com.fenvonor.jiveX.tools.net.ExtendedSelector;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;

/**
 * This class provides a method for getting resources from the JiveResourceServer and stores them in a local cache. <br>
 * The local files stored are located by default, over this order, in the <TT>user.home</TT> folder and in the <TT>java.io.tmpdir</TT> folder, so make sure one of them has write
 * access.
 *
 */
public class RVResourceProvider {

    /** Local cache for JiveX resources */
    private static File localResourceCache = null;

    /** The name of the hostname to use for the remote resource provider */
    private static String hostName;

    /**
     * Initialize the resource provider. This method must be called before calling {@link #getRemoteResource(String)}
     */
    public static void initialize(ExtendedSelector selector) {
        hostName = getDefaultHostname(selector);
        localResourceCache = null;
    }

    /*
     * Get the default host name base on the Selector's default connection
     */
    private static String getDefaultHostname(ExtendedSelector selector) {
        RemoteTCPConnection defaultJiveTCPConnection = selector.getDefaultJiveTCPConnection();
        return defaultJiveTCPConnection != null ? defaultJiveTCPConnection.getHost() : "localhost";
    }

    /**
     * Get a remote resource from the JiveResourceServer
     * @param resourcePath the remote resource path
     * @return File the cache file of the remote Resource.
     */
    public static File getRemoteResource(String resourcePath) throws Exception {
        if (hostName == null) {
            throw new Exception("RVResourceProvider not initialized yet!");
        }

        initLocalCache();

        JiveResourceURL resourceURL = new JiveResourceURL(resourcePath);
        JiveResourceInterfaceUserRMI jri = new JiveResourceInterfaceUserRMI(hostName);

        File resourceFile = new File(localResourceCache.getAbsolutePath() + File.separator + resourceURL.getResourcePath());

        long timestamp = 0;
        if (resourceFile.exists()) {
            timestamp = JiveResourceObject.getTimestamp(resourceFile);
        }

        try {
            JiveResourceObject resourceObject = jri.getResource(resourceURL, timestamp);
            if (resourceObject != null) {
                resourceObject.storeResource(resourceFile);
            }
        } finally {
            jri.destructor();
        }
        return resourceFile;
    }

    /**
     * Initialize local cache for JiveX resources.
     * @throws Exception in case there is no cache available
     */
    private static void initLocalCache() throws Exception {
        if (localResourceCache == null) {
            String resDir = System.getProperty("user.home");
            if (resDir == null || resDir.trim().equals("") || !FileAccess.folderWriteAccess(resDir)) {
                resDir = System.getProperty("java.io.tmpdir");
            }
            if (resDir == null || resDir.trim().equals("") || !FileAccess.folderWriteAccess(resDir)) {
                throw new Exception("Found no folder with write access for creating a resource cache directory. Using local resources from custom.jar");
            }

            localResourceCache = new File(resDir + File.separator + ".jivexrv" + File.separator + hostName + File.separator + "resources");
        }

        if (!localResourceCache.exists()) {
            if (!localResourceCache.mkdirs()) {
                throw new Exception("Can't create local resource cache folder. Using local resources from custom.jar");
            }
        }
    }
}
