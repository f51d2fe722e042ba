package com.fenvonor.jiveX.tools.ck.resourcecache;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceConstants;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.user.JiveResourceInterfaceUserRMI;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.FileIterator.FilteredFileIterator;
import com.fenvonor.tools.io.filter.NotFilter;
import com.fenvonor.tools.io.SuffixFilter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceIcons;

import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * This class is used to synchronize files and folders on the server
 * and the client.
 */
public class ResourceSync implements JiveResourceConstants
{

	private static Logger logger = null;
	private static Category category = null;

	/**
	 * Set the logger to use for logging. Use either a logger or a category for
	 * logging, not both!
	 */
	public static void setLogger(Logger logger)
	{
		ResourceSync.logger = logger;
		if (logger != null)
		{
			category = null;
		}
	}

	/**
	 * Set the category to use for logging. Use either a logger or a category for
	 * logging, not both!
	 */
	public static void setCategory(Category category)
	{
		ResourceSync.category = category;
		if (category != null)
		{
			logger = null;
		}
	}

	/**
	 * Severity: 5 fatal, 4 error, 3 warn, 2 info, 1 debug.
	 */
	private static void log(int severity, String message)
	{
		// The logger wins if both are somehow set; setting one to a non-null value clears the
		// other.
		if (logger != null)
		{
			if (severity == 5)
			{
				logger.fatal(message);
			}
			else if (severity == 4)
			{
				logger.error(message);
			}
			else if (severity == 3)
			{
				logger.warn(message);
			}
			else if (severity == 2)
			{
				logger.info(message);
			}
			else if (severity == 1)
			{
				logger.debug(message);
			}
		}
		else if (category != null)
		{
			if (severity == 5)
			{
				category.fatal(message);
			}
			else if (severity == 4)
			{
				category.error(message);
			}
			else if (severity == 3)
			{
				category.warn(message);
			}
			else if (severity == 2)
			{
				category.info(message);
			}
			else if (severity == 1)
			{
				category.debug(message);
			}
		}
	}

	/** Reuses an already available JiveResourceInterface instance if possible
	 */
	private static JiveResourceInterface getResourceInterface(String host)
	{
		JiveResourceInterface jri = null;
		// Get the JiveResourceInterface instance from the cache
		Object obj = ObjectCache.get("JiveResourceUtils.JiveResourceInterface");
		if (obj == null)
		{
			// If there isn't one, create it ...
			jri = new JiveResourceInterfaceUserRMI(host);
			// ... but we don't store it in the cache as this is just a temporary instance ...
		}
		else
		{
			jri = (JiveResourceInterface) obj;
		}

		return jri;
	}

	/** Returns a list of icons found in the resource directory whose resource path
	 * contains "hpicons".
	 * Note that the returned ImageIcon objects are not bound to componentes.
	 *
	 * @param  host       Host where the resource comes from.
	 *
	 * @param  resURL     URL of the resource.
	 *
	 * @param  cacheDir   Local directory where the resources are cached.
	 *
	 * @param  recursive  If true, the directory hierarchy is walked down.
	 */
	public static List<IconEntry> listHpIcons(String host, JiveResourceURL resURL, File cacheDir,
		boolean recursive)
		throws IOException, NotBoundException
	{

		JiveResourceInterface jri = getResourceInterface(host);

		log(2, "Getting directory: " + resURL + " from server: " + host);

		Iterator iter = jri.getResourceURLs(resURL, recursive).iterator();

		Vector icons = new Vector();

		while (iter.hasNext())
		{
			JiveResourceURL res = (JiveResourceURL) iter.next();
			log(1, "Getting resource name: " + res);
			String resName = res.getResourcePath();

			if (resName.indexOf("hpicons") != -1)
			{
				IconEntry iconEntry = new IconEntry();
				// Drops the first path segment, e.g. "res/hpicons/a.png" becomes "hpicons/a.png";
				// with no "/" the index is -1 and the whole name is kept.
				int index = resName.indexOf("/");
				iconEntry.path = resName.substring(index + 1);
				// The icon is read from the local cache, so the files must already have been
				// synchronized there.
				File localFile = new File(cacheDir.getAbsolutePath() + "/" +resName);

				iconEntry.icon =
					(ImageIcon)ResourceIcons.getIcon(localFile.getAbsolutePath());
				icons.add(iconEntry);
			}
		}
		return icons;
	}

