package com.fenvonor.dicomTk.framing;

/**
 * Collection of constants regarding dicom data framing.
 * <p>This includes names and paths of created containers as well as entry
 * names in the containers.
 */
public class DicomFramingConstants {
    private DicomFramingConstants() {
        // hide constructor
    }
    
    /** number pattern for header entry file names */
    public static final String HEADER_ENTRY_PATTERN = "img%05d.header";
    /** extension of header entry files */
    public static final String HEADER_ENTRY_EXTENSION = "header";
    /** default file extension of header containers */
    public static final String HEADER_CONTAINER_FILE_EXTENSION = "";
    /** default file name of header containers (without extension) */
    public static final String HEADER_CONTAINER_FILE_NAME = "dcmheaders";
    
    /** filename for meta-data entry in framing container */
    public static final String FRAME_META_NAME = "frm.dcm";
    /** number pattern for frame entry files in frame containers */
    public static final String FRAME_ENTRY_PATTERN = "frm%05d.frame";
    /** extension of frame entry files */
    public static final String FRAME_ENTRY_EXTENSION = "frame";
    /** default file extension of frame containers */
    public static final String FRAME_CONTAINER_FILE_EXTENSTION = "pixel";
}
