package com.fenvonor.tools.core.io.fileiterator;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * 
 * A FileIterator enhanced to accept {@link FileFilter} and
 * {@link FilenameFilter} to filter files/dirs.
 */
public class FilteredFileIterator extends FileIterator {

	/**
	 * The maximum number of filters allowed per filter type.
	 */
	private static final int MAX_FILTER_COUNT = 32;

	/**
	 * <code>FILTER_MODE_OR</code> combines the filters, the object is
	 * processing, with a logical <code>OR</code>. That is, a file (or
	 * directory) is accepted iff at least one of the filters accepts the file.
	 * <p>
	 * This mode is expected to be useful when several filters have to be applied
	 * such as <i>file ends on *.jpg or file ends on *.jpeg or file starts with image</i>.
	 * 
	 * @see #FILTER_MODE_AND
	 */
	public static final int FILTER_MODE_OR = 0;
	
	/**
	 * <code>FILTER_MODE_AND</code> combines the filters, the object is
	 * processing, with a logical <code>AND</code>. That is, a file (or
	 * directory) is accepted iff all the filters accept the file.
	 * <p>
	 * This mode is expected to be useful when several filters have to be applied
	 * such as <i>file name ends on .txt and not contains 'test'</i>.
	 * 
	 * @see #FILTER_MODE_OR
	 */
	public static final int FILTER_MODE_AND = 1;

    /**
     * The {@link FilenameFilter}s set for this Iterator.
     */
    private final FilenameFilter filenameFilters[] = new FilenameFilter[MAX_FILTER_COUNT];
    
    /**
     * The {@link FileFilter}s set for this Iterator.
     */
    private final FileFilter fileFilters[] = new FileFilter[MAX_FILTER_COUNT];

    /**
     * The number of {@link FilenameFilter} instances currently set for this Iterator.
     */
    private int filterCount = 0;

    /**
     * The number of {@link FileFilter} instances currently set for this Iterator.
     */
    private int fileFilterCount = 0;

    /**
     * Determines whether a filter was added to this object.
     */
    private boolean hasFilter;
    
    /**
     * Determines whether a filter set to this object is also applied to
     * directories. <code>true</code> sets the filter to be applied to
     * directories as well as files while <code>false</code> only applies the
     * filter to files.
     */
    private boolean applyFilterToDirs;

    /**
     * Sets the filter mode used to combine the filters. If set to FILTER_MODE_OR,
     * at least one filter has to accept a file to have it accepted and returned
     * by the iterator. If set to FILTER_MODE_AND, all filters added have to accept
     * a file in order to have it accepted.
     */
    private int filterMode = FILTER_MODE_OR;

    /**
     * Construct a new file list without any initial file. Use some
     * addFile/addFiles method to fill the iterator. If a filter should be applied to
     * directories or not can be determined by {@link #setApplyToDirs(boolean)}.
     * <p>
     * Filters have to be added with {@link #addFileFilter(FileFilter)}
     * and/or {@link #addFilenameFilter(FilenameFilter)} before files are added
     * in order to take effect; without filters all files are accepted.
     */
    public FilteredFileIterator() {
        // With hasFilter false, addFile accepts every existing file and directory.
        super();
        this.hasFilter = false;
        this.applyFilterToDirs = false;
    }

    /**
     * Construct a new file list with the given <code>file</code> and set the
     * <code>filter</code> to be applied to directories or files according to the
     * <code>applyToDirs</code>. <code>noDirs</code> decides whether only files 
     * or files and directories are returned. A value of <code>true</code> for 
     * <code>dontRecurse</code> sets the iterator only to iterate through the 
     * given <code>file</code>. If given <code>file</code> is a directory itself,
     * only the actual directory's content is listed.
     */
    public FilteredFileIterator(File file, boolean noDirs, boolean dontRecurse,
            FilenameFilter filter, boolean applyToDirs) {
        // The no-argument super constructor leaves firstDir true, so with dontRecurse the given
        // directory is still listed once.
        super();
        this.setApplyToDirs(applyToDirs);
        // The filter is added before addFile so that the starting file is tested; setNoDirs and
        // setDontRecurse may come later because listing is deferred.
        this.addFilenameFilter(filter);
        // The given directory is pushed, not listed, so with noDirs false it is returned by
        // next(). A null file throws NullPointerException in the overriding addFile.
        this.addFile(file);
        this.setNoDirs(noDirs);
        this.setDontRecurse(dontRecurse);
    }

