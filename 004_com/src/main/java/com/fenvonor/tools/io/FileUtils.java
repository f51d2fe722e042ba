package com.fenvonor.tools.io;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * utility-methods for general file manipulation.
 *
 */
public abstract class FileUtils 
{
	/**
	 * Collects up to size bytes per fill. read keeps the last read result, and -1 there means the
	 * stream has ended.
	 */
	private static class StreamBuffer
	{
			private final InputStream in;
			private final int size;
			final byte[] buf;
			int read;
			int filled;

			public StreamBuffer(InputStream in, int size) 
			{
				this.in = in;
				this.size = size;
				this.buf = new byte[size];
			}

			public void fill() throws IOException 
			{
				filled = 0;
				// Short reads are repeated so a block is only partial at end of stream. A read
				// returning 0 just loops again.
				do
				{
					read = in.read(buf, filled, size-filled);
					if (read > 0) 
					{
						filled += read;
					}
				}
				while (read > -1 && filled<size);
			}
	}
	
	/**
	 * Set of invalid filename characters.
	 */
	private static final char[] INVALID_FILENAME_CHARS = new char[] 
	                 {'\\', '/', ':', '*', '?', '\"', '<', '>', '|'};
	
	/**
	 * The end-of-file marker.
	 */
	public static final int EOF = -1;
	/**
	 * The size used for general buffering.
	 */
	public static final int BUFFER_SIZE = 8192 * 4;

	
	/**
	 * Tests, whether the given path has a relative style.
	 * 
	 * Notes: 
	 * <ul>
	 * <li>An empty string is interpreted to be not a path.</li>
	 * <li>A path consisting of only one character is always interpreted
	 *     to be relative.</li>
	 * </ul>
	 * 
	 * @param path Path to inspect.
	 * @return True is a relative path, false otherwise (also if it is not a path at all).
	 */
	public static boolean isRelativePath(String path)
	{
		boolean relative;
		
		// Relative path, if string is available and it does neither start with a '/',
		// nor (windows) has a ':' as second character or starts with "\\"
		if (!StringTool.isDefined(path))
		{
			relative = false;
		}
		else if (path.length() < 2)
		{
			relative = true;
		}
		else if (OSVersion.isWindows())
		{
			// On Windows, "C:\x" and "\\server\share" count as absolute, while "\x" and "/x" count
			// as relative. Elsewhere only a leading "/" counts as absolute.
			relative = (path.charAt(1) != ':') && !path.startsWith("\\\\");
		}
		else
		{
			relative = !path.startsWith("/");
		}
		
		return relative;
	}

	
	/**
	 * Returns the path of <code>fromFile</code> relative to the directory <code>toFile</code>.
	 * If <code>toFile</code> is a directory, then toFile.getCanonicalPath() + "/" is used as base path,
	 * else toFile.getParentFile().getCanonicalPath() + "/".
	 * <p/>
	 * Used algorithm: Adds "../" and steps the base path up one folder until it is part of
	 * the canonical path of <code>fromFile</code>.
	 *
	 * @param fromFile the file whose relative path is built
	 * @param toFile   the file or directory the path is relative to
	 * @return the relative path
	 * @throws IOException if no relative path can be built
	 */
	public static String relativePath(File fromFile, File toFile)
			throws IOException
	{
		// to holds the canonical path of fromFile, and from holds the base directory.
		String to = fromFile.getCanonicalPath();
		String from = "";
	
		if(toFile.isDirectory())
		{
			from = toFile.getCanonicalPath();
		}
		else
		{
			// A toFile that is not an existing directory, including a missing path, is replaced by
			// its parent.
			from = toFile.getAbsoluteFile().getParentFile().getCanonicalPath();
		}
	
		StringBuffer relative = new StringBuffer();
	
		// make from path end with "/"
		if(!from.endsWith(File.separator))
		{
			// The trailing separator keeps "/a/b" from matching inside "/a/bc/x".
			from += File.separator;
		}
	
		// search for from path in to path until it is found
		while(!to.startsWith(from))
		{
			// get position of last character of next folder backwards
			String tmpFrom = from.substring(0, from.length() - 1);
			// For base "/a/b/" and file "/a/c/d.txt", one step gives from "/a/" and relative
			// "../".
			int last = tmpFrom.lastIndexOf(File.separatorChar);
	
			// This is reached when the base is cut down to a root without a match, for example
			// paths on different Windows drives.
			if(last == -1)
			{// no more possible -> no relative path possible
				throw new IOException(
						"Unable to build relative path from \""
								+ toFile.getAbsolutePath() + "\" to \""
								+ fromFile.getAbsolutePath());
			}
	
			from = tmpFrom.substring(0, last + 1); // from string backwards one folder
	
			relative.append("..");
			relative.append(File.separatorChar); // add "../" to relative path
		}
	
		// cut from in to path to get the relative path
		relative.append(to.substring(from.length()));
	
		return relative.toString();
	}
		

