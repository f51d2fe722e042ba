package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.system.OSVersion;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class FileAccess {
	
	private static Logger logger = LoggerFactory.getInstance("jx.util.fileaccess");
	
	/**
	 * Only the exact string "true" turns the channel path on.
	 */
	private static boolean useChannel = (System.getProperty("jx.util.fileaccess.useChannel","false")).equals("true");

	
	private static int MAX_FILE_BUFFER_SIZE;
	
	
	
	static {
		// Default chunk size is 8 MiB. An unparsable value is logged and the default is kept.
		String s = System.getProperty("jx.util.fileaccess.maxFileBufferSize","8388608" /* = 8 * 1024 * 1024*/);
		int i = 8*1024*1024;
		try {
			i =  Integer.parseInt(s);
		} catch (Exception e) {
			logger.warn("Illegal value for system property \"jx.util.fileaccess.maxFileBufferSize\":" + s,e);
		}
		MAX_FILE_BUFFER_SIZE = i;
	}

	/**
	 * Returns an InputStream from a file. The file name is first looked up
	 * via the class loader, then on the local file system.
	 * @param filename the file to open
	 * @return the opened stream
	 * @exception IOException
	 */
	public synchronized static InputStream getStream(File filename) throws IOException {
		InputStream is = null;

		// application classloader
		ClassLoader cl = FileAccess.class.getClassLoader();

		/*
		 * try to get file from classloader
		 */
		is = cl.getResourceAsStream(filename.getName());

		/*
		 * try to find file locally
		 */
		if (is == null) {
			/* check normal file on application file system */
			if (!filename.isFile() || !filename.canRead()) {
				// Directories and unreadable files are reported as not found. The caller owns and
				// must close the returned stream.
				throw new java.io.FileNotFoundException(filename.getName());
			}
			is = new java.io.FileInputStream(filename.getAbsoluteFile());
		}
		return is;
	}
	
	/**
	 * Returns an InputStream from a file. The file name is first looked up
	 * via the class loader, then on the local file system.
	 * @param filename the name of the file to open
	 * @return the opened stream
	 * @exception IOException
	 */
	public synchronized static InputStream getStream(String filename) throws IOException {
		InputStream is = null;

		// application classloader
		ClassLoader cl = FileAccess.class.getClassLoader();

		/*
		 * try to get file from classloader
		 */
		is = cl.getResourceAsStream(filename);

		/*
		 * try to find file locally
		 */
		if (is == null) {
			/* check normal file on application file system */
			File file = new File(filename);
			if (!file.isFile() || !file.canRead()) {
				throw new java.io.FileNotFoundException(filename);
			}
			is = new java.io.FileInputStream(filename);
		}
		return is;
	}

  /**
   * Read the content of the inputstream as long as datas are available.
   * @param in the stream to read from
   * @return a byte array representation of the stream content
   * @throws IOException
   */
  public final static byte[] getByteArray(InputStream in) throws IOException 	{
		int available = in.available();
		int initialBuffSize = available > 0 ? available : 16*1024;

		byte[] buf = new byte[16*1024];
		FastByteArrayOutputStream os = new FastByteArrayOutputStream(initialBuffSize);
		boolean firstRun = false;

		try {
			int sum = 0;
			try {
				// firstRun is never set to true, so every read goes through buf and is copied with
				// write. available() only sizes the first buffer. Reading stops at -1, not when
				// available() reaches 0.
				for (int cnt = 0; (cnt = (firstRun ? in.read(os.getInternalByteArray()) : in.read(buf))) != -1; ) {
					sum += cnt;
					if(firstRun) {
						os.setCount(cnt);
					} else {
						os.write( buf, 0, cnt );
					}
				}
			} catch (IOException e) {
				System.err.println("Aborted after reading " + sum + " bytes");
				throw e;
			}
		} finally {
			os.close();
		}

		return os.toByteArray();
  }

  /**
   * Reads in b.length bytes from <code>in</code>.
   * Strides MAX bytes at a time. <code>in</code> isn't closed. 
   */
  public final static void readArray(InputStream in, byte[] b, int max) 
  	throws IOException {

	int length = b.length;
	for (int n = 0; n < length; ) {
	    // A read may return fewer bytes than asked, so the loop keeps going until b is full. max
	    // must be positive: a zero-length read returns 0 and n never advances. An empty array
	    // reads nothing.
	    int count = in.read(b, n, length - n < max ? length - n : max);
	    if (count < 0)
		throw new EOFException();
	    n += count;
	}	  	
  }

  /**
   * Reads 4 bytes fom an inputstream and composes an int out of it.
   * 4 bytes must be available in the stream to read, if not there is
   * a throw out ouf an EOFExection.
   *
   * @param in the inputstream to read from
   * @return the int value
   * @throws IOException
   */
  public final static int readInt(InputStream in) throws IOException {
	      int ch1 = in.read();
	      int ch2 = in.read();
	      int ch3 = in.read();
	      int ch4 = in.read();
	      // Valid bytes are 0..255, so the OR is negative only if some read returned -1.
	      if ((ch1 | ch2 | ch3 | ch4) < 0)
		  throw new EOFException();
	      // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258.
	      return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }

	/**
	 * Creates an icon out of a custom resource with the given name.
	 */
  public synchronized static ImageIcon getIcon(String filename) {
  	try {
  		URL url = CustomFileAccess.getCustomResource(filename);
    	return getIcon(url);	
  	} catch (IOException e) {
    	logger.error("failed to retrieve icon resource '" + filename + "':" + e,e);
			return null;
  	}
  }
  
	/**
	 * Creates an icon out of an java-resource url.
	 */
  public synchronized static ImageIcon getIcon(URL url) {
		if(url == null) return null;

		byte[] imgArray = null;
		try {
			InputStream in = url.openStream();
			try {
				imgArray = getByteArray(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			logger.error("failed to retrieve resource \"" + url + "\": " + e,e);
			dumpThreads();
		}
			
		if (imgArray != null) {
			return new ImageIcon(imgArray, "resource " + url.toExternalForm());
		}
		logger.error("failed to retrieve icon '" + url + "'");
		
		return null;
  }

  private static void dumpThreads() {
		/* log all threads */
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		// Walk up to the root group so the listing covers every thread. ThreadGroup.list prints to
		// System.out.
		while (tg.getParent() != null) {
			tg = tg.getParent();
		}

		tg.list();
  }
  
  /**
   * Tests whether an internal resource file can be found with the path passed.
   * 
   * @param pathOfInternalResourceFile The path to the internal resource file to test.
   * @return <code>true</code> when a resource file can be found for the path passed.
   */
  public static boolean existsInternalResourceFile(final String pathOfInternalResourceFile) {
	  // Class.getResource resolves a name without a leading '/' relative to ResourceBundle's
	  // package (java.util). Pass an absolute name with a leading '/' for class-path roots.
	  return (ResourceBundle.class).getResource(pathOfInternalResourceFile) != null;
  }
  
 
 
  //
  // FILE HELP
  //

	/**
	 * Returns the bytes that belong to a file name or, if it can't be opened
	 * locally, to an URL.
	 */
	@Deprecated
	public static byte[] getByteArray(String fileName) throws IOException {
		InputStream in = null;
		try {
			 in = getStream(fileName);
		} catch (IOException ioe) {			
			in = getHTTPStream(fileName);
		}

		try {
			return getByteArray(in);
		} finally {
			in.close();
		}
	} 
  
	/**
	 * Returns the bytes of a local file.
	 * @param resourceName file name with path (if any) 
	 */
	@Deprecated
	public static byte[] getFileLocal(String resourceName) throws IOException {
		return getResourceBytes(resourceName);
	}

	/**
	 * Returns the bytes of a local file.
	 * @param resourceName file name with path (if any) 
	 */
	public static byte[] getResourceBytes(String resourceName) throws IOException {
		InputStream in = getStream(resourceName);
		// The class path is searched before the file system, as in getStream.
		try {
			return getByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the bytes of a local file. The file is given by his
	 * file name.
	 * 
	 * @param f the file to read
	 * @return the file content
	 * @exception IOException if an I/O Error occurs
	 */
	public static final byte[] getFileLocal(File f) 
			throws IOException 
	{
		return getFileLocal(f, Integer.MAX_VALUE);
	}
	
	/**
	 * Returns the bytes of a local file. The file is given by his
	 * file name.
	 * 
	 * @param f   the file to read
	 * @param max maximum number of bytes to read
	 * @return the file content
	 * @exception IOException if an I/O Error occurs
	 */
	public static final byte[] getFileLocal(File f, int max) 
			throws IOException
	{
		FileInputStream in = null;
		byte[] b = null;
		try {
			long startTime = 0;
			if (logger.debugIsEnabled()){
				logger.debug("START loading '"+f+"' (useChannel="+useChannel+")");
			}
			if (logger.infoIsEnabled()){
				startTime = System.currentTimeMillis();
			}
			if (useChannel)
			{
				in = new FileInputStream(f);
				FileChannel fc = in.getChannel();

				b = new byte[Math.min((int)f.length(), max)];
				ByteBuffer bb = ByteBuffer.wrap(b);
				fc.read(bb);
			} else {
				// The array size is fixed from the length at the start, capped by max. For
				// example, a 10 MB file with max 4096 gives 4096 bytes. If the file ends sooner,
				// the loop throws EOFException.
				int len = Math.min((int)f.length(), max);
	
				in = new FileInputStream(f);
				if (logger.debugIsEnabled())
					logger.debug("    get lenght -> "+(System.currentTimeMillis() - startTime)+" ms");
				b = new byte[len];
				if (logger.debugIsEnabled())
					logger.debug("    init array -> "+(System.currentTimeMillis() - startTime)+" ms");
				for (int n = 0; n < len; ) {
					int count;
					try {
						// Each read asks for at most MAX_FILE_BUFFER_SIZE bytes. That value must
						// be positive for the loop to advance.
						count = in.read(b, n, len - n < MAX_FILE_BUFFER_SIZE? len - n : MAX_FILE_BUFFER_SIZE);
					} catch (VirtualMachineError t){
						if(t.toString().toLowerCase().indexOf("memory") != -1){
							if (logger.debugIsEnabled())
								logger.debug("Getting file "+f.getAbsolutePath()+" with a buffer size of "+MAX_FILE_BUFFER_SIZE
									+" has thrown a "+String.valueOf(t.getClass())+"!!! Reducing  buffer size to "
									+(MAX_FILE_BUFFER_SIZE/2)+" to prevent further trouble...");
							// Halving changes the shared chunk size for every later call, e.g.
							// 8388608 becomes 4194304. The error is still rethrown, so this call
							// fails anyway.
							MAX_FILE_BUFFER_SIZE = MAX_FILE_BUFFER_SIZE/2;
						}
						throw t;
					}
			
					if (count < 0)
						throw new EOFException();
					n += count;
				}
			}
			if (logger.infoIsEnabled()){
				logger.info("    FINISHED loading '"+f+" ("+b.length+")' ("+(System.currentTimeMillis() - startTime)+" ms)");				
			}
		} finally {
			if (in != null){
				in.close();
				in = null;
			}
		}
		return b;
	}

	/**
	 * Returns the bytes of a local file. The file is given by his
	 * file name.
	 * 
	 * @param f          the file to read
	 * @param useChannel Should a channel be used?
	 * @param bufferSize Buffer size 
	 * @return the file content
	 * @exception IOException if an I/O Error occurs
	 */
	public static final byte[] getFileLocal(File f, boolean useChannel, int bufferSize) 
			throws IOException 
	{
		logger.debug("START loading '{}' (useChannel={})", f, useChannel);
		byte[] b = null;
		long startTime = 0;
		
		if (logger.infoIsEnabled()) { 
			startTime = System.currentTimeMillis();
		}

		if (useChannel)
		{
			// bufferSize is not used on the channel path.
			b = getFileLocalChannel(f);
		} else {
			b = getFileLocalStream(f, bufferSize, startTime);
		}
		
		logger.info("FINISHED loading '{}' ({}) ({} ms)", 
				f, b.length, (System.currentTimeMillis() - startTime));
		return b;
	}


	/**
	 * Returns the bytes of a local file, read through a file channel.
	 * 
	 * @param f the file to read
	 * @return the file content
	 * @exception IOException if an I/O Error occurs
	 */
	private static byte[] getFileLocalChannel(File f) 
			throws IOException
	{
		try (FileInputStream in = new FileInputStream(f))
		{
			FileChannel fc = in.getChannel();
	
			byte[] b = new byte[(int)f.length()];
			ByteBuffer bb = ByteBuffer.wrap(b);
			fc.read(bb);
			
			return b;
		}
	}

	/**
	 * Returns the bytes of a local file, read through a stream in chunks
	 * of at most bufferSize bytes.
	 * 
	 * @param f the file to read
	 * @return the file content
	 * @exception IOException if an I/O Error occurs
	 */
	private static byte[] getFileLocalStream(File f, int bufferSize, long startTime) 
			throws IOException 
	{
		byte[] b = null;
		try (FileInputStream in = new FileInputStream(f))
		{

			int len = (int)f.length();

			logger.debug("    get lenght -> {} ms", (System.currentTimeMillis() - startTime));
			
			b = new byte[len];
			
			logger.debug("    init array -> {} ms", (System.currentTimeMillis() - startTime));
			
			for (int n = 0; n < len; ) {
				int count;
				// bufferSize caps each read and must be positive. The result always has exactly
				// the length that f.length() reported at the start.
				count = in.read(b, n, len - n < bufferSize ? len - n : bufferSize);
		
				if (count < 0)
					throw new EOFException();
				n += count;
			}
		}

		return b;
	}


	/**
	 * Returns an InputStream to a HTTP resource.
	 */
	private static InputStream getHTTPStream(String file) throws IOException {
		return Java15ProxySelectorFix.openStream(new URL(file));
	}

    /**
     * Returns the bytes of a remote file. The file is given by his
     * url location.
     */
	public static byte[] getFileRemote(String url) throws IOException {
		// The remote stream is always closed, even when reading fails.
		InputStream in = new BufferedInputStream(getHTTPStream(url));
		try {
			return getByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the bytes of a remote file, requested with the given cookie. The file
	 * is given by his url location.
	 */
	public static byte[] getFileRemoteWithCookie(String url, String cookie) throws IOException {
		URLConnection connection = Java15ProxySelectorFix.openConnection(new URL(url));
		connection.setRequestProperty("Cookie", cookie);
		InputStream in = new BufferedInputStream(connection.getInputStream());
		try {
			return getByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns true iff the given filename (resp. URL) is a HTTP-URL. <br>
	 * It is an URL iff it starts with either <code>http://</code> or
	 * <code>https:// </code>.
	 */
	public final static boolean isHTTPURL(String name) {

		if(name == null || name.length() < 7) return false;

	    if(name.trim()
				.toLowerCase()
				.matches("http[s]?+://.*"))
				return true;
	    return false;
	}

	/**
	 * Returns true iff the given filename (resp. URL) is a FILE-URL. <br>
	 * It is an URL iff it starts with <code>file:</code>.
	 */
	public final static boolean isFILEURL(String name) {

		if(name == null || name.length() < 5) return false;

		return name.trim().toLowerCase().startsWith("file:");
	}

	/**
	 * test if the url refers to a local file
	 * @param url the url to test
	 * @return true if the protocol of the url is "file"
	 */
	public static boolean isFileURL(URL url) {
		if(url == null) return false;
			String protocol = url.getProtocol();
			// The protocol is compared ignoring case, so "FILE" counts too.
			if (protocol.equalsIgnoreCase("file")){
				return true;
			}
			return false;
	}

	/**
	 * Returns true iff the given file exists, otherwise false is returned.
	 * @param fileName The name of the file to check.
	 */
	public final static boolean fileExists(String fileName) {
		if (!StringTool.isDefined(fileName)){
			return false;
		}
		String path = null;
		// The path is normalised without quoting or escaping spaces, so the result can be passed
		// straight to File.
		if (OSVersion.isWindows()){
			path = makeWindowsPath(fileName, false);
		} else {
			path = makeUnixPath(fileName, false);
		}
		File f = new File(path);
		if (!f.isFile()) {
			if (logger.debugIsEnabled()){
				logger.debug("File does not exist: "+f.getAbsolutePath());
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true iff the given folder exists, otherwise false is returned.
	 * @param folderName The folder name to check.
	 */
	public final static boolean folderExists(String folderName) {
		if (!StringTool.isDefined(folderName)){
			return false;
		}
		String path = null;
		if (OSVersion.isWindows()){
			path = makeWindowsPath(folderName, false);
		} else {
			path = makeUnixPath(folderName, false);
		}
		File f = new File(path);
		if (!f.isDirectory()) {
			if (logger.debugIsEnabled()){
				logger.debug("Folder does not exist: "+f.getAbsolutePath());
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Converts a path of a file or folder to the windows format.
	 *
	 * @param path the path to format.
	 * @return the formatted path
	 */
	public final static String makeWindowsPath(String path) {
		return makeWindowsPath(path, true);
	}

	/**
	 * Converts a path of a file or folder to the windows format.
	 *
	 * @param path the path to format.
	 * @param setQuotes if true, quotes will be added when the path
	 * contains spaces.
	 * @return the formatted path
	 */
	private static final String makeWindowsPath(String path, boolean setQuotes) {
		if (path == null || path.length() == 0) {
			return path;
		}

		boolean doQuote = false;
		StringBuffer sb = new StringBuffer(path.length());
		for (int i = 0; i < path.length(); i++) {
			if (setQuotes && path.charAt(i) == ' ' ) {
				doQuote = true;
			}
			// Double quotes are always removed. If setQuotes is set and the path has a space, the
			// result is wrapped in one new pair of quotes.
			if (path.charAt(i) != '"') {
				sb.append(path.charAt(i));
			}
		}
		String result = sb.toString();
		if (result.startsWith("\\\\")){
			// Collapsing "\\\\" to "\\" would also shorten a leading UNC prefix, so one backslash
			// is put back in front. "\\\\server\\x" (two backslashes, server, one backslash, x)
			// therefore keeps its prefix.
			result = "\\"+StringTool.replaceString(result,"\\\\","\\");
		} else {
			result = StringTool.replaceString(result,"\\\\","\\");
		}
		return doQuote ? "\"" + result + "\"" : result;
	}

	/**
	 * Converts a path of a file or folder to a unix compatible format.
	 * Spaces are escaped with a backslash.
	 *
	 * @param path the path to format.
	 * @return the formatted path
	 */
	public final static String makeUnixPath(String path) {
		return makeUnixPath(path, true);
	}

	/**
	 * Converts a path of a file or folder to a unix compatible format.
	 *
	 * @param path the path to format.
	 * @param escapeSpaces if true, spaces will be escaped with a backslash.
	 * If false, spaces will be unchanged.
	 * @return the formatted path
	 */
	public final static String makeUnixPath(String path, boolean escapeSpaces) {
		if (path == null || path.length() == 0) {
			return path;
		}

		StringBuffer sb = new StringBuffer(path.length());
		for (int i = 0; i < path.length(); i++) {
			// The escape is added before the quote check. "/a b" becomes "/a\ b".
			if (path.charAt(i) == ' '  && escapeSpaces ) {
				sb.append("\\");
			}
			if (path.charAt(i) != '"') {
				sb.append(path.charAt(i));
			}
		}
		String result = sb.toString();
		// A leading "//" is kept as "//" by the same prefix trick used for Windows paths.
		if (result.startsWith("//")){
			result = "/"+StringTool.replaceString(result,"//","/");
		} else {
			result = StringTool.replaceString(result,"//","/");
		}

		return result;
	}

	/**
	 * Converts the path passed to the right format for the current running os.
	 * @param path The path which is transformed.
	 * @return The transformed path.
	 */
	public final static String niceNativePath(String path) {
		if (path == null) {
			throw new IllegalArgumentException("niceNativePath: path-argument is null");
		}
		// use the native separator everywhere and end with a separator
		if (File.separatorChar == '/') {
			// Only the foreign separator is replaced, and a trailing separator is added unless the
			// path is empty. On Unix "a\\b" becomes "a/b/".
			path = path.replace('\\', File.separatorChar);
		} else {
			path = path.replace('/', File.separatorChar);
		}
		if (!path.endsWith(File.separator) && path.length() != 0) {
			return path + File.separatorChar;
		}
		return path;
	}
	
	/**
	 * Determines whether the folder, whose name was passed in the first parameter,
	 * is write accessible with the rights of the user running the current JVM.
	 *
	 * @param folderName The folder name to check.
	 * @return True iff a file can be written to the folder, otherwise false is returned.
	 */
	public static boolean folderWriteAccess(String folderName) {
		boolean result = false;
		
		if (!folderExists(folderName)) {
			return false;
		}
		if (!folderName.endsWith(File.separator)) {
			folderName += File.separator;
		}
		int i = 0;

		// Probe 0~.txt, 1~.txt, ... until a name is free, so no existing file is overwritten.
		while (fileExists(folderName + i + "~.txt")){
			i++;
		}
		
		File testFile = new File(folderName + i + "~.txt");
		boolean canWriteFile = false;
		try {
			// Returns true unless creating the file throws. The probe file is deleted again.
			testFile.createNewFile();
			testFile.delete();
			canWriteFile = true;
		}	catch (Exception ex) {
			// do nothing, just error handling
		}
			
		if (canWriteFile) {
			result = true;
		}
		return result;
	}

  /**
   * Determines the extension of the file name.
   * @param fileName name of the file
   * @return the text after the last dot, or the whole file name if it has no dot;
   * null if the file name is not defined
   * @deprecated use getFileExtension()
   */
	@Deprecated
	public static String getExtension(String fileName) {
		if (!StringTool.isDefined(fileName)){
			return null;
		}
		int idx = fileName.lastIndexOf('.');
		// With no dot, idx is -1, so the whole name is returned. "a.b.txt" gives "txt", and
		// "name." gives "".
		return fileName.substring(idx + 1);
	}

  /**
   * Extracts the file name extension of the passed file name.
   * @param fileName name of the file
   * @return the file name extension
   * @throws NullPointerException if fileName is null
   */
	public final static String getFileExtension(String fileName) {
		ObjectUtils.requireNonNull(fileName);
		int dotIndex = fileName.lastIndexOf('.');

		// "archive.tar.gz" gives "gz". A name with no dot gives "".
		return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
	}
	
  /**
   * Extracts the extension of the passed file name.
   * @param file the name of the file
   * @return the file name extension
   * @throws NullPointerException if fileName is null
   */
	public final static String getFileExtension(File file) {
		// Only the last name element is used, so dots in directory names do not count.
		return getFileExtension(file.getName());
	}

	/* 
	 * Check if the Folder exists and if not tries to create it. 
	 * Or the file exists an points to a file (which is wrong). Its always an absolute Path
	 * which returns the final checked file or folder.
	 * 
	 * @param pathName
	 * @param logger 
	 * @return
	 * @throws IOException
	 */
	public static String checkFolder(String pathName, final Logger logger) throws IOException {
		if (logger.debugIsEnabled()){
			logger.debug("Checking path '"+pathName+"'");
		}
		// String.replace replaces every doubled separator once. A triple separator leaves a
		// double.
		pathName = pathName.replace(File.separator+File.separator, File.separator);
		String userDir = System.getProperty("user.dir");
		if (!userDir.endsWith(File.separator)){
			userDir+=File.separator;
		}
		// A relative path is resolved against user.dir, so the result is always absolute.
		if (!(new File(pathName)).isAbsolute()){
			pathName = userDir+pathName;
			if (logger.debugIsEnabled()){
				logger.debug("Config Path is relative! Adapted it to '"+pathName+"'");
			}
		}
		File dir = new File(pathName);
		if (dir.isFile()){
			throw new IOException("Configuration path '"+pathName+"' is a file and not a folder!");
		}
		if (!dir.exists()){
			// mkdirs also creates missing parents. A folder that already exists is returned
			// unchanged.
			if (!dir.mkdirs()){
				throw new IOException("Configuration path '"+pathName+"' check failed!");					
			}
		}
		return pathName;
	}
	
	public static void closeOutputStreamQuietly(OutputStream out){
		// A null stream is ignored. A failure on close is logged and not thrown.
		if(out != null){
			try {
				out.close();
			} catch (IOException e) {
				logger.warn("Could not close Output stream. Ignore ??", e);
			}
		}
	}

	public static void closeInputStreamQuietly(InputStream in){
		if(in != null){
			try {
				in.close();
			} catch (IOException e) {
				logger.warn("Could not close Output stream. Ignore ??", e);
			}
		}
	}
	
	public static String adjustFileName(String configFile) {
		// Backslashes become '/' so the joined path uses a single separator style.
		String userDir = System.getProperty("user.dir").replaceAll("\\\\", "/");
		if (!userDir.endsWith("/")){
			userDir+="/";
		}
		if (!(new File(configFile)).isAbsolute()){
			// relative filename, add USER_DIR
			configFile = (userDir+"/"+configFile).replaceAll("//","/");
			if (logger.debugIsEnabled()){
				logger.debug("Adapted config file to '"+configFile+"'");
			}
		}
		return configFile;
	}	 
	
	public static final String readTextFile(final File file, final String charset) throws IOException {
		final FileInputStream in = new FileInputStream(file);
		try {
			return readTextFile(in, charset);
		} finally {
			try {
				// A failure on close is only logged, so it does not replace the result or the read
				// exception.
				in.close();
			} catch (final IOException e) {
				logger.error("Failed to close file imput stream! " + file.getAbsolutePath(), e);
			}
		}
	}
	
	public static final String readTextFile(final InputStream in, final String charset) throws IOException {
		final StringWriter out = new StringWriter();
		final BufferedWriter writer = new BufferedWriter(out);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		String line = reader.readLine();
		if (line != null) {
			writer.append(line);
			// Line terminators become the platform line separator and the final one is dropped.
			// "a\r\nb\n" gives "a", separator, "b". An empty stream gives "". The stream is not
			// closed here.
			while ((line = reader.readLine()) != null) {
				writer.newLine();
				writer.append(line);
			}
		}
		writer.flush();
		return out.toString();
	}
	
	public static File findFile(final File parent, final String fileName) {
		if (parent != null && StringTool.isDefined(fileName)) {
			File s = new File(parent, fileName);
			// A direct child is checked first. After that the search is depth-first over
			// subdirectories, from the last listed entry backwards, and stops at the first match.
			if (s.canRead()){
				return s;
			}
			
			s = null;
			final File[] files = parent.listFiles();
			// listFiles returns null when parent is not a directory or cannot be listed.
			if (files == null) {
				// not a readable directory
				return null;
			}
			for (int i = files.length-1; i >= 0 && s == null; --i){
				if (files[i].isDirectory()){
					s = findFile(files[i], fileName);
				}
			}
			
			return s;
		}
		return null;
	}
}
