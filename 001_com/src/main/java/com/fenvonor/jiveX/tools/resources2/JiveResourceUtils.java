/*
 * Static helpers that mirror a remote resource directory into a local one and back: listing,
 * downloading new or newer resources, deleting local files the server no longer lists, uploading,
 * and reading icons from synced copies. Every server-facing method obtains its
 * JiveResourceInterface through getJiveResourceInterface, which prefers an instance held in
 * ObjectCache. Log output goes to an optional static Logger set with setLogger.
 */
package com.fenvonor.jiveX.tools.resources2;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceConstants;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.user.JiveResourceInterfaceUserRMI;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileIterator.FilteredFileIterator;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.filter.EndsWithFilenameFilter;
import com.fenvonor.tools.io.filter.NotFilenameFilter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceIcons;

import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class JiveResourceUtils implements JiveResourceConstants
{
	/**
	 * Shared by all static methods; while it is null every log call is silently dropped.
	 */
	private static Logger logger = null;
	
	public static void setLogger(Logger logger) {
		JiveResourceUtils.logger = logger;
	}
	
	//levels: 1 debug, 2 info, 3 warn, 4 error, 5 fatal
	private static void logAtLevel(int level, String msg) {
		// Levels outside 1 to 5 log nothing.
		if (logger != null) {
			if (level == 5) {
				logger.fatal(msg);
			} else if (level == 4) {
				logger.error(msg);
			} else if (level == 3) {
				logger.warn(msg);
			} else if (level == 2) {
				logger.info(msg);
			} else if (level == 1) {
				logger.debug(msg);
			}
		}
	}
	
	
	/**
	 * The server argument is used only when ObjectCache has no entry under this key; the new
	 * RMI-backed instance is not put into the cache, so each such call creates another.
	 */
	static JiveResourceInterface getJiveResourceInterface(String server) {
		JiveResourceInterface jri = (JiveResourceInterface) ObjectCache.get("JiveResourceUtils.JiveResourceInterface");
		if (jri == null) {
			jri = new JiveResourceInterfaceUserRMI(server);
		}
		return jri;
	}

	/*
	 * Loads the icons of all remote resources whose path contains "hpicons" from their copies in the local directory.
	 */
	public static List<IconEntry> loadIcons(String server, JiveResourceURL jruRemoteDirectory, File localDirectory,
			boolean recursive) throws IOException, NotBoundException
	{
		JiveResourceInterface jri = getJiveResourceInterface(server);
		logAtLevel(2, "Getting directory: " + jruRemoteDirectory +
				" from server: " + server);
		Iterator<JiveResourceURL> iter = jri.getResourceURLs(jruRemoteDirectory, recursive).iterator();
		Vector<IconEntry> icons = new Vector<IconEntry>();
		JiveResourceURL jruRemote;
		while (iter.hasNext()) {
			jruRemote = iter.next();
			logAtLevel(1, "Getting resource name: " + jruRemote);
			String resourcePath = jruRemote.getResourcePath();
			// Only resources whose path contains "hpicons" anywhere become entries; all others are
			// skipped.
			if (resourcePath.indexOf("hpicons") != -1) {
				IconEntry entry = new IconEntry();
				// Drops everything up to the first slash, so "x/hpicons/a.png" becomes
				// "hpicons/a.png"; a path without a slash is kept whole, since indexOf returns -1
				// and -1 + 1 is 0.
				entry.path = resourcePath.substring(resourcePath.indexOf("/") + 1);
				// The icon is read from the local copy, so the resource must already exist under
				// localDirectory, for example after syncDirectory into the same directory.
				entry.icon = (ImageIcon) ResourceIcons.getIcon(
						new File(localDirectory.getAbsolutePath() + "/" + resourcePath).getAbsolutePath());
				icons.add(entry);
			}
		}
		return icons;
	}

	/*
	 * Downloads the resources of a remote directory into a local directory.
	 * Missing local files are fetched; existing ones are fetched only if the server has a newer copy.
	 */
	public static void syncDirectory(String server, JiveResourceURL jruRemoteDirectory, File localDirectory,
			boolean recursive) throws IOException, NotBoundException 
	{
		JiveResourceInterface jri = getJiveResourceInterface(server);
		logAtLevel(2, "Getting directory: " + jruRemoteDirectory +
				" from server: " + server);
		// The remote listing is fetched before the local directory is checked, so a server failure
		// leaves the file system untouched.
		Collection<JiveResourceURL> urls = jri.getResourceURLs(jruRemoteDirectory, recursive);
		Iterator<JiveResourceURL> iter = urls.iterator();
		//check root of local directory
		if (!localDirectory.isDirectory()) {
			logAtLevel(1, "Creating local resource directory: " + localDirectory);
			if (!localDirectory.mkdirs()) {
				throw new IOException("Error creating local resource directory: " + localDirectory);
			}
		}
		JiveResourceURL jruRemote;
		JiveResourceObject resource;
		File file;

		int countResources = 0;
		while (iter.hasNext()) {
			jruRemote = iter.next();
			logAtLevel(1, "Getting resource: " + jruRemote);
			file = new File(localDirectory.getAbsolutePath(), jruRemote.getResourcePath());
			// Canonical paths resolve "..", so a resource path such as "../x" that escapes
			// localDirectory is skipped instead of written.
			if (!isInsideDirectory(localDirectory, file)) {
				logAtLevel(3, "Skipping resource outside of local resource directory: " + jruRemote);
				continue;
			}
			resource = null;
			if (file.exists()) {
				//file exists. check timestamps and replace if local file older than server file.
				long localTimestamp = JiveResourceObject.getTimestamp(file);
				logAtLevel(1, "Local resource already exists. Local timestamp: " + localTimestamp);
				//without a remote timestamp the server decides whether the local copy is outdated
				if (jruRemote.getResourceTimestamp() <= 0 || jruRemote.getResourceTimestamp() > localTimestamp) {
					// Example: remote timestamp 1000 and local 2000 skip the server call and leave
					// resource null; remote 0 or 3000 ask the server, passing the local timestamp,
					// and a null reply counts as already up to date.
					resource = jri.getResource(jruRemote, localTimestamp);
				}
				if (resource == null) {
					logAtLevel(1, "Resource not updated. Local copy was already uptodate!");
					continue;
				} else {
					logAtLevel(1, "Resource updated. Remote copy was newer.");
				}
			} else {
				// Files that do not exist locally are requested in full, without a timestamp.
				resource = jri.getResource(jruRemote);
				logAtLevel(1, "Added new file!");
			}
			// Only stored resources are counted; a null reply for a new file is skipped silently.
			if (resource != null) {
				countResources++;
				resource.storeResource(file);
			}
		}
		logAtLevel(1, "Successfully retrieved " + countResources + " resources.");
	}
	

	public static void pruneLocalFiles(String server, JiveResourceURL jruRemoteDirectory,
			File localDirectory, boolean recursive) throws IOException {
		//run through and prune from local dir anything not on remote server
		JiveResourceInterface jri = getJiveResourceInterface(server);

		//make a list of local files, leaving out the .jri meta files
		logAtLevel(1, "Creating local file list...");
		List<File> locals = new ArrayList<File>();
		// Lists local files, excluding the .jri metadata files kept beside each resource; those
		// are removed together with their resource by deleteFiles.
		FilteredFileIterator locIter = new FilteredFileIterator(localDirectory, true, !recursive,
				new NotFilenameFilter(new EndsWithFilenameFilter(".jri")), false);
		while (locIter.hasNext()) {
			locals.add(locIter.nextFile());
		}
		
		logAtLevel(2, "Getting directory listing: " + jruRemoteDirectory +
				" from server: " + server);
		Collection<JiveResourceURL> urls = jri.getResourceURLs(jruRemoteDirectory, recursive);
		File file;
		for (JiveResourceURL jruRemote : urls) {
			logAtLevel(1, "Getting resource: " + jruRemote);
			// The part of the resource URL below the remote directory, obtained with
			// StringTool.eraseString, is appended to localDirectory to name the matching local
			// file.
			file = new File(localDirectory.getAbsolutePath() + File.separator
					+ StringTool.eraseString(jruRemote.toString(), jruRemoteDirectory.toString()));
			if (file.exists()) {
				// File.equals compares abstract pathnames, so an entry is removed only when the
				// built path matches the iterator's form exactly; whatever remains in locals is
				// deleted below.
				locals.remove(file);
			}
		}
		//delete from local dir
		deleteFiles(locals);
		//prune down jri dirs/files
		DirectoryRemover.removeEmptyFolders(localDirectory, true);
	}
	
	/**
	 * Compares canonical paths; the trailing separator keeps "/data/res2/a" from counting as
	 * inside "/data/res".
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Each file and its ".jri" sibling are deleted; anything that cannot be deleted now is
	 * scheduled for deletion when the JVM exits.
	 */
	private static void deleteFiles(List<File> files) {
		File tmp;
		for (int i = 0; i < files.size(); i++) {
			tmp = files.get(i);
			File tmpMetaFile = new File(tmp.getAbsolutePath() + ".jri");
			if (!tmp.delete()) {
				tmp.deleteOnExit();
			}
			if (tmpMetaFile.exists() && !tmpMetaFile.delete()) {
				tmpMetaFile.deleteOnExit();
			}
		}
	}
	
	public static boolean deleteRemoteResource(String server, JiveResourceURL jruRemoteFile) throws IOException {
		JiveResourceInterface jri = getJiveResourceInterface(server);
		// Deletes only on the server; any local copy stays until pruneLocalFiles runs.
		return jri.deleteResource(jruRemoteFile);
	}


	/**
	 * The new resource is stamped with the current time before being written, and is returned so
	 * it can be passed on, for example to uploadResource.
	 */
	public static JiveResourceObject writeResource(byte[] data, File outFile) throws IOException {
		JiveResourceObject r;
		//make new resource from bytes
		r = new JiveResourceObject(data, System.currentTimeMillis());
		//store it
		r.storeResource(outFile);
		return r;
	}

	/**
	 * upload resource to remote server, named after the given file.
	 * @param jruRemoteTargetDirectory target directory
	 */
	public static boolean uploadResource(String server, JiveResourceURL jruRemoteTargetDirectory, File file,
			JiveResourceObject resource, boolean withLocalMetaData) throws IOException 
	{
		JiveResourceInterface jri = getJiveResourceInterface(server);
		JiveResourceURL jruNewRemoteResource = new JiveResourceURL("jrl://" + 
				jruRemoteTargetDirectory.getResourcePath() + "/" + file.getName());
		return jri.setResource(jruNewRemoteResource, resource, withLocalMetaData);
	}

	/**
	 * upload file to remote server but leave the source file intact
	 */
	public static boolean uploadFile(String server, JiveResourceURL jruRemoteTargetDirectory, File file, boolean withLocalMetaData)
			throws IOException 
	{
		// The resource is built from the file and uploaded under the file's name.
		return uploadResource(server, jruRemoteTargetDirectory, file, new JiveResourceObject(file), withLocalMetaData);
	}

	public static boolean resourceExists2(JiveResourceURL jruResourceURL, String server) throws IOException 
	{
		JiveResourceInterface jri = getJiveResourceInterface(server);
		return jri.resourceExists(jruResourceURL);
	}

	public static Collection<JiveResourceURL> listResourceURLs (JiveResourceURL jruRemoteDirectory, boolean recurisve, String server)
			throws RemoteException
	{
		// Unlike syncDirectory, nothing is downloaded; only the server's listing is returned.
		JiveResourceInterface jri = getJiveResourceInterface(server);
		return jri.getResourceURLs(jruRemoteDirectory, recurisve);
	}
	
	/**
	 * List all directories in a directory on the server.
	 * @param jruRemoteDirectory
	 * @return a list of JiveResourceURLs pointing to the directories
	 */
	public static Collection<JiveResourceURL> listSubDirectoryURLs(JiveResourceURL jruRemoteDirectory, boolean recurisve, String server)
			throws RemoteException
	{
		JiveResourceInterface jri = getJiveResourceInterface(server);
		return jri.getSubDirectoryURLsWithinRemoteDirectory(jruRemoteDirectory, recurisve);
	}


	//get the resource from the server
	public static JiveResourceObject getResource2(JiveResourceURL jruRemoteFile, String server) throws RemoteException {
		JiveResourceInterface jri = getJiveResourceInterface(server);
		// Unlike the timestamped call in syncDirectory, no local timestamp is sent with this
		// request.
		return jri.getResource(jruRemoteFile);
	}

}
