package com.fenvonor.dicomTk.framing;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read support wrapper for reading entries from a DicomFramingContainer.
 */
public class DicomFramingReader {

    private DicomFramingReader() {
        // hide constructor
    }

    /**
     * Gets a single entry from the frame container. This is used to get header
     * content or the frame data. The frame file has to be closed explicitly!
     * @param container DicomFramingContainer from which to read an data part
     * @param name of data entry to find in container
     * @return DicomFramingEntry of requested entry (byte[] data)
     * @throws IOException if the entry is missing or cannot be read
     */
    public static DicomFramingEntry getEntry(DicomFramingContainer container, String name) throws IOException {
        ZipFile zipFile = container.getInternalZipFile();
        synchronized (zipFile) {
            ZipEntry zipEntry = zipFile.getEntry(name);
            if (zipEntry == null) {
                throw new IOException("Cannot read entry named " + name);
            }
            long size = zipEntry.getSize();
            if ((size < 0) || (size > Integer.MAX_VALUE)) {
                throw new IOException("Invalid size of entry named " + name);
            }
            try (BufferedInputStream stream = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                int toread = (int) size;
                byte[] buffer = new byte[8192];
                ByteArrayOutputStream pixelData = new ByteArrayOutputStream(Math.min(toread, buffer.length));
                int read = 0;
                while (read < toread) {
                    int count = stream.read(buffer, 0, Math.min(buffer.length, toread - read));
                    if (count < 0) {
                        throw new EOFException("Unexpected end of entry named " + name);
                    }
                    pixelData.write(buffer, 0, count);
                    read += count;
                }
                return new DicomFramingEntry(pixelData.toByteArray());
            }
        }
    }
}
