package com.fenvonor.dicomTk.framing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Opened Container from an Framing Container file. This
 * File can be used to provide random access to the Frame
 * Entries, read via {@link DicomFramingReader}.
 * <br>Its mainly a wrapper of an {@link ZipFile}.
 */
public class DicomFramingContainer implements Closeable {
    
    /** internal logger */
    private static Logger logger = LoggerFactory.getInstance("jx.util.fileaccess");

    /** last time the container was accessed. */
    private long lastAccessTime = 0l;
    /** opened container */
    private ZipFile zipFile = null;
    
    /**
     * Creates a new DICOM container from the given file handle. This container is open afterwards.
     * Exceptions will be thrown, if a container cannot be opened correctly.
     * @param filePath path of frame container on disk
     * @throws IOException if an error occurs during file operations (see {@link ZipFile}.
     */
    public DicomFramingContainer(String filePath) throws IOException {
        zipFile = new ZipFile(filePath);
        lastAccessTime = System.currentTimeMillis();
        logger.debug(() -> "START accessing " + filePath);
    }

    /**
     * Returns the last time the container was accessed. This is the time in milliseconds since
     * January 1, 1970 UTC.
     * @return last access time in milliseconds
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }
    
    @Override
    public void close() throws IOException {
        if (zipFile != null) {
            zipFile.close();
        }
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DicomFramingContainer");
        builder.append(", path: ").append(zipFile.getName());
        builder.append(", last-accessed @ ").append(lastAccessTime);
        return builder.toString();
    }
    
    /** Accessor to internal zip file */
    ZipFile getInternalZipFile() {
        return zipFile;
    }

    /**
     * Returns the number of entries in the container.
     * @see java.util.zip.ZipFile#size()
     */
    public int getZipEntryCount() {
        return zipFile.size();
    }
}
