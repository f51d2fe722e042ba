package com.fenvonor.tools.io.FileIterator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** This is a subclass of the FilteredFileIterator class, but uses a ZipEntry instead of a file to
  * implement the Iterator interface.
  */
public class ZipFileIterator extends FilteredFileIterator {

  /**
   * Kept apart from the base stacks. hasNext and next here read only this stack.
   */
  private Stack zipEntries = new Stack();

  /** Default constructor **/
  public ZipFileIterator() { }

  /** Constructor that accepts a ZipFile object and a FilenameFilter. The ZipFile object
    * must be already opened. This object should be closed by the driver program **/
  public ZipFileIterator(ZipFile z, FilenameFilter filter) {
    super();
    this.addNameFilter(filter);
    this.addZipFile(z);
  }

  /** Takes a ZipFile object and pushes its matching entries on the entry stack
   *  Note that filters **do** apply **/
  public void addZipFile(ZipFile z) throws FileIteratorException {
    // Entries are pushed in enumeration order, so they are returned in reverse.
    Enumeration entries = z.entries();
    ZipEntry e;
    File file;

    while (entries.hasMoreElements()) {
      e = (ZipEntry)entries.nextElement();
      try {
        file = new File(e.getName());
        // matchesFilters is called directly, so hasFilters and filterDirectories play no part.
        // With no filters, any mode rejects every entry and all mode accepts every one.
        if (this.matchesFilters(file))
          zipEntries.push(e);
      }
      catch (FileIteratorException ex) {
        throw ex;
      }
    }
  }

  /** Returns true if the stack is not empty **/
  @Override
  public boolean hasNext() throws FileIteratorException {
    try {
      return !zipEntries.isEmpty();
    }
    catch (FileIteratorException e) {
      throw e;
    }
  }

  /** Returns a reference to the next zipEntry object, pulled off the stack **/
  public ZipEntry nextEntry() throws FileIteratorException {
    // On an empty stack Stack.pop throws EmptyStackException, not FileIteratorException.
    return (ZipEntry)zipEntries.pop();
  }

  @Override
  public File nextFile() throws FileIteratorException {
    // The File carries only the entry's name inside the archive and need not exist on disk.
    return new File(this.nextEntry().getName());
  }

  /** The standard Iterator interface next() method, returns the nextEntry()
    * The user will have to cast this to a ZipEntry object **/
  @Override
  public Object next() throws FileIteratorException {
    return this.nextEntry();
  }

}
