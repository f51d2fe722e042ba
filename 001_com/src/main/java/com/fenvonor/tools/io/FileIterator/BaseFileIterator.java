package com.fenvonor.tools.io.FileIterator;

import com.fenvonor.tools.text.IgnoreCaseComparator;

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
 * An Iterator implementation that recursively traverses directories.
 *
 * <p>BaseFileIterator can recursively visit subdirectories, creating an
 * enumeration of all of the files under a specified top-level and all of its subdirectories.
 *
 * <p>BaseFileIterator is the base class used by the rest of the FileIterator classes.
 *
 * @see FilteredFileIterator
 * @see ZipFileIterator
 *
 * @see IgnoreCaseComparator
 * @see FileIteratorException
 */
public class BaseFileIterator implements Iterator {

  // Stack's used in the recursion process
  protected Stack<File> fileStack;//stack files. used to return files if requested
  /**
   * next() always pops files before it expands any directory, so the files of a listed directory
   * come out before its subdirectories are opened.
   */
  protected Stack<File> dirStack;//stack for directories
  /**
   * Used only in breadth-first mode. Directories wait here and are listed oldest first.
   */
  protected Vector<File> queue;//queue directories for breadth first traversal

  // Bookkeeping variables
  private boolean atRoot = true;//top level root flag

  // Configurable settings
  protected boolean filesOnly;//return only filenames and not directories?
  /**
   * Expansion is allowed only while atRoot is true. Constructors taking a File clear atRoot, so
   * with postOrder only their top level gets listed.
   */
  protected boolean postOrder;//if true, directories are not expanded past the top level
  private boolean ascending = true;
  /**
   * 0 (MODE_ALL) selects depth-first traversal in next() and hasNext(), and any other value
   * selects breadth-first.
   */
  private int state = 0;
  /**
   * Entries are sorted when they are pushed, so replacing this affects only entries added
   * afterwards.
   */
  private Comparator comparator = new IgnoreCaseComparator(!ascending);

  protected int index = 0;

  /**
   * Default constructor - use addFile() or addFiles() to set
   * root files/directory.
   */
  public BaseFileIterator() {

    // Default to returning files only.
    this.filesOnly = true;
    this.postOrder = false;

    // Initialize stacks
    fileStack = new Stack<File>();
    dirStack = new Stack<File>();
    queue = new Vector<File>();
  }

  /**
   * Accept a single directory name
   *
   * @param file The file or directory tree to iterate over
   * @param filesOnly if true, return filenames only (no directories)
   */
  public BaseFileIterator(File file, boolean filesOnly) throws IOException {
    this(file, filesOnly, false);
  }

  /**
   * Accept a single directory name
   *
   * @param file The file or directory tree to iterate over
   * @param filesOnly if true, return filenames only (no directories)
   * @param postOrder if true, directories below the top level are not expanded
   */
  public BaseFileIterator(File file, boolean filesOnly, boolean postOrder) throws IOException {

    this.index = 0;//init index

    this.filesOnly = filesOnly;
    this.postOrder = postOrder;

    fileStack = new Stack<File>();//stack files
    dirStack = new Stack<File>();//stack for directories
    queue = new Vector<File>();

    // A root directory is listed here rather than pushed, so the root itself is never returned,
    // even when filesOnly is false.
    if (file.isDirectory()) {
      addFiles(file.listFiles());
      atRoot = false;
    }
    else if (file.isFile()) {
      // A plain file becomes the only starting entry. A path that is neither a file nor a
      // directory, such as a missing one, leaves the iterator empty.
      addFile(file);
    }
    // Cleared in every case, so with postOrder the directories directly under the root are
    // returned but never listed.
    this.atRoot = false;//true for only the first pass.
  }

  /**
   * Accept a single directory name
   * @param file The file or directory tree to iterate over
   */
  public BaseFileIterator(File file) throws IOException {
    this(file, false);
  }


  /** Add a single file or directory to the stacks directory tree.
   */
  public void addFile(File currentFile) throws FileIteratorException {
    try {
      // Null is ignored, and so is any path that is neither a file nor a directory.
      if (currentFile != null) {
        if (currentFile.isFile()) {
          fileStack.push(currentFile);
        }
        else if (currentFile.isDirectory()) {
          dirStack.push(currentFile);
        }
      }
    }
    catch (SecurityException e) {
      throw new FileIteratorException(e.toString(), e);
    }
  }

  /** Add a collection of files and/or directories to the stacks
   * @param files An array of files, directories, or file trees to iterate over
   */
  public void addFiles(File[] files) throws FileIteratorException {
    try {
      if (files == null) return;

      // Put the files in a list
      ArrayList list = new ArrayList(files.length);
      for (int i = 0; i < files.length; i++)
        list.add(files[i]);

      // Sort the file list
      Collections.sort(list, this.comparator);
      // Entries are pushed in comparator order, so next() pops them in reverse. Example: sorted a,
      // b, c come out as c, b, a.
      for (int i = 0; i < list.size(); i++) {
        addFile((File) list.get(i));
      }
    }
    catch (Exception e) {
      // Any failure is rethrown wrapped as a FileIteratorException. This includes a comparator
      // that cannot handle File, and a FileIteratorException from addFile.
      throw new FileIteratorException(e.toString(), e);
    }
  }

