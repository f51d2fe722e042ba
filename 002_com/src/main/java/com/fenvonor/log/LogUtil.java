/*
 * Lists log file names in a directory, keeping those a filter accepts and ordering them so files
 * are grouped by name with the newest first. The counting methods call getLogLists, so they share
 * its filter and its handling of missing paths.
 */
package com.fenvonor.log;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class LogUtil {

	private static final Comparator<File> COMPARATOR = new MyLogFileComparator();
	private static final FileFilter FILTER = new MyFileFilter();
	private static final String JIVEX = "jivex";
	private static final String CLINICAL_DATA_REPOSITORY = "clinicaldatarepository";

	private LogUtil() {
	}

	public static String[] getLogLists(String dir) {
		return getLogLists(dir, FILTER);
	}

	public static String[] getLogLists(String dir, FileFilter fnFilter) {
		File f;
		// A null dir reads the working directory; a plain file is returned alone without
		// filtering, and a missing path, or a listing that fails and gives null, yields an empty
		// array.
		if (dir == null) {
			f = new File(".");
		} else {
			f = new File(dir);
		}
		File[] list;
		if (f.isDirectory()) {
			list = f.listFiles(fnFilter);
			if (list == null) {
				return new String[] {};
			}
		} else if (f.isFile()) {
			list = new File[] { f };
		} else {
			return new String[] {};
		}
		Arrays.sort(list, COMPARATOR);
		String[] newList = new String[list.length];
		for (int i = 0; i < list.length; ++i) {
			newList[i] = list[i].getName();
		}
		return newList;
	}

	public static int getNumberOfLogFile(String dir) {
		return getNumberOfLogFile(dir, FILTER);
	}

	public static int getNumberOfLogFile(String dir, FileFilter filter) {
		return getLogLists(dir, filter).length;
	}

	private static class MyFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if (file.isFile() == false) {
				return false;
			}
			String fn = file.getName().toLowerCase();
			if ((fn.indexOf(JIVEX) >= 0 || fn.endsWith(".err")
					|| fn.indexOf(CLINICAL_DATA_REPOSITORY) >= 0
					|| fn.indexOf("clientlog") >= 0 || fn
						.indexOf("clientaccess.") >= 0)) {
				return true;
			} else {
				return false;
			}
		}
	}

	static class MyLogFileComparator implements Comparator<File> {
		@Override
		public int compare(File file0, File file1) {
			long ld = 0;
			long lastModified0 = 0;
			long lastModified1 = 0;
			String name0 = "";
			String name1 = "";
			if (file0 != null) {
				lastModified0 = file0.lastModified();
				name0 = file0.getName();
				String lowerName0 = name0.toLowerCase();
				// Names starting with either prefix, in any case, collapse to that prefix, so
				// "JiveX.log" and "jivex.log.1" both compare as "jivex" and are ordered by age
				// alone.
				if (lowerName0.startsWith(JIVEX)) {
					name0 = JIVEX;
				} else if (lowerName0.startsWith(CLINICAL_DATA_REPOSITORY)) {
					name0 = CLINICAL_DATA_REPOSITORY;
				}
			}
			if (file1 != null) {
				lastModified1 = file1.lastModified();
				name1 = file1.getName();
				String lowerName1 = name1.toLowerCase();
				if (lowerName1.startsWith(JIVEX)) {
					name1 = JIVEX;
				} else if (lowerName1.startsWith(CLINICAL_DATA_REPOSITORY)) {
					name1 = CLINICAL_DATA_REPOSITORY;
				}
			}
			// Reversed arguments give descending names, then newest first; a null file counts as
			// an empty name modified at 0.
			ld = name1.compareTo(name0);
			if (ld == 0) {
				ld = lastModified1 - lastModified0;
			}
			// Clamping to -1, 0 or 1 before the int cast stops a large time difference from
			// overflowing into the wrong sign.
			if (ld > 0) {
				ld = 1;
			} else if (ld < 0) {
				ld = -1;
			}

			return (int) ld;
		}
	}
}
