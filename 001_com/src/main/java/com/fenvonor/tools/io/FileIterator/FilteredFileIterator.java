package com.fenvonor.tools.io.FileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * This class is a <b>very</b> simple extension to the BaseFileIterator which allows
 * you to plug-in FilenameFilters or FileFilters to restrict the filenames which are returned.
 */
public class FilteredFileIterator extends BaseFileIterator {

  /* Constants */

  // Filter chain
  private static final int MAX_FILTERS = 32; // Max filters limit
  /**
   * Each filter kind has its own cap, so the 33rd name filter throws even if no file filter was
   * added.
   */
  private final FilenameFilter[] nameFilters = new FilenameFilter[MAX_FILTERS];//Array of filters
  private final FileFilter[] fileFilters = new FileFilter[MAX_FILTERS]; //FilterChain
  private int nameFilterCount = 0;//filter count
  private int fileFilterCount = 0;//filter count

  /* Variables */
  private boolean hasFilters = false;//if filters have been added
  private boolean filterDirectories = false;//Do we filter directory names?

  /**
   * Relies on the base default constructor, which sets filesOnly true, postOrder false and leaves
   * atRoot true.
   */
  public FilteredFileIterator() {
  }

  /** Builds the filter chain and adds the given file or directory **/
  public FilteredFileIterator(File file,
      boolean filesOnly,
      boolean postOrder,
      FilenameFilter filter,
      boolean includeDirs) {

    // The filters and the directory flag are set before addFile, because addFile decides at once
    // whether the root is pushed.
    this.setFilterDirectories(includeDirs);
    this.addNameFilter(filter);
    // The root itself is pushed, not its children, so it must pass the filters. atRoot is still
    // true, so it is listed on first pop even with postOrder.
    this.addFile(file);
    this.setFilesOnly(filesOnly);
    this.setPostOrder(postOrder);
  }

  /** Builds the filter chain and adds the given file or directory **/
  public FilteredFileIterator(File file,
      boolean filesOnly,
      boolean postOrder,
      FileFilter filter,
      boolean includeDirs) throws IOException {

    this.setFilterDirectories(includeDirs);
    this.addFileFilter(filter);
    this.addFile(file);
    this.setFilesOnly(filesOnly);
    this.setPostOrder(postOrder);
  }

  /** Builds the filter chain and adds the given file or directory **/
  public FilteredFileIterator(File file,
      boolean filesOnly,
      boolean postOrder,
      FilenameFilter[] filters,
      boolean includeDirs) throws IOException {

    this.setFilterDirectories(includeDirs);
    for (int i = 0; i < filters.length; i++) {
      this.addNameFilter(filters[i]);
    }
    this.addFile(file);
    this.setFilesOnly(filesOnly);
    this.setPostOrder(postOrder);
  }

  public FilteredFileIterator(File file) throws IOException {
    // super(file) runs before this class's fields are initialised. Its calls reach the overriding
    // addFile while hasFilters is still false, so every entry is accepted.
    super(file);
  }

  /**
   * Sets whether directories are also run through the filters.
   */
  public void setFilterDirectories(boolean toFilterDirectories) {
    this.filterDirectories = toFilterDirectories;
  }

  /**
   * Adds the specified FilenameFilter to the FileIterator object. Use this when you only need to
   * add a FilenameFilter.
   *
   * @param filter The filter to add.
   */
  public void addNameFilter(FilenameFilter filter) throws IllegalArgumentException {
    // The limit is checked before the null test, so a null filter also throws once the array is
    // full. Below the limit a null filter is silently ignored.
    if (nameFilterCount == MAX_FILTERS)
      throw new IllegalArgumentException("MAX_FILTER_COUNT already reached. Filter not added.");
    if (filter != null) {
      nameFilters[nameFilterCount++] = filter;
      hasFilters = true;
    }
  }

  /**
   * Adds the specified FileFilter to the FileIterator object. Use this when you only need to add
   * a FileFilter.
   *
   * @param filter The filter to add.
   */
  public void addFileFilter(FileFilter filter) throws IllegalArgumentException {
    if (fileFilterCount == MAX_FILTERS)
      throw new IllegalArgumentException("MAX_FILTER_COUNT already reached. Filter not added.");
    if (filter != null) {
      fileFilters[fileFilterCount++] = filter;
      hasFilters = true;
    }
  }

  /**
   * Add a single file or directory to the stacks
   */
  @Override
  public void addFile(File currentFile) throws FileIteratorException {
    try {
      if (currentFile.isDirectory()) {
        // Directories are filtered only when filterDirectories is set. Otherwise every directory
        // is kept, so matching files below it can still be found.
        if (!hasFilters || !filterDirectories || matchesFilters(currentFile))
          dirStack.push(currentFile);
      }
      else if (currentFile.isFile()) {
        if (!hasFilters || matchesFilters(currentFile))
          fileStack.push(currentFile);
      }
    }
    catch (SecurityException e) {
      throw new FileIteratorException(e.toString());
    }
  }

  /**
   * Returns true if the specified file matches the filter chain
   *
   * @param file The file to filter
   * @return true if the filter matches the file, false otherwise
   */
  protected boolean matchesFilters(File file) {
    int i;
    // In any mode this returns true at the first filter that accepts, and false when there are no
    // filters. Every other mode value needs all filters to accept and returns true when there are
    // none.
    if (filterMode == MODE_ANY) {
      for (i = 0; i < nameFilterCount; i++) {
        // FilenameFilter receives the parent and the bare name. getParentFile is null for a path
        // without a parent part.
        if (nameFilters[i].accept(file.getParentFile(), file.getName())) {
          return true;
        }
      }
      for (i = 0; i < fileFilterCount; i++) {
        if (fileFilters[i].accept(file))
          return true;
      }
      return false;
    }

    // MODE ALL
    for (i = 0; i < nameFilterCount; i++) {
      if (!nameFilters[i].accept(file.getParentFile(), file.getName())) {
        return false;
      }
    }
    for (i = 0; i < fileFilterCount; i++) {
      if (!fileFilters[i].accept(file))
        return false;
    }
    return true;
  }

  /**
   * Get the current filter mode
   *
   * @see #setFilterMode
   */
  public int getFilterMode() {
    return filterMode;
  }

  /**
   * Set the filter mode. This determines how several filters
   * are combined. For example, if two FilenameFilters are
   * present, the preliminary condition for acceptance into the
   * file stack might be to satisfy both of these filters
   * (MODE_ALL2) or only one (MODE_ANY).
   *
   * @see #getFilterMode
   */
  public void setFilterMode(int mode) {
    // Only MODE_ANY is tested for. Every other value means all filters must match.
    filterMode = mode;
  }
  private int filterMode = MODE_ALL;

  /** Match only if all subfilters succeed. **/
  public static final int MODE_ALL2 = 1;

  /** Match if any subfilters succeed. **/
  public static final int MODE_ANY = 0;
}