  /** Add a collection of files and/or directories to the stacks
   * @param files A collection of files, directories, or file trees to iterate over
   */
  public void addFiles(Collection<File> files) throws FileIteratorException {
    try {
      if (files != null) {
        // Put the files in a list
        List<File> list = new ArrayList<File>(files);
        // Sort the file list
        Collections.sort(list, comparator);
        for (int i = 0; i < list.size(); i++) {
          addFile(list.get(i));
        }
      }
    }
    catch (Exception e) {
      throw new FileIteratorException(e.toString(), e);
    }
  }//addFiles(Collection list)


  protected Comparator getComparator() {
    return comparator;
  }

  /**
   * Applies only to entries added afterwards. Once this is not an IgnoreCaseComparator,
   * setAscending throws.
   */
  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  public File nextFile() throws FileIteratorException {
    return (File) next();
  }

  /**
   * Returns the next file or directory object.
   * Throws a FileIteratorException when no more files are available.
   */
  @Override
  public Object next() throws FileIteratorException {
    // depth first traversal
    if (state == 0) {
      while (true) {
        try {
          if (!fileStack.isEmpty()) return fileStack.pop();
        }
        catch (EmptyStackException e) {
          throw new FileIteratorException(e.toString());
        }
        // FileIteratorException is a NoSuchElementException, which is what the Iterator contract
        // expects when next() runs past the end.
        if (dirStack.isEmpty())
          throw new FileIteratorException("No more files available!");
        try {
          File directory = dirStack.pop();
          // With postOrder set, a directory is listed only while atRoot is still true. Otherwise
          // it is returned without its contents.
          if (!postOrder || (postOrder && atRoot)) {
            atRoot = false;
            // listFiles returns null when the directory cannot be read. Such a directory adds
            // nothing and iteration goes on.
            File[] entries = directory.listFiles();
            if (entries != null)
              addFiles(entries);
          }
          // The directory is returned after its children are pushed, so it comes before its own
          // contents. In filesOnly mode the loop goes on instead.
          if (!filesOnly) {
            return directory;
          }
        }
        catch (EmptyStackException e) {
          throw new FileIteratorException(e.toString());
        }
      }
    }
    // breadth first traversal
    else {
      while (true) {
        if (!fileStack.isEmpty()) {
          try {
            return fileStack.pop();
          }
          catch (EmptyStackException e) {
            throw new FileIteratorException(e.toString());
          }
        }
        if (!dirStack.isEmpty()) {
          try {
            File directory = dirStack.pop();
            if (!postOrder || (postOrder && atRoot)) {
              atRoot = false;
              // Each call moves one directory from dirStack to the queue. The oldest queued
              // directory is listed only once dirStack is empty, so one level finishes before the
              // next starts.
              queue.add(directory); // queue the directory for expansion
              if (dirStack.isEmpty()) {
                try {
                  File[] entries = queue.remove(0).listFiles();//remove from queue
                  if (entries != null)
                    addFiles(entries);
                }
                catch (EmptyStackException e) {
                  throw new FileIteratorException(e.toString());
                }
              }
            }
            if (!filesOnly) {
              return directory;
            }
          }
          catch (EmptyStackException e) {
            throw new FileIteratorException(e.toString());
          }
        }
        else {
          // Both stacks are empty here, so the oldest queued directory is listed, or iteration
          // ends when none remain.
          if (queue.isEmpty()) {
            throw new FileIteratorException("No more files available!");
          }
          try {
            File[] entries = queue.remove(0).listFiles();//remove from queue
            if (entries != null)
              addFiles(entries);
          }
          catch (EmptyStackException e) {
            throw new FileIteratorException(e.toString());
          }
        }
      }
    }
  }

  /**
   * Returns true if next() has another file or directory to return.
   * Directories may be expanded to find out.
   */
  @Override
  public boolean hasNext() throws FileIteratorException {
    // In filesOnly mode directories must be expanded to know
    // whether another file follows.
    if (filesOnly) return hasNext0();
    // Without filesOnly, any pending file or directory is a next element, so depth-first mode
    // answers without expanding anything.
    if (state == 0) {
      if (fileStack.isEmpty() && dirStack.isEmpty()) {
        return false;//all termination conditions have been met
      }
      else {
        return true;//hasNext need not force expansion
      }
    }
    else {
      // Breadth-first mode lists queued directories until something lands on a stack. Empty
      // directories can take several rounds.
      while (true) {
        if (fileStack.isEmpty() && dirStack.isEmpty()) {
          if (queue.isEmpty()) {
            return false; // termination condition. stop expanding
          }
          else {
            try {
              File directory = queue.remove(0);
              if (!postOrder || (postOrder && atRoot)) {
                atRoot = false;
                File[] entries = directory.listFiles();
                if (entries != null)
                  addFiles(entries);
              }
            }
            catch (EmptyStackException e) {
              throw new FileIteratorException(e.toString(), e);
            }
          }
        }
        else {
          return true;
        }
      }
    }
  }

