package com.fenvonor.dicomTk.framing;

import com.fenvonor.tools.lang.StringTool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writer for data framing container. <br>
 * Dicom header and frame data can be collected in an internal map (for sorted file names) and
 * be stored to disk afterwards.
 * This class is not thread-safe.
 */
public class DicomFramingWriter {

    /** collection of entries to be written out to container */
    private Map<String, DicomFramingEntry> entries = new LinkedHashMap<>();

    /**
     * Adds an entry to this writer.
     * @param entry entry to add (data container)
     * @param entryName unique name of entry
     */
    public void addEntry(DicomFramingEntry entry, String entryName) {
        // check input
        if ((entry == null) || (StringTool.isNullOrEmpty(entryName))) {
            throw new IllegalArgumentException("Cannot add framing entry named " + entryName);
        }
        // add entry to collection, overwrite existing entries
        entries.put(entryName, entry);
    }

    /**
     * Creates a single container from all entries added to this class.
     * @param targetFilePath path of new created container file
     * @throws IOException on any unexpected error
     */
    public void writeContainer(String targetFilePath) throws IOException {
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(targetFilePath))) {
            // entries are written uncompressed
            zipOutputStream.setMethod(ZipOutputStream.STORED);
            zipOutputStream.setLevel(Deflater.NO_COMPRESSION);
            // iterate list of collected entries and write to output
            Iterator<Map.Entry<String, DicomFramingEntry>> listIterator = entries.entrySet().iterator();
            while (listIterator.hasNext()) {
                Map.Entry<String, DicomFramingEntry> listElement = listIterator.next();
                final DicomFramingEntry entry = listElement.getValue();
                // setup required entry objects (info object, checksum, sizes, ...)
                ZipEntry zipEntry = new ZipEntry(listElement.getKey());
                CRC32 crc = new CRC32();
                crc.update(entry.getData());
                zipEntry.setCrc(crc.getValue());
                zipEntry.setSize(entry.getData().length);
                zipEntry.setCompressedSize(entry.getData().length);
                // open new entry and write data
                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.write(entry.getData());
            }
        }
    }

}
