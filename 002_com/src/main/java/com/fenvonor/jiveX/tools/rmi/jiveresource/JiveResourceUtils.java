/*
 * Static helpers that sync files between a JiveResource server reached over RMI and a local
 * directory. Each public method gets its server interface from getJiveResourceInterface, which
 * uses an instance stored in GlobalMapForTest under a fixed key before opening a new RMI
 * connection. updateLocalResourceDirectory downloads new or newer resources. deleteLocalFiles
 * removes local files the server no longer lists. The remaining methods upload, delete, check,
 * list or fetch single remote resources. Messages go to an optional static Logger set through
 * setLogger.
 */
package com.fenvonor.jiveX.tools.rmi.jiveresource;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceConstants;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.user.JiveResourceInterfaceUserRMI;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.core.io.filefilter.EndsWithFilenameFilter;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.filefilter.NegatingFilenameFilterAdapter;
import com.fenvonor.tools.util.resource.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class JiveResourceUtils implements JiveResourceConstants {

    /**
     * Stays null until setLogger is called, and while it is null log discards every message.
     */
    private static Logger staticLogger = null;

    public static void setLogger(Logger iLogger) {
        staticLogger = iLogger;
    }

    /**
     * Logs with priority 5 = fatal, 4 = error, 3 = warn, 2 = info, 1 = debug.
     */
    private static void log(int prio, String msg) {
        // A priority outside 1 to 5 is dropped even when a logger is set.
        if (staticLogger != null) {
            if (prio == 5) {
                staticLogger.fatal(msg);
            } else if (prio == 4) {
                staticLogger.error(msg);
            } else if (prio == 3) {
                staticLogger.warn(msg);
            } else if (prio == 2) {
                staticLogger.info(msg);
            } else if (prio == 1) {
                staticLogger.debug(msg);
            }
        }
    }

    /**
     * A JiveResourceInterface stored in GlobalMapForTest takes precedence over a new RMI connection.
     */
    static JiveResourceInterface getJiveResourceInterface(String server) {
        // The cast throws ClassCastException if something other than a JiveResourceInterface is
        // stored under this key.
        JiveResourceInterface result = (JiveResourceInterface) GlobalMapForTest.get("JiveResourceUtils.JiveResourceInterface");
        if (result == null) {
            result = new JiveResourceInterfaceUserRMI(server);
        }
        return result;
    }

    /**
     * Builds one entry per remote resource whose path contains "hpicons". The icons are read from
     * the copy under localDirectory, not from the server, so they show whatever was last synced
     * locally.
     */
    public static List<ToolbarButtonIconInfo> createUserHPIconListFromServer(String server,
            JiveResourceURL remoteDirectory, File localDirectory, boolean recurse)
            throws IOException, java.rmi.NotBoundException {

        JiveResourceInterface jri = getJiveResourceInterface(server);

        log(2, "Getting directory: " + remoteDirectory + " from server: " + server);
        Iterator it = jri.getResourceURLs(remoteDirectory, recurse).iterator();

        Vector<ToolbarButtonIconInfo> result = new Vector<ToolbarButtonIconInfo>();

        while (it.hasNext()) {
            JiveResourceURL url = (JiveResourceURL) it.next();
            log(1, "Getting resource name: " + url);
            String path = url.getResourcePath();
            if (path.indexOf("hpicons") != -1) {
                // The text drops only the first path segment. "hpicons/stop.png" gives "stop.png",
                // and "x/hpicons/b.png" gives "hpicons/b.png". A path with no slash keeps its
                // whole text, since indexOf returns -1 and substring(0) is used.
                ToolbarButtonIconInfo tbii = new ToolbarButtonIconInfo();
                // strip everything up to and including the first /
                tbii.text = path.substring(path.indexOf("/") + 1);

                // load the icon from the local copy
                File icon_f = new File(localDirectory.getAbsolutePath() + "/" + path);
                // The cast assumes ResourceCache.getIconLocal hands back an ImageIcon.
                tbii.icon = (ImageIcon) ResourceCache.getIconLocal(icon_f.getAbsolutePath());
                result.add(tbii);
            }
        }
        return result;

    }

    /**
     * Mirrors the remote listing into localDirectory. A resource is fetched when it is missing
     * locally. When a local copy exists, it is fetched only if the remote timestamp is positive
     * and newer than the local one. A remote timestamp of zero or less always asks the server,
     * passing the local timestamp so the server decides.
     */
    public static void updateLocalResourceDirectory(String server, JiveResourceURL remoteDirectory, File localDirectory, boolean recurse)
            throws IOException, java.rmi.NotBoundException {

        JiveResourceInterface jri = getJiveResourceInterface(server);

        log(2, "Getting directory: " + remoteDirectory + " from server: " + server);
        Iterator it = jri.getResourceURLs(remoteDirectory, recurse).iterator();
        int counter = 0;

        // mkdirs returns false when creation fails, for example when a plain file already has that
        // name. The failure becomes an IOException before any download starts.
        if (!localDirectory.isDirectory()) {
            log(1, "Creating local resource directory: " + localDirectory);
            if (!localDirectory.mkdirs()) {
                throw new IOException("Error creating local resource directory: " + localDirectory);
            }
        }

        while (it.hasNext()) {
            JiveResourceURL url = (JiveResourceURL) it.next();
            log(1, "Getting resource: " + url);
            File resoureFile = new File(localDirectory.getAbsolutePath(), url.getResourcePath());
            // Resource paths that resolve outside localDirectory, such as ones climbing with "..",
            // are logged as warnings and skipped instead of written.
            if (!isInsideDirectory(localDirectory, resoureFile)) {
                log(3, "Skipping resource outside of local resource directory: " + url);
                continue;
            }

            // null: nothing downloaded, local copy is kept
            JiveResourceObject jro = null;
            if (resoureFile.exists()) {
                // Example: remote 2000 against local 1500 fetches the resource, while remote 1500
                // against local 1500 skips it without a server call.
                long lts = JiveResourceObject.getTimestamp(resoureFile);
                log(1, "Local resource already exists. Local timestamp: " + lts);

                // ask if remote timestamp is newer?

                if (url.getResourceTimestamp() > 0) {
                    if (url.getResourceTimestamp() > lts) {
                        jro = jri.getResource(url, lts);
                    }
                } else {
                    jro = jri.getResource(url, lts);
                }
                if (jro == null) {
                    log(1, "Resource not updated. Local copy was already uptodate!");
                } else {
                    log(1, "Resource updated. Remote copy was newer.");
                }
            } else {
                // With no local copy, the timestamp-free getResource is used.
                jro = jri.getResource(url);
                log(1, "Added new file!");
            }
            // A null jro means no download took place, either from the timestamp check or the
            // server's answer. Only real downloads are counted and written.
            if (jro != null) {
                counter++;
                jro.storeResource(resoureFile);
            }
        }

        log(1, "Successfully retrieved " + counter + " resources.");
    }

    /**
     * The trailing separator stops a sibling such as "res2" from matching base "res". Canonical
     * paths resolve "." and "..". The directory itself never matches, because its canonical path
     * has no trailing separator. getCanonicalPath may throw IOException.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * This method removes all files which are locally available but not remotely on the server
     * @param server
     * @param remoteDirectory
     * @param localDirectory
     * @param recurse
     * @throws IOException
     */
    public static void deleteLocalFiles(String server, JiveResourceURL remoteDirectory, File localDirectory, boolean recurse)
            throws IOException {
        JiveResourceInterface jri = getJiveResourceInterface(server);

        //create full list of locally available files
        log(1, "Creating local file list...");
        List<File> localFileList = new ArrayList<File>();
        // Lists local files except those ending in ".jri". Those companion files are removed
        // together with their main file during deletion.
        FilteredFileIterator fi = new FilteredFileIterator(localDirectory, true, !recurse, new NegatingFilenameFilterAdapter(
                new EndsWithFilenameFilter(".jri")), false);
        while (fi.hasNext()) {
            localFileList.add(fi.nextFile());
        }

        log(2, "Getting directory listing: " + remoteDirectory + " from server: " + server);
        Iterator it = jri.getResourceURLs(remoteDirectory, recurse).iterator();

        while (it.hasNext()) {
            JiveResourceURL url = (JiveResourceURL) it.next();
            log(1, "Getting resource: " + url);
            // The local counterpart path is localDirectory, a separator, and the resource URL text
            // with the remote directory text erased by StringTool.eraseString.
            File resoureFile = new File(localDirectory.getAbsolutePath() + File.separator + StringTool.eraseString(url.toString(), remoteDirectory.toString()));
            if (resoureFile.exists()) {
                // List.remove relies on File.equals, which compares path strings. The built path
                // must match the iterator's form exactly, or the file stays on the list and is
                // deleted.
                localFileList.remove(resoureFile);
            }
        }

        //files left in the fileList are locally availble but not remotely available
        deleteLocalResourceFilesFiles(localFileList);

        //in case there are empty folders left after deleting the unused local files we should remove them 
        DirectoryRemover.removeEmptyFolders(localDirectory, true);

    }

    /**
     * Deletes each listed file and, if present, its ".jri" companion. A file that cannot be
     * deleted now is scheduled for deletion at JVM exit, and no error is raised.
     */
    private static void deleteLocalResourceFilesFiles(List deleteFileList) {
        //delete the files
        for (int i = 0; i < deleteFileList.size(); i++) {
            File locFi = (File) deleteFileList.get(i);
            File jriFile = new File(locFi.getAbsolutePath() + ".jri");
            if (!locFi.delete()) {
                locFi.deleteOnExit();
            }
            if (jriFile.exists()) {
                if (!jriFile.delete()) {
                    jriFile.deleteOnExit();
                }
            }
        }
    }

    /**
     * Delete a remote File
     */
    public static boolean deleteRemoteFile(String server, JiveResourceURL remoteFile)
            throws IOException {
        JiveResourceInterface jri = getJiveResourceInterface(server);
        return jri.deleteResource(remoteFile);
    }

    /**
     * Store file as JiveResourceObject
     */
    public static JiveResourceObject storeLocalFile(byte[] data, File localFileName)
            throws IOException {
        // Stamps the data with the current time before writing it to localFileName.
        JiveResourceObject result = new JiveResourceObject(data, System.currentTimeMillis());
        result.storeResource(localFileName);
        return result;
    }

    /**
     * Sends local file to server.
     * 
     * @return the result reported by the server.
     */
    public static boolean storeRemoteFile(String server, JiveResourceURL remoteDirectory, File localFileName, JiveResourceObject resourceObject, boolean overwrite)
            throws IOException {
        JiveResourceInterface jri = getJiveResourceInterface(server);
        JiveResourceURL remoteFileURL = new JiveResourceURL("jrl://" + remoteDirectory.getResourcePath() + "/" + localFileName.getName());
        return jri.setResource(remoteFileURL, resourceObject, overwrite);
    }

    /**
     * Sends local file to server.
     * 
     * @return the result reported by the server.
     */
    public static boolean storeRemoteFile(String server, JiveResourceURL remoteDirectory, File localFileName, boolean overwrite)
            throws IOException {
        // Wraps the file in a JiveResourceObject and passes it to the overload that takes one.
        JiveResourceObject object = new JiveResourceObject(localFileName);
        return storeRemoteFile(server, remoteDirectory, localFileName, object, overwrite);

    }

    /*
     * Check if a remote file exists
     */
    public static boolean remoteFileExists(JiveResourceURL jiveResourceURL, String server)
            throws IOException {
        // Each of these thin wrappers gets a fresh interface through getJiveResourceInterface per
        // call.
        return getJiveResourceInterface(server).resourceExists(jiveResourceURL);
    }

    /**
     * Get a list of JiveResourceURLs of files located within a remote directory
     */
    public static Collection<JiveResourceURL> getResourceFileURLsWithinRemoteDirectory(JiveResourceURL remoteDirectoryResourceURL, boolean recurse, String server)
            throws java.rmi.RemoteException {
        return getJiveResourceInterface(server).getResourceURLs(remoteDirectoryResourceURL, recurse);
    }

    /**
     * Get a list of sub directory resources URLs located within a remote directory
     */
    public static Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory(JiveResourceURL remoteDirectoryResourceURL, boolean recurse, String server)
            throws java.rmi.RemoteException {
        return getJiveResourceInterface(server).getSubDirectoryURLsWithinRemoteDirectory(remoteDirectoryResourceURL, recurse);
    }

    /**
     * Get a JiveResourceObject from a remote file
     */
    public static JiveResourceObject getRemoteResource(JiveResourceURL jiveResourceURL, String server)
            throws java.rmi.RemoteException {
        // Uses the same timestamp-free getResource that updateLocalResourceDirectory calls for
        // files not yet present locally.
        return getJiveResourceInterface(server).getResource(jiveResourceURL);
    }

}
