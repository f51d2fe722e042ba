/*
 * Gathers the DVD archiving library's fixed settings: the names of the external tools it runs,
 * resource paths of its default, Linux and Apple property files, temporary folder names, and file
 * names for volume properties and a file list.
 */
package com.fenvonor.jiveX.general.data.archiving.io.dvd;

import com.fenvonor.jiveX.general.data.archiving.io.dvd.library.properties.DVDLibProperties;

public interface DVDArchivingConstants
{
    /**
     * This is not a compile-time constant, so reading it initializes DVDLibProperties and parses
     * the merged property medium.directory.overhead.percent; if that key is absent, trim throws
     * NullPointerException and the interface fails to initialize.
     */
    static final double MEDIUM_DIRECTORY_OVERHEAD = Double.parseDouble( DVDLibProperties.properties.getProperty( "medium.directory.overhead.percent" ).trim() );
    static final String MKISOFS_EXECUTABLE = "mkisofs";
    static final String GROWISOFS_EXECUTABLE = "growisofs";
    static final String DVD_RW_MEDIAINFO_EXECUTABLE = "dvd+rw-mediainfo";
    static final String DVD_RW_FORMAT_EXECUTABLE = "dvd+rw-format";
    static final String ERASEDISC_EXECUTABLE = "erasedisc";
    static final String EJECT_EXECUTABLE = "eject";
    static final String DISCTRAY_EXECUTABLE = "disctray";
    static final String DISCINFO_EXECUTABLE = "discinfo";
    static final String MAKEFS_EXECUTABLE = "makefs";

    static final String LIBRARY_BIN_DIR = System.getProperty("user.dir", "." );
    static final String CDRECORD_TEMP_IMAGE_FOLDER = "image";
    static final String CDRECORD_TEMP_FILE_FOLDER = "files";

    static final String LIBRARY_PROPERTIES_DEFAULT = "com/fenvonor/resources/jiveX/archiving/io/DVDLib.properties";
    static final String LIBRARY_PROPERTIES_LINUX = "com/fenvonor/resources/jiveX/archiving/io/DVDLib_linux.properties";
    static final String LIBRARY_PROPERTIES_APPLE = "com/fenvonor/resources/jiveX/archiving/io/DVDLib_apple.properties";

    static final String VOLUME_PROPERTIES_FILENAME = "VOLUME.PRP";
    static final String FILE_LIST_FILENAME = "FILELIST.TXT";
}