    /**
     * Construct a new file list with the given <code>file</code> and set the
     * <code>filter</code> to be applied to directories or files according to the
     * <code>applyToDirs</code>. <code>noDirs</code> decides whether only files 
     * or files and directories are returned. A value of <code>true</code> for 
     * <code>dontRecurse</code> sets the iterator only to iterate through the 
     * given <code>file</code>. If given <code>file</code> is a directory itself,
     * only the actual directory's content is listed.
     * 
     * @param file
     * @param noDirs
     * @param dontRecurse
     * @param filter
     * @param applyToDirs
     * @throws IOException
     */
    public FilteredFileIterator(File file, boolean noDirs, boolean dontRecurse,
            FileFilter filter, boolean applyToDirs) throws IOException {
        super();
        this.setApplyToDirs(applyToDirs);
        this.addFileFilter(filter);
        this.addFile(file);
        this.setNoDirs(noDirs);
        this.setDontRecurse(dontRecurse);
    }

    /**
     * Construct a new file list with the given <code>file</code> and set the
     * <code>filters</code> to be applied to directories or files according to the
     * <code>applyToDirs</code>. <code>noDirs</code> decides whether only files 
     * or files and directories are returned. A value of <code>true</code> for 
     * <code>dontRecurse</code> sets the iterator only to iterate through the 
     * given <code>file</code>. If given <code>file</code> is a directory itself,
     * only the actual directory's content is listed.
     * 
     * @param file
     * @param noDirs
     * @param dontRecurse
     * @param filters
     * @param applyToDirs
     * @throws IOException
     */
    public FilteredFileIterator(File file, boolean noDirs, boolean dontRecurse,
            FilenameFilter[] filters, boolean applyToDirs) throws IOException {
        super();
        this.setApplyToDirs(applyToDirs);
        // A null array throws NullPointerException; null elements are skipped; more than
        // MAX_FILTER_COUNT entries throw IllegalArgumentException.
        for (int i = 0; i < filters.length; i++) {
            this.addFilenameFilter(filters[i]);
        }
        this.addFile(file);
        this.setNoDirs(noDirs);
        this.setDontRecurse(dontRecurse);
    }

    /**
     * Construct a new file list with the given {@link java.io.File} file.
     * <br>Implicitly, <code>noDirs</code> is set to false and
     * <code>dontRecurse</code> is set to false.
     * <p>
     * Filters added afterwards only apply to files added later on, including
     * the content of directories listed during iteration.
     * 
     * @param file the directory to iterate through
     * @throws IOException
     * @see FileIterator#FileIterator(File)
     */
    public FilteredFileIterator(File file) throws IOException {
        // The super constructor lists the directory through the overriding addFile before any
        // filter exists, so the first-level entries are unfiltered and the directory itself is
        // never returned.
        super(file);
    }

    /**
     * Sets flag whether the filters should also be applied to directories.
     * <p>
     * If set to <code>false</code>, directories are always accepted and only
     * files are tested by the filters.
     * <p>
     * The filters should in any case be able to handle both, files and
     * directories.
     * 
     * @see #addFilenameFilter
     * @see #addFileFilter
     * 
     * @param applyToDirs <code>true</code> to apply the filters to directories,
     * too, or <code>false</code> to apply the filters to files only.
     */
    public void setApplyToDirs(boolean applyToDirs) {
        // Read at addFile time, so a change affects only entries added afterwards, including later
        // directory listings.
        this.applyFilterToDirs = applyToDirs;
    }

