/*
 * Collects the entries of one or more zip files that pass the inherited filename filter, and
 * returns them one at a time. addZipFile pushes each accepted ZipEntry onto a stack, so entries
 * come back in reverse of the archive's order. next, nextZipEntry and nextFile all pop from that
 * same stack.
 */
package com.fenvonor.tools.io.FileIterator;

import com.fenvonor.tools.core.io.fileiterator.FileIteratorException;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FilteredZipFileIterator extends FilteredFileIterator {
    private Stack entryStack = new Stack<>();

    public FilteredZipFileIterator() {
        super();
    }

    public FilteredZipFileIterator(ZipFile zipFile, FilenameFilter ff) {
        super();

        addFilenameFilter(ff);
        addZipFile(zipFile);
    }

    public void addZipFile(ZipFile zipFile) throws FileIteratorException {
        Enumeration entries = zipFile.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            if (accept(new File(entry.getName()))) {
                entryStack.push(entry);
            }
        }
    }

    public boolean hasNext() throws FileIteratorException {
        return !entryStack.isEmpty();
    }

    /**
     * Calling this with nothing left throws EmptyStackException, so check hasNext first.
     */
    public ZipEntry nextZipEntry() throws FileIteratorException {
        return (ZipEntry) (entryStack.pop());
    }

    public File nextFile() throws FileIteratorException {
        // Only the entry's name is kept, so the returned File refers to no data on disk or in the
        // archive.
        return (new File(nextZipEntry().getName()));
    }

    public Object next() throws FileIteratorException {
        return nextZipEntry();
    }
}