	/**
	 * Replaces all invalid characters, which occur in filenames.
	 *
	 * @param filename The filename to sanitize.
	 * @return A sanitized filename.
	 */
	public static String sanitizeFileName(String filename)
	{
		String result = filename;
	
		for(int index = 0; index < INVALID_FILENAME_CHARS.length; index++)
		{
			// Each listed character becomes '_', so "a/b:c" turns into "a_b_c".
			result = result.replace(INVALID_FILENAME_CHARS[index], '_');
		}
	
		return result;
	}

	
	/**
	 * Replaces the extension of the given file with the given extension.
	 *
	 * @param file      The file.
	 * @param extension The extension to replace the actual one. If <code>null</code> or empty, then the file
	 *                  extension is removed.
	 * @return <code>true</code>, if file renamed successfully, <code>false</code> otherwise.
	 */
	public static boolean changeExtension(File file, String extension)
	{
		String name = file.getName(); // the filename

		// cut extension
		int lastDot = name.lastIndexOf('.');
		if(lastDot != -1)
		{
			// A leading-dot name such as ".cfg" loses its whole name here.
			name = name.substring(0, lastDot);
		}

		// add extension
		if(extension != null && !extension.trim().equals(""))
		{
			// "a.txt" with "csv" or ".csv" becomes "a.csv".
			name += ((extension.startsWith(".")) ? "" : ".") + extension.trim();
		}

		// rename file
		return file.renameTo(new File(file.getParentFile(), name));
	}
	
	/**
	 * Returns the canonical path of a file or the absolute path of that file, if retreving canonical path throws some exception. 
	 * @param file
	 * @return file path as String
	 */
	public static String canonicalPathOrAbsolute(File file)
	{
		String ret = null;
		if (file != null)
		{
		    try
		    {
		    ret = file.getCanonicalPath();
		    }
		    catch (Throwable t) // fall back on any failure, Errors included
		    {
		    ret = file.getAbsolutePath();
		    }
		}
		return ret;
	}

	public static File canonicalFileOrSelf(File file)
	{
		File ret = null;
		if (file != null)
		{
		    try
		    {
		    ret = file.getCanonicalFile();
		    }
		    catch (Throwable t) // fall back on any failure, Errors included
		    {
		    ret = file;
		    }
		}
		return ret;
	}

	public static final boolean isSameFile(File a, File b)
	{
		if (a==null || b==null)
			return false;
		
		String pathA = null, pathB = null;

		try
		{
			pathA = a.getCanonicalPath();
			pathB = b.getCanonicalPath();
		}
		catch (Throwable t) // fall back on any failure, Errors included
		{
			pathA = a.getAbsolutePath();
			pathB = b.getAbsolutePath();
			// normalize separators and remove "./" segments
			if (pathA != null)
			    pathA = pathA.replaceAll("\\\\","/").replaceAll("\\./","");
			if (pathB != null)
			    pathB = pathB.replaceAll("\\\\","/").replaceAll("\\./","");
		}
		
		// Case is ignored on every platform, so "A.txt" and "a.txt" count as the same file.
		return pathA != null && pathB != null && pathA.equalsIgnoreCase(pathB);
	}
	
	/**
	 * Extracts the extension of a given file including the last dot (e.g. ".html")
	 * @param f
	 * @return file extension
	 */
	public static String getExtension(File f)
	{
		return getExtension(f.getName());
	}
	
	public static String getExtension(String s)
	{
		// "x.tar.gz" gives ".gz", and a name without a dot gives "". The String form scans the
		// whole string, so pass a bare name.
		int idx = s.lastIndexOf('.');
		if (idx < 0)
			return "";
		else
			return s.substring(idx);
	}

	/**
	 * Extracts the baseName of a file omitting any suffix or extension ("bar" for "/foo/bar.txt")
	 * @param f
	 * @return baseName
	 */
	public static String getBaseName(File f)
	{
		return getBaseName(f.getName());
	}
	
	public static String getBaseName(String fileName)
	{
		// "x.tar.gz" gives "x.tar".
		int idx = fileName.lastIndexOf('.');
		if (idx < 0)
			return fileName;
		else
			return fileName.substring(0, idx);
	}

	/**
	 * Return a file with the same name and the given suffix in the same directory.
	 * If the file was a directory (no check to validate is applied by this method)
	 * or the file has no parent file, then the new path will reside in the directory
	 * of the file specified, otherwise the directory of the old path is taken. 
	 * @param file Base of the path to add the suffix to.
	 * @param suffix The suffix to append after the base name of the file (can contain an extension).
	 * @return A path having the same parent as the given one and the same name and the given suffix.
	 */
	public static File withSuffix(File file, String suffix)
	{
		File parent = null;
		if (file.isDirectory())
		{
			parent = file;
		}
		else
		{
			parent = file.getParentFile();
			if (parent == null)
			{
				parent = file;
			}
		}
		// "/d/report.txt" with suffix "_old.txt" gives "/d/report_old.txt".
		return new File(parent, getBaseName(file.getName()) + suffix);
	}
	