    /**
     * Adds a filter to the list of filters that will be applied to files (and
     * directories, respectively) added to this iterator. <code>null</code> is
     * ignored.
     * @param filter the filter to add to the list
     * @throws IllegalArgumentException if the maximum number of filters was reached
     */
    public void addFilenameFilter(FilenameFilter filter) throws IllegalArgumentException {
    	// The limit is checked before the null test, so adding null at the limit still throws.
    	if (this.filterCount == MAX_FILTER_COUNT) {
            throw new IllegalArgumentException("MAX_FILTER_COUNT already reached. Filter not added.");
        }
    	if ( filter != null) {
            // hasFilter never returns to false, since filters cannot be removed.
            this.filenameFilters[this.filterCount++] = filter;
            this.hasFilter = true;
    	}
    }

    /**
     * Adds a filter to the list of filters that will be applied to files (and
     * directories, respectively) added to this iterator. <code>null</code> is
     * ignored.
     * @param filter the filter to add to the list
     * @throws IllegalArgumentException if the maximum number of filters was reached
     */
    public void addFileFilter(FileFilter filter) throws IllegalArgumentException {
    	if (this.fileFilterCount == MAX_FILTER_COUNT) {
            throw new IllegalArgumentException("MAX_FILTER_COUNT already reached. Filter not added.");
        }
        if ( filter != null) {
            this.fileFilters[this.fileFilterCount++] = filter;
            this.hasFilter = true;
        }
    }

    @Override
    public void addFile(File file) throws FileIteratorException {
        try {
            // A directory rejected by the filters is never pushed, so its whole subtree is
            // skipped; paths that do not exist are dropped without error.
            if (file.isDirectory() && 
            	(!this.hasFilter || !applyFilterToDirs || this.accept(file))) {
                this.dirs.push(file);
            }
            else if (file.isFile() && 
                (!this.hasFilter || this.accept(file))) {
                this.files.push(file);
            }
        }
        catch (SecurityException se) {
            throw new FileIteratorException(se.toString());
        }
    }

    /**
     * Checks if <code>file</code> is accepted by this object's filters,
     * combined according to the filter mode.
     * @return <code>true</code> if the filter criteria match, else <code>false</code>.
     */
    protected boolean accept(File file) {
   		// Both filter kinds are combined in one pool: OR accepts if any filter accepts, AND
   		// requires every filter to accept.
   		if (this.filterMode == FILTER_MODE_OR) {
        	for (int i = 0; i < this.filterCount; i++) {
            	// getParentFile is null for a path with no parent part, such as new File("a.txt"),
            	// so filenameFilters must handle a null dir.
            	if(this.filenameFilters[i].accept(file.getParentFile(), file.getName())) {
                	return true;
            	}
        	}
        	for (int i = 0; i < this.fileFilterCount; i++) {
        		if (this.fileFilters[i].accept(file) ) {
        			return true;
        		}
        	}
    		return false;
    	} else { // FILTER_MODE_AND
        	// Any filterMode other than FILTER_MODE_OR is treated as AND.
        	for (int i = 0; i < this.filterCount; i++) {
            	if(!this.filenameFilters[i].accept(file.getParentFile(), file.getName())) {
                	return false;
            	}
        	}
        	for (int i = 0; i < this.fileFilterCount; i++) {
        		if (!this.fileFilters[i].accept(file) ) {
        			return false;
        		}
        	}
        	return true;    		
      }
    }

	/**
	 * Returns the filterMode. <code>FILTER_MODE_OR</code> is used by default.
	 * 
	 * @see #FILTER_MODE_OR
	 * @see #FILTER_MODE_AND
	 * @return Returns the filterMode.
	 */
	public int getFilterMode() {
		return this.filterMode;
	}
	/**
	 * Sets the filterMode.
	 * 
	 * @param filterMode The filterMode to set.
	 * @see #FILTER_MODE_OR
	 * @see #FILTER_MODE_AND
	 */
	public void setFilterMode(int filterMode) {
		// The value is not checked. The numbers are the reverse of CombinedFilenameFilter's, where
		// 0 is AND_MODE. The mode is read at addFile time, so a change affects only entries added
		// later.
		this.filterMode = filterMode;
	}
}
