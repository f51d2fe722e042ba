package com.fenvonor.tools.core.io.fileiterator;

import com.fenvonor.tools.core.text.CaselessStringComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * The class <code>FileIterator</code> is used to iterate over a specific file,
 * a collection of files or an array of files. The iterator supports both deep
 * and flat directory traversal. If the given file does not exist or has no
 * files, an Iterator over no files is created.<br>
 * If a directory is given, the files below this directory are iterated over.
 * No hierarchical structure of the files such as how deep in the file
 * structure the files were found is provided. It is always up to the user to
 * check whether a returned file or directory should be processed. Use the
 * hasNext() and next() methods according to Iterator conventions to step
 * through the file list, see {@link #nextFile() } and {@link #hasNext() } .
 */
public class FileIterator implements Iterator {

	/**
	 * Constant for deep file list. In deep mode any subdirectory
	 * will be searched primarily. This discards the directory order of the file
	 * list as resulting from File.listFiles() <br>
	 * The drawback of the mode is, that all files below the current top
	 * directory have to be iterated over before the next top directory is
	 * searched.
	 * 
	 * @see #setMode
	 */
	public static final int MODE_DEEP = 0;
	/**
	 * If the flat file list mode is set, collected directories are queued and
	 * listed one after another in the order they were collected.
	 * 
	 * @see #setMode
	 */
	public static final int MODE_FLAT = 1;

	/** list of collected File objects */
	protected Stack<File> files;
	/** list of collected Directories objects */
	protected Stack<File> dirs;

	/** holds the directories to scan */
	protected Vector<File> dirsToScan;

	/** determines if the Iterator only returns files, no dirs */
	protected boolean noDirs;

	/** counts the number files collected by this Iterator */
	protected int fileCounter;

	/** determines whether subdirs of the original given dir are returned */
	protected boolean dontRecurse;

	/**
	 * Comparator used to achieve a reliable sorted file/dir list. Sorting on a
	 * per directory basis happens automatically.
	 */
	@SuppressWarnings("rawtypes")
	private Comparator fileComparator;

	/**
	 * Determines whether top directories (the first directory of the file list)
	 * will be listed and searched regardless of the property
	 * {@link #dontRecurse} is set.
	 */
	private boolean firstDir = true;

	/**
	 * Determines the sort order. Ascending or descending. <br>
	 * Defaults to true (=ascending).
	 */
	private boolean sortOrderAscending = true;

	/**
	 * Creates a deep searching FileIterator without any file to iterate over.
	 * Use some addFile/addFiles method to initialize the iterator.
	 */
	public FileIterator() {
		// firstDir stays true here, so the first directory taken from the stack is listed even
		// when dontRecurse is set.
		this.noDirs = true;
		this.dontRecurse = false;
		this.files = new Stack<File>();
		this.dirs = new Stack<File>();
		this.dirsToScan = new Vector<File>();
		this.fileCounter = 0;
		// Entries are sorted and then pushed onto stacks, so they pop in the reverse of the sorted
		// order; the comparator gets the negation of sortOrderAscending.
		this.fileComparator = new com.fenvonor.tools.core.text.CaselessStringComparator(
				!this.sortOrderAscending);
	}

	/**
	 * Construct a new file list for the given file. If the file is a
	 * directory, its content is listed.
	 * 
	 * @param file
	 *            The file or directory to iterate over
	 * @param noDirs
	 *            Toggle for the behaviour of the iterator with regards to
	 *            directories. If noDirs is <code>true</code>, the Iterator only
	 *            returns files, no directories. If it is <code>false</code>,
	 *            the Iterator returns files and directories.
	 */
	public FileIterator(File file, boolean noDirs) throws IOException {
		this(file, noDirs, false);
	}

	/**
	 * Construct a new file list for the given file. If the file is a
	 * directory, its content is listed.
	 * 
	 * @param file
	 *            The file or directory to iterate over
	 * @param noDirs
	 *            Toggle for the behaviour of the iterator with regards to
	 *            directories. If noDirs is <code>true</code>, the Iterator only
	 *            returns files, no directories. If it is <code>false</code>,
	 *            the Iterator returns files and directories.
	 * @param single
	 *            If <code>true</code>, only the current dir is searched, files
	 *            in sub dirs are not returned.
	 */
	public FileIterator(File file, boolean noDirs, boolean single)
			throws IOException {
		super();
		this.fileCounter = 0;
		this.noDirs = noDirs;
		this.dontRecurse = single;
		this.files = new Stack<File>();
		this.dirs = new Stack<File>();
		this.dirsToScan = new Vector<File>();
		this.fileComparator = new com.fenvonor.tools.core.text.CaselessStringComparator(
				!this.sortOrderAscending);
		// A given directory is listed right away and never itself returned; a path that is neither
		// file nor directory leaves the iterator empty.
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error, and addFiles ignores null, so an unreadable
			// directory gives an empty iterator.
			File[] listed = file.listFiles();
			addFiles(listed);
			this.firstDir = false;
		}
		else if (file.isFile()) {
			addFile(file);
		}
		// firstDir is always false once this constructor finishes, so with single=true the listed
		// subdirectories may be returned but are never listed.
		this.firstDir = false;
	}

	/**
	 * Construct a new file list for the given file, returning files and
	 * directories.
	 * 
	 * @param file
	 *            The file or directory to iterate over
	 */
	public FileIterator(File file) throws IOException {
		this(file, false);
	}

	/**
	 * Adds a file to the current iterator. Null values are ignored.<br>
	 * This is useful if the iterator is already in use and a new file pops up.
	 * The iterator can then easily be expanded without re-initializing the
	 * iterator. <br>
	 * 
	 * @throws FileIteratorException
	 *             if a security error occurs.
	 */
	public void addFile(File file) throws FileIteratorException {
		if (file != null) {
			try {
				// Paths that are neither an existing file nor a directory are dropped without
				// error.
				if (file.isFile()) {
					this.files.push(file);
				}
				else if (file.isDirectory()) {
					// Directories are only collected here; their listing is deferred to next() or
					// hasNext().
					this.dirs.push(file);
				}
			}
			catch (SecurityException se) {
				throw new FileIteratorException(se.toString(), se);
			}
		}
	}

	/**
	 * Adds several files/directories to the iterator. The files are added via
	 * this.addFile(File file).
	 * 
	 * @throws FileIteratorException
	 *             if a security error occurs.
	 */
	public void addFiles(File[] file) throws FileIteratorException {
		if (file == null) return;
		try {
			// copy the array to a list in order to sort it.
			ArrayList<File> sortList = new ArrayList<File>(file.length);
			// Elements are not null-checked before sorting; a null element may make the comparator
			// throw, which is wrapped below.
			for (int i = 0; i < file.length; i++) {
				sortList.add(file[i]);
			}
			Collections.sort(sortList, fileComparator);
			for (int i = 0; i < sortList.size(); i++) {
				addFile(sortList.get(i));
			}
		}
		catch (Exception e) {
			// Any failure, including one from the comparator, becomes a FileIteratorException;
			// entries added before the failure stay in the iterator.
			throw new FileIteratorException(e.toString(), e);
		}
	}

	/**
	 * Adds several files/directories to the iterator after sorting them.
	 * 
	 * @param files
	 *            the files to add
	 */
	public void addFiles(Collection<File> files) throws FileIteratorException {
		if (files == null) return;
		try {
			// The collection is copied, so sorting never reorders the caller's collection.
			List<File> sortList = new ArrayList<File>(files);
			Collections.sort(sortList, fileComparator);
			for (int i = 0; i < sortList.size(); i++) {
				addFile(sortList.get(i));
			}
		}
		catch (Exception e) {
			throw new FileIteratorException(e.toString(), e);
		}
	}

	/**
	 * @return Returns the fileComparator.
	 */
	@SuppressWarnings("rawtypes")
	protected Comparator getFileComparator() {
		return fileComparator;
	}

	/**
	 * @param comparator
	 *            The fileComparator to set.
	 */
	@SuppressWarnings("rawtypes")
	public void setFileComparator(Comparator comparator) {
		// Affects only entries added afterwards; once a non-CaselessStringComparator is set,
		// setSortOrderAscending throws. A null comparator makes Collections.sort use File's
		// natural ordering.
		fileComparator = comparator;
	}

	/**
	 * Returns the next File and advances iterator. The returned
	 * file is removed from the file list. This call is equivalent to next().
	 * 
	 * @return the next File entry.
	 * @throws FileIteratorException
	 *             if there is no more file to iterate over in the file list.
	 */
	public File nextFile() throws FileIteratorException {
		return (File) this.next();
	}

	/**
	 * Returns the next File and advances iterator.
	 * <p>
	 * If the next file is a directory, a subsequent call of next() will
	 * execute a file list of this directory and return one of the files. If the
	 * directory is empty, the next directory in the list of directories
	 * collected by this Iterator is listed.
	 * <p>
	 * If next() is used, directories are returned as File objects. If only
	 * files are to be returned, use setNoDirs(true).
	 * 
	 * @return the next File entry.
	 * @throws FileIteratorException
	 *             if there is no more file to iterate over in the file list or
	 *             a security error occurs.
	 */
	@Override
	public Object next() throws FileIteratorException {
		if (this.mode == MODE_DEEP) {
			while (true) {
				// Collected files always come first, so directories are listed only when the file
				// stack is empty.
				if (!this.files.isEmpty()) {
					try {
						return this.files.pop();
					}
					catch (EmptyStackException e) {
						throw new FileIteratorException(e.toString());
					}
				}
				else {
					if (this.dirs.isEmpty()) {
						throw new FileIteratorException(
								"No more files available!");
					}
					else {
						try {// else recursively search through dirs
							// The directory popped is the most recently pushed one, so the
							// contents of the last listed directory are handled before its
							// parent's siblings (depth first).
							File f = this.dirs.pop();
							// The directory is listed before it is returned, so its contents are
							// already collected when the caller receives it.
							if (!this.dontRecurse || this.firstDir) {
								File[] root = f.listFiles();
								this.firstDir = false; // after the first dir, set
												// false
								if (root != null) addFiles(root);
							}
							// With noDirs the directory is consumed without being returned and the
							// loop looks for the next entry.
							if (this.noDirs) {
								// goto while-loop bottom line
								continue;
							}
							else {
								return f;
							}
						}
						catch (EmptyStackException e) {
							throw new FileIteratorException(e.toString());
						}
					}
				}
			}
		}
		else {
			while (true) {
				// -------- start checking collected files --------
				if (!this.files.isEmpty()) {
					try {
						return this.files.pop();
					}
					catch (EmptyStackException e) {
						throw new FileIteratorException(e.toString());
					}
				}
				// -------- start checking collected dirs --------
				if (!this.dirs.isEmpty()) {
					try {
						File f = this.dirs.pop();
						// queue the dir; list the oldest queued dir once the dirs stack is drained
						if (!this.dontRecurse || this.firstDir) {
							// A directory skipped by dontRecurse is still returned below but never
							// queued, so its contents are never listed.
							this.firstDir = false;
							this.dirsToScan.add(f);
							if (this.dirs.isEmpty()) {
								try {
									// Listing is deferred until the dirs stack is empty, then the
									// oldest queued directory is listed, so directories are listed
									// first in, first out.
									File dir = this.dirsToScan.remove(0);
									File[] root = dir.listFiles();
									if (root != null) addFiles(root);
								}
								catch (EmptyStackException e) {
									throw new FileIteratorException(
											e.toString());
								}
							}
						}
						if (this.noDirs) {
							// goto while-loop bottom line
							continue;
						}
						else {
							return f;
						}
					}
					catch (EmptyStackException e) {
						throw new FileIteratorException(e.toString());
					}
				}
		
				// -------- dirs empty, start checking collected dirsToScan -------- 
				if (this.dirsToScan.isEmpty()) {
					// if there is no more file/dir, exit while-loop
					throw new FileIteratorException(
							"No more files available!");
				}

				// else recursively search through dirs
				try {
						// Reached only when files and dirs are both empty; the oldest queued
						// directory is listed and the loop starts over.
						File f = this.dirsToScan.remove(0);
						File[] root = f.listFiles();
						if (root != null) this.addFiles(root);
						continue;
				}
				catch (EmptyStackException e) {
					throw new FileIteratorException(e.toString());
				}
			}
		}
	}

	/**
	 * Checks whether there is a next entry to return. <br>
	 * So if this method returns true, the next call of {link @nextFile()}
	 * returns the next file the Iterator holds.
	 * <p>
	 * The following does <b>not</b> apply if whole directories are iterated
	 * through! For a FileIterator with directories as return objects (noDirs =
	 * false) please refer to {link @next()}.
	 * 
	 * @return true if there is a next entry
	 */
	@Override
	public boolean hasNext() throws FileIteratorException {
	
		// When directories are returned, a pending directory is itself a next element, so no
		// listing is needed to answer.
		if (!this.noDirs) {
			if (this.mode == MODE_DEEP) {
				// Deep mode answers from the stacks alone; hasNext has no side effects here.
				return (!this.files.isEmpty() || !this.dirs.isEmpty());
			}
			else {
				// Flat mode lists queued directories until some entry appears; an empty directory
				// is consumed and the next queued one is tried.
				while (this.files.isEmpty() && this.dirs.isEmpty()) {
					// if there are no more dirs to scan, exit while-loop
					if (this.dirsToScan.isEmpty()) {
						return false;
					}
					try {
						File f = this.dirsToScan.remove(0);
						// With dontRecurse, after the first listing a queued directory is dropped
						// unlisted.
						if (!this.dontRecurse || this.firstDir) {
							File[] root = f.listFiles();
							this.firstDir = false; // after the first dir, set false
							if (root != null) addFiles(root);
						}
						else {
							continue;
						}
					}
					catch (EmptyStackException e) {
						throw new FileIteratorException(e.toString(), e);
					}
				}
				return true;
			}
		}

		// -------- no dirs in iteration-list --------

		if (this.mode == MODE_DEEP) {
			// With noDirs a pending directory may hold no files, so hasNext pops and lists
			// directories until a file appears; true means next() will return a file.
			while (this.files.isEmpty()) {
				if (this.dirs.isEmpty()) {
					// if there are no more dirs, exit while-loop
					return false;
				}
				try {// else recursively search through dirs
					File f = this.dirs.pop();
					// Directories popped here are never returned, since noDirs is set.
					if (!this.dontRecurse || this.firstDir) {
						File[] root = f.listFiles();
						this.firstDir = false; // after the first dir, set false
						if (root != null) addFiles(root);
					}
					else {
						// With dontRecurse, after the first listing a popped directory is dropped
						// without being listed.
						continue;
					}
				}
				catch (EmptyStackException e) {
					throw new FileIteratorException(e.toString(), e);
				}
			}
			return true;
		}
		else {
			while (this.files.isEmpty()) {
				// All collected directories are moved to the queue first, then the oldest queued
				// directory is listed, matching next() in flat mode.
				if (!this.dirs.isEmpty()) {
					// queue collected dirs for later listing
					this.dirsToScan.add(this.dirs.pop());
					continue;
				}
				else {
					// -------- dirs stack is empty, check dirsToScan --------
					if (this.dirsToScan.isEmpty()) {
						return false;
					}
					else {
						try {// else recursively search through dirsToScan
							File f = this.dirsToScan.remove(0);
							// With dontRecurse, after the first listing a queued directory is
							// dropped without being listed.
							if (!this.dontRecurse || this.firstDir) {
								File[] root = f.listFiles();
								this.firstDir = false; // after the first dir, set false
								if (root != null) addFiles(root);
							}
							else {
								continue;
							}
						}
						catch (EmptyStackException e) {
							throw new FileIteratorException(e.toString(), e);
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Sets this Iterator to return only files (noDirs=true) or also
	 * directories.
	 * 
	 * @param noDirs
	 *            true to return only files, false to return files and
	 *            directories
	 */
	public void setNoDirs(boolean noDirs) {
		this.noDirs = noDirs;
	}

	/**
	 * Determines, if the iterator holds only files or also directories.
	 * 
	 * @return true if only files, false if files and directories.
	 */
	public boolean isNoDirs() {
		return this.noDirs;
	}

	/**
	 * Set to only search the current directory (and do not go deeper).
	 * 
	 * @param dontRecurse
	 */
	public void setDontRecurse(boolean dontRecurse) {
		this.dontRecurse = dontRecurse;
	}

	/**
	 * Checks whether the Iterator will only search for files in its current
	 * directory.
	 * 
	 * @return true, if only the current dir will be searched, else false.
	 */
	public boolean isDontRecurse() {
		return this.dontRecurse;
	}

	/**
	 * Removal of filenames from the collected filenames is not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             on any call to this function.
	 */
	@Override
	public void remove() throws UnsupportedOperationException {
		throw new UnsupportedOperationException(
				"remove() not supported in FileIterator class");
	}

	/**
	 * @return true if files are sorted in ascending order.
	 */
	public boolean isSortOrderAscending() {
		return this.sortOrderAscending;
	}

	/**
	 * @param sortOrderAscending
	 *            The sortOrderAscending to set.
	 * @throws IllegalArgumentException
	 *             if a custom Comparator is in use.
	 */
	public void setSortOrderAscending(boolean sortOrderAscending) {
		// Also throws if setFileComparator was given null.
		if (!(fileComparator instanceof com.fenvonor.tools.core.text.CaselessStringComparator)) {
			throw new IllegalArgumentException(
					"Setting sort order is not allowed when using a custom Comparator for sorting.");
		}
		// Only entries added afterwards use the new order; entries already on the stacks keep
		// theirs.
		if (this.sortOrderAscending != sortOrderAscending) {
			this.sortOrderAscending = sortOrderAscending;
			this.fileComparator = new com.fenvonor.tools.core.text.CaselessStringComparator(
					!sortOrderAscending);
		}
	}

	// -------------------------------------- iteration mode stuff
	private int mode = MODE_DEEP;

	/**
	 * Use this method to set the preferred list mode, MODE_DEEP or MODE_FLAT.
	 * <p>
	 * 
	 * In MODE_DEEP, a collected directory is listed as soon as it is taken from
	 * the directory stack, so subdirectories are processed before the listing of
	 * their parent's siblings is continued.
	 * <p>
	 * 
	 * In MODE_FLAT, collected directories are queued and listed in the order in
	 * which they were queued.
	 * <p>
	 * 
	 * The mode may be changed at any time, even with existing FileIterator
	 * object.
	 * 
	 * @param mode
	 *            the mode to use. valid values: FileIterator.MODE_DEEP or
	 *            FileIterator.MODE_FLAT.
	 */
	public void setMode(int mode) {
		// The value is not checked; any value other than MODE_DEEP takes the flat branches of
		// next() and hasNext().
		this.mode = mode;
	}

	/**
	 * @return the current list mode.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Gets the current count of collected directories. Since subdirectories are
	 * collected immediately after their parent directory was read out, the
	 * collected directories may well be subdirectories of a yet unread main
	 * directory.
	 * 
	 * @return the number of collected directories
	 */
	public int getCurrentDirectoryCount() {
		// Counts only the dirs stack; directories already moved to dirsToScan in flat mode are not
		// included.
		return this.dirs.size();
	}
}