	/** Synchronizes the local resource directory with the remote resources
	 * of the given folder.
	 *
	 * @param  host      Host where the resource comes from.
	 *
	 * @param  fetchURL  URL of the remote folder whose resource are to be synchronized.
	 *
	 * @param  cacheDir  Local directory where the resources will be cached.
	 *
	 * @param  recursive If true, the directory hierarchy is walked down.
	 */
	public static void syncDirectory(String host, JiveResourceURL fetchURL, File cacheDir,
		boolean recursive)
		throws IOException, NotBoundException
	{

		JiveResourceInterface jri = getResourceInterface(host);

		log(2, "Getting directory: " + fetchURL + " from server: " + host);

		Iterator iter = jri.getResourceURLs(fetchURL, recursive).iterator();
		int count = 0;

		// Create cache directory (if it does not exist)
		if (!cacheDir.isDirectory())
		{
			log(1, "Creating local resource directory: " + cacheDir);
			if (!cacheDir.mkdirs())
			{
				throw new IOException("Error creating local resource directory: " + cacheDir);
			}
		}

		while (iter.hasNext())
		{

			JiveResourceURL res = (JiveResourceURL)iter.next();
			log(1, "Getting resource: " + res);

			File localFile = new File(cacheDir.getAbsolutePath(), res.getResourcePath());
			// Canonical paths resolve ".." and links, so a resource path such as "../x" is
			// rejected before anything is fetched or written.
			if (!isInsideDirectory(cacheDir, localFile))
			{
				// Files stored by earlier iterations stay on disk when this aborts the loop.
				throw new IOException("Resource path outside of local resource directory: " + res);
			}

			JiveResourceObject fetchedRes = null;
			long localTicks = 0L;

			// Check if local resource already exists
			if (localFile.exists())
			{

				// Get timestamp
				localTicks = JiveResourceObject.getTimestamp(localFile);

				log(1, "Local resource already exists. " +
					"Local timestamp: " + localTicks);

				// A positive timestamp in the URL lets an up-to-date copy be skipped without
				// asking the server at all.
				if (res.getResourceTimestamp() > 0)
				{

					// Resource URL specifies timestamp, use it
					if (res.getResourceTimestamp() > localTicks)
					{

						// Resource seems to be newer than local copy
						fetchedRes = jri.getResource(res, localTicks);
					}
				}
				else
				{

					// Fetch resource, passing the local timestamp
					fetchedRes = jri.getResource(res, localTicks);
				}
				// A null result from the timestamped fetch means the server had nothing newer than
				// localTicks.
				if (fetchedRes == null)
				{
					log(1, "Resource not updated. Local copy was already uptodate!");
				}
				else
				{
					log(1, "Resource updated. Remote copy was newer.");
				}
			}
			else
			{
				fetchedRes = jri.getResource(res);
				log(1, "Added new file!");
			}

			if (fetchedRes != null)
			{

				// Store it on the local file system
				count++;
				fetchedRes.storeResource(localFile);
			}
		}
		log(1, "Successfully retrieved " + count + " resources.");
	}