	/**
	 * check wether the given file exists. <br />
	 * 
	 * @return true, if file object is not null and exists.
	 */
	public static final boolean isPresent(File file)
	{
		return file != null  &&  file.exists();
	}

	public static final boolean isMissing(File file)
	{
		return !isPresent(file);
	}
	
	public static final String getAbsolutePathOrEmpty(File file)
	{
		return file != null ? file.getAbsolutePath() : "";
	}
	
	/**
	 * Tests if the given File is defined and a non-empty file.
	 * @param file
	 * @return true if exists, is a file and has length > 0
	 */
	public static boolean isNonEmptyFile(File file)
	{
		return file != null && file.isFile() && file.length() > 0;
	}

	
	/**
	 * Compare the contents of two files to determine if they are equal or not,
	 * using a byte-by-byte comparison of streams.
	 * 
	 * @param file1 the first file
	 * @param file2 the second file
	 * @return true if the content of the files are equal, false otherwise
	 * @throws IOException in case of an I/O error
	 */
	public static boolean contentEquals(File file1, File file2) throws IOException
	{
		return contentEquals(file1, file2, null);
	}

	
	/**
	 * Compare the contents of two files to determine if they are equal or not,
	 * using a byte-by-byte comparison of streams.
	 * 
	 * @param file1 the first file
	 * @param file2 the second file
	 * @param inputLimiter if not null, the first file is read through a stream using this limiter
	 * @return true if the content of the files are equal, false otherwise
	 * @throws IOException in case of an I/O error
	 */
	public static boolean contentEquals(File file1, File file2, RateLimiter inputLimiter) 
		throws IOException
	{
		InputStream in1 = null;
		InputStream in2 = null;
	    try 
	    {
	    	if (inputLimiter == null)
	    	{
	    		in1 = new FileInputStream(file1);
	    	}
	    	else
	    	{
	    		// Only the first file is read through the limiter.
	    		in1 = new FilteredInputStream(
	    				new FileInputStream(file1), inputLimiter);
	    	}
	    	in2 = new FileInputStream(file2);
	    	return streamsEqual(in1, in2);
	    } 
	    finally 
	    {
	    	Closeables.close(in1);
	    	Closeables.close(in2);
	    }
	}

	public static boolean streamsEqual(InputStream in1, InputStream in2)
		throws IOException
	{
		final StreamBuffer in1buffer = new StreamBuffer(
				in1, BUFFER_SIZE);
		final StreamBuffer in2buffer = new StreamBuffer(
				in2, BUFFER_SIZE);

		boolean contentEqual;
		do
		{
			in1buffer.fill();
			in2buffer.fill();
			// Different fill counts in the same round mean different lengths, so the result is
			// false.
			contentEqual = in1buffer.filled==in2buffer.filled && Arrays.equals(in1buffer.buf, in2buffer.buf); 
		}
		while (contentEqual && in1buffer.read > -1);

		return contentEqual;
	}

	/**
	 * Compare the list of names of two file to determine if they are inhering the same
	 * list of names.
	 * 
	 * @param file1 the first file
	 * @param file2 the second file
	 * @return true if the list of the names of both files are equal, false otherwise
	 * @throws IOException in case of an I/O error
	 */
	public static boolean sameListing(File file1, File file2) throws IOException
	{
		// Sorted sets make the listing order irrelevant. Only the names of direct children are
		// compared, not their contents.
		final Iterator<String> iter1 = listNames(file1).iterator();
		final Iterator<String> iter2 = listNames(file2).iterator();

		while (iter1.hasNext() && iter2.hasNext()) 
		{
			final String name1 = iter1.next();
			final String name2 = iter2.next();
			if (!name1.equals(name2)) 
			{
				return false;
			}
		}
		return iter1.hasNext() == iter2.hasNext();
	}
	
	private static SortedSet<String> listNames(File file) 
		throws IOException
	{
		final SortedSet<java.lang.String> names = new TreeSet<java.lang.String>();
		// A path that is not a directory makes newDirectoryStream throw an IOException.
		try (final DirectoryStream<Path> stream = Files.newDirectoryStream(file.toPath()))
		{
			for (Path path : stream)
			{
				names.add(relativePath(path.toFile(), file));
			}
		}
		return names;
	}

	/**
	 * Copies the source to the target file and compares them byte-by-byte.
	 * Throws an exception if they are not equal.
	 * @param source
	 * @param target
	 * @throws IOException if copying fails or the target differs from source 
	 */
	public static void copyAndVerify(File source, File target)
	 throws IOException
	{
		// Copying a file onto itself would truncate it before reading, so this returns without
		// copying.
		if (isSameFile(source, target)) return;
		
		// The mkdirs result is ignored, because copy() rejects a missing parent directory anyway.
		target.getAbsoluteFile().getParentFile().mkdirs();
		FileCopy.copy(source, target);

		if (!contentEquals(source, target))
			throw new IOException("copy failed, " +source.getAbsolutePath() + " and "+target.getAbsolutePath()+" are not binary equal");
	}
}
