/*
 * Lists the non-directory entries of ISO 9660 images that pass the inherited filename filter, and
 * returns each entry's path or content stream. The no-argument constructor looks up the ISO
 * classes and their methods by name, and every later call goes through those reflected handles.
 * addIsoFile opens an image, walks its entries and pushes the accepted ones onto a stack. Entries
 * therefore come out in reverse of the image's listing order, and several images can be queued
 * before iterating.
 */
package com.fenvonor.tools.io.FileIterator;

import com.fenvonor.tools.core.io.fileiterator.FileIteratorException;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Stack;

public class FilteredIsoFileIterator extends FilteredFileIterator {
	private Class fs;
	private Constructor con;
	private Class fse;
	private Class fe;
	private Method getPath;
	private Method isDirectory;
	private Method getInputStream;

	/**
	 * Each element is a two-slot array: the file system object at index 0 and its entry at index
	 * 1. nextFileStream needs both to open the content.
	 */
	private Stack entryStack = new Stack<>();
	private Object isoFS;

	public FilteredIsoFileIterator() {
		try {
			fs = Class.forName("net.didion.loopy.iso9660.ISO9660FileSystem");
			con = fs.getConstructor(File.class, boolean.class);
			fse = Class.forName("net.didion.loopy.iso9660.ISO9660FileEntry");
			fe = Class.forName("net.didion.loopy.FileEntry");

			getPath = fse.getMethod("getPath", (Class[]) null);
			isDirectory = fse.getMethod("isDirectory", (Class[]) null);
			getInputStream = fs.getMethod("getInputStream", new Class[ ] { fe });
		} catch (Exception e) {
			throw new FileIteratorException("Unable to initialize Iterator.", e);
		}
	}

	public FilteredIsoFileIterator(File isoFile, FilenameFilter ff) {
		// The reflective lookups must run before addIsoFile, which calls every handle they set.
		this();

		addFilenameFilter(ff);
		addIsoFile(isoFile);
	}

	public void addIsoFile(File isoFile) throws FileIteratorException {
		try {
			// Each call replaces isoFS; each queued entry keeps the file system it came from.
			isoFS = con.newInstance(isoFile, Boolean.TRUE);

			Enumeration entries = (Enumeration) isoFS.getClass().getMethod("getEntries", (Class[]) null)
					.invoke(isoFS, (Object[]) null);

			while (entries.hasMoreElements()) {
				Object entry = entries.nextElement();

				// Directory entries are skipped, so only files reach the filter.
				if (!(Boolean) isDirectory.invoke(entry, (Object[]) null)) {
					String path = (String) getPath.invoke(entry, (Object[]) null);

					if (accept(new File(path))) {
						entryStack.push(new Object[ ] { isoFS, entry });
					}
				}
			}
		} catch (Exception e) {
			throw new FileIteratorException("Error parsing ISO file.", e);
		}
	}

	public boolean hasNext() throws FileIteratorException {
		return !entryStack.isEmpty();
	}

	/**
	 * Reads the top entry without removing it. On an empty stack the EmptyStackException from peek
	 * is caught and rethrown as a FileIteratorException.
	 */
	public String peekNextPath() throws FileIteratorException {
		try {
			return (String) getPath.invoke(((Object[]) entryStack.peek())[1], (Object[]) null);
		} catch (Exception e) {
			throw new FileIteratorException("Error parsing ISO file.", e);
		}
	}

	public InputStream nextFileStream() throws FileIteratorException {
		try {
			Object[] next = (Object[]) entryStack.pop();
			// The stored file system opens the stream, so an entry from an earlier image still
			// reads from its own image.
			return (InputStream) getInputStream.invoke(next[0], new Object[ ] { next[1] });
		} catch (Exception e) {
			throw new FileIteratorException("Error parsing ISO file.", e);
		}
	}
}
