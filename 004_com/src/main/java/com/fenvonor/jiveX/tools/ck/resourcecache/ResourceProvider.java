package com.fenvonor.jiveX.tools.ck.resourcecache;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.user.JiveResourceInterfaceUserRMI;
import com.fenvonor.jiveX.tools.net.ConnectionHolder;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;

public class ResourceProvider
{
	private static String host;
	private static File cacheDir = null;

	/**
	 * Initializes the provider with the host of the given connection
	 * (or "localhost" if there is none) and resets the cache directory.
	 *
	 * @param connectionHolder
	 */
	public static void init(ConnectionHolder connectionHolder)
	{
		// Clearing cacheDir makes the next fetch rebuild it under the new host's folder.
		host = resolveHost(connectionHolder);
		cacheDir = null;
 	}

 	private static String resolveHost(ConnectionHolder connectionHolder)
 	{
		String actHost;
		// connectionHolder must not be null; only a missing connection falls back to "localhost".
		RemoteTCPConnection con = connectionHolder.getConnection2();
		if (con != null)
		{
			actHost = con.getHost();
		}
		else
		{
			actHost = "localhost";
		}
		return actHost;
 	}


	/**
	 * Fetches the resource given by the passed URL path from the remote server,
	 * stores it in the local cache if the remote copy is newer and returns a file
	 * pointing to the locally stored resource.
	 *
	 * @param urlPath path of the resource URL
	 *
	 * @return File instance pointing to the locally cached resource.
	 *
	 * @throws Exception If anything went wrong.
	 */
	public static File fetchFile(String urlPath)
		throws Exception
	{
		if (host == null)
		{
			throw new Exception("RVResourceProvider not initialized yet!");
		}
		ensureCacheDir();
		JiveResourceURL fetchURL = new JiveResourceURL(urlPath);

		// Always create new JiveResourceInterface

		JiveResourceInterfaceUserRMI jri = new JiveResourceInterfaceUserRMI(host);
		try
		{
		File localFile = new File(cacheDir.getAbsolutePath() + File.separator +
				fetchURL.getResourcePath());
		String basePath = cacheDir.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String localPath = localFile.getCanonicalPath();
		// Rejects URL paths that resolve outside the cache folder, for example through "..".
		if (!localPath.equals(basePath) && !localPath.startsWith(prefix))
		{
			throw new Exception("Resource path outside of local resource cache folder: " + urlPath);
		}

		// Get timestamp
		long localTicks = 0;
		if (localFile.exists())
		{
			localTicks = JiveResourceObject.getTimestamp(localFile);
		}

		JiveResourceObject fetchedRes =
			jri.getResource(fetchURL, localTicks);

		// Store it on the local file system
		if (fetchedRes != null)
		{
			fetchedRes.storeResource(localFile);
		}

		return localFile;
		}
		finally
		{
			// A new interface is created for every call and released here.
			jri.destructor();
		}
	}

	private static void ensureCacheDir()
		throws Exception
	{
		if (cacheDir == null)
		{
			String baseDir = System.getProperty("user.home");
			if (baseDir == null || baseDir.trim().equals("")
				|| !FileAccess.folderWriteAccess(baseDir))
			{
				// The home folder is preferred; the temporary folder is used only when home is
				// blank or not writable.
				baseDir = System.getProperty("java.io.tmpdir");
			}
			if (baseDir == null || baseDir.trim().equals("")
				|| !FileAccess.folderWriteAccess(baseDir))
			{
				throw
					new Exception(
						"Found no folder with write access for creating a "
						+
						"resource cache directory"
							+
							". Using local resources from custom.jar"
				);
			}
			// For example "/home/u/.jivexrv/server1/resources" with host "server1".
			cacheDir =
				new File
				(baseDir + File.separator + ".jivexrv" + File.separator + host
					+ File.separator + "resources");
		}
		if (!cacheDir.exists())
		{
			if (!cacheDir.mkdirs())
			{
				throw
					new Exception(
						"Can't create local resource cache folder"
							+
							". Using local resources from custom.jar"
				);
			}
		}
	}
}