	/** Removes stale files and directories from the local cache. This is achieved
	 * by comparing the directory tree with the one stored at the server. Files
	 * that do not have a corresponding remote object are removed
	 * from the local file system.
	 *
	 * @param  host      Host where the resource comes from.
	 *
	 * @param  fetchURL  URL of the remote folder whose resource are to be synchronized.
	 *
	 * @param  cacheDir  Local directory where the resources are cached.
	 *
	 * @param  recursive If true, the directory hierarchy is walked down.
	 */
	public static void deleteStaleFiles(String host, JiveResourceURL fetchURL, File cacheDir,
		boolean recursive)
		throws IOException
	{

		JiveResourceInterface jri = getResourceInterface(host);

		log(1, "Creating local file list...");
		List localFiles = new ArrayList();
		FilteredFileIterator it =
			new FilteredFileIterator(
				cacheDir,
				true,
				!recursive,
				new NotFilter(new SuffixFilter(".jri")),
				false);
		while (it.hasNext())
		{
			localFiles.add(it.nextFile());
		}

		log(2, "Getting directory listing: " + fetchURL + " from server: " + host);
		Iterator iter = jri.getResourceURLs(fetchURL, recursive).iterator();
		while (iter.hasNext())
		{

			JiveResourceURL res = (JiveResourceURL)iter.next();
			log(1, "Getting resource: " + res);

			// Check if local resource already exists
			File localFile = new File(cacheDir.getAbsolutePath() + File.separator +
					StringTool.eraseString(res.toString(), fetchURL.toString()));
			if (localFile.exists())
			{
				// This only matches when the built File equals one collected by the walker,
				// because File.equals compares path names.
				localFiles.remove(localFile);
			}

		} // while

		// Whatever is still listed has no remote counterpart, so it is deleted before empty
		// directories are cleaned.
		deleteFiles(localFiles);
		DirectoryRemover.removeEmptyFolders(cacheDir, true);
	}

	/**
	 * True for the base directory itself or anything below it; the trailing separator keeps
	 * "/cache2" from matching "/cache".
	 */
	private static boolean isInsideDirectory(File baseDir, File file)
		throws IOException
	{
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private static void deleteFiles(List localFiles)
	{
		for (int i = 0; i < localFiles.size(); i++)
		{
			File file = (File) localFiles.get(i);
			File metaFile = new File(file.getAbsolutePath() + ".jri");
			// A file that cannot be deleted now is scheduled for deletion when the JVM exits.
			if (!file.delete())
			{
				file.deleteOnExit();
			}
			if (metaFile.exists())
			{
				if (!metaFile.delete())
				{
					metaFile.deleteOnExit();
				}
			}
		}
	}

	/** Deletes a resource on the server.
	 *
	 * @param  host      Host where the resource comes from.
	 *
	 * @param  fetchURL  URL of the remote resource or folder which is to be deleted.
	 *
	 * @return  true if deletion was made successfully
	 */
	public static boolean deleteRemoteResource(String host, JiveResourceURL fetchURL)
		throws IOException
	{

		JiveResourceInterface jri = getResourceInterface(host);
		return jri.deleteResource(fetchURL);
	}

	/** Creates a resource object from the passed byte-array and stores it in the
	 * given file.
	 *
	 * @param  dataArr   Data the resource object is to hold.
	 * @param  cacheDir  Local file where the resource is stored.
	 *
	 * @return The resource-object that was created.
	 */
	public static JiveResourceObject storeBytes(byte[] dataArr, File cacheDir)
		throws IOException
	{

		// The resource is stamped with the current time in milliseconds.
		JiveResourceObject res =
			new JiveResourceObject(dataArr, System.currentTimeMillis());
		res.storeResource(cacheDir);

		return res;
	}

	/** Updates a resource located at fetchURL.
	 *
	 * @param host Host which supplies the resource interface.
	 * @param fetchURL Location of the resource at which the storing is initiated.
	 * @param resFile File or directory which is to be uploaded to the server
	 * @param res  Resource which should go to the server.
	 * @param recursive  If true, subfolders are uploaded to the server as well.
	 */
	public static boolean uploadResource(String host,
		JiveResourceURL fetchURL, File resFile, JiveResourceObject res, boolean recursive)
		throws IOException
	{

		JiveResourceInterface jri = getResourceInterface(host);
		return jri.setResource(
			new JiveResourceURL("jrl://" + fetchURL.getResourcePath() +
				"/" + resFile.getName()), res, recursive);
	}

	/** Uploads a local file or directory to a server.
	 *
	 * @param  host      Host where the resource goes to.
	 *
	 * @param  fetchURL  URL of the remote folder.
	 *
	 * @param  resFile File or directory which is to be uploaded to the server
	 * @param  recursive  If true, subfolders are uploaded to the server as well.
	 */
	public static boolean uploadFile(String host,
		JiveResourceURL fetchURL, File resFile, boolean recursive)
		throws IOException
	{

		return uploadResource(host, fetchURL, resFile,
			new JiveResourceObject(resFile), recursive);
	}

}