  // Performs hasNext determination in filesOnly mode.
  private boolean hasNext0() throws FileIteratorException {
    if (state == 0) {
      while (true) {
        if (!fileStack.isEmpty())
          return true;
        if (dirStack.isEmpty())
          return false;
        try {
          // In filesOnly mode directories are never returned, so they can be popped and listed
          // here until a file appears or both stacks run out.
          File directory = dirStack.pop();
          if (!postOrder || (postOrder && atRoot)) {
            atRoot = false;
            File[] entries = directory.listFiles();
            if (entries != null)
              addFiles(entries);
          }
        }
        catch (EmptyStackException e) {
          throw new FileIteratorException(e.toString(), e);
        }
      }
    }
    else {
      while (true) {
        if (!fileStack.isEmpty())
          return true;
        if (dirStack.isEmpty()) {
          if (queue.isEmpty()) {
            return false;
          }
          else {
            try {
              File directory = queue.remove(0);
              if (!postOrder || (postOrder && atRoot)) {
                atRoot = false;
                File[] entries = directory.listFiles();
                if (entries != null)
                  addFiles(entries);
              }
            }
            catch (EmptyStackException e) {
              throw new FileIteratorException(e.toString(), e);
            }
          }
        }
        else {
          // Directories go to the queue instead of being listed at once, which keeps breadth-first
          // order. postOrder is checked when each is later taken off the queue.
          queue.add(dirStack.pop());
        }
      }
    }
  }
  /**
   * Sets whether only files are returned.
   * @param flag If this value is <b>true</b>, then only filenames will be returned
   */
  public void setFilesOnly(boolean flag) {
    this.filesOnly = flag;
  }

  /**
   * @return boolean A value indicating the return state of filesOnly
   */
  public boolean getFilesOnly() {
    return filesOnly;
  }

  /**
   * Sets the postOrder flag. When it is <b>true</b>, directories below
   * the top level are returned without being expanded.
   * @param flag the new postOrder value
   */
  public void setPostOrder(boolean flag) {
    this.postOrder = flag;
  }

  /**
   * @return boolean the postOrder setting
   */
  public boolean getPostOrder() {
    return postOrder;
  }

  /**
   * BaseFileIterator does not support File objects removal.*/
  @Override
  public void remove() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("remove() not supported in FileIterator class");
  }

  /* Sort-order interface */

  /**
   * Returns the sort order: <br>A value of <b>true</b> is ascending <br>A
   * value of <b>false</b> is descending.
   */
  public boolean getAscending() {
    return ascending;
  }

  /**
   * Sets the sort order: <br>
   * A value of <b>true</b> is ascending<br>
   * A value of <b>false</b> is descending.<br>
   */
  public void setAscending(boolean ascending) {
    // not allowed when using a custom Comparator
    if (!(comparator instanceof IgnoreCaseComparator)) {
      // Only an IgnoreCaseComparator can be rebuilt below with a new order, so a custom comparator
      // makes this call fail.
      throw new IllegalArgumentException(
          "Setting sort order is not allowed when using "
              + "a custom Comparator for sorting.");
    }

    // nothing to do if the order is unchanged
    if (this.ascending == ascending) {
      return;
    }

    this.ascending = ascending;

    // Only later sorts use the new order. Entries already on the stacks keep theirs.
    comparator = new IgnoreCaseComparator(!ascending);
  }

  /**
   * Returns the current traversal mode.
   *
   * @return int the mode
  */
  public int getState() {
    return state;
  }

  /**
   * Sets the traversal mode: MODE_ALL traverses depth first, any other
   * value traverses breadth first.
   *
   * @param state the mode
  */
  public void setState(int state) {
    // May be changed mid-iteration. Entries on the stacks stay, and the queue is consulted only in
    // breadth-first mode.
    this.state = state;
  }

  /**
   * Returns the count of directories that have not yet been expanded for
   * files.  This is not the same as the depth of the tree.
  */
  public int getPendingDirCount () {
     // Directories waiting in the breadth-first queue are not counted.
     return dirStack.size();
  }

  /**
   * Default state. Traverse all subdirectories in depth first order.*/
  public static final int MODE_ALL = 0;

  /**
   * Used as a mode to override the current mode. Works in breadth first
   * traversal mode.*/
  public static final int MODE_FILES = 1;
}
