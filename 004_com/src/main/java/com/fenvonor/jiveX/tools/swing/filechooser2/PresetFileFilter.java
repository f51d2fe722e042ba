package com.fenvonor.jiveX.tools.swing.filechooser2;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * The PresetFileFilter class provides default settings for the supported
 * picture file types plus special values for NON-file types archive
 * volumes and directories.
 */
public class PresetFileFilter extends FileFilter {

    /**
     * Preset for DICOM files
     */
    public static final String DICOM_PRESET_KEY = "dicom_preset";
    /**
     * Presets are shared static instances, so names added later with addExcludedName apply to
     * every user of that preset.
     */
    public static final PresetFileFilter DICOM_PRESET = new PresetFileFilter(DICOM_PRESET_KEY);

    /**
     * Preset for DICOM files without the compressed bz2 and jil variants
     */
    public static final String PURE_DICOM_PRESET_KEY = "pure_dicom_preset";
    public static final PresetFileFilter PURE_DICOM_PRESET = new PresetFileFilter(PURE_DICOM_PRESET_KEY);

    /**
     * Preset for Presentation State files
     */
    public static final String PS_PRESET_KEY = "ps_preset";
    public static final PresetFileFilter PS_PRESET = new PresetFileFilter(PS_PRESET_KEY);

    /**
     * Preset for DICOMDIR files
     */
    public static final String DICOMDIR_PRESET_KEY = "dicomdir_preset";
    public static final PresetFileFilter DICOMDIR_PRESET = new PresetFileFilter(DICOMDIR_PRESET_KEY);

    /**
     * Preset for license key files
     */
    public static final String VLK_PRESET_KEY = "vlk_preset";
    public static final PresetFileFilter VLK_PRESET = new PresetFileFilter(VLK_PRESET_KEY);

    /**
     * Preset for single CONTENT.XML files
     */
    public static final String CONTENT_XML_PRESET_KEY = "content_xml_preset";
    public static final PresetFileFilter CONTENT_XML_PRESET = new PresetFileFilter(CONTENT_XML_PRESET_KEY);

    /**
     * XML File
     */
    public static final String XML_PRESET_KEY = "xml_preset";
    public static final PresetFileFilter XML_PRESET = new PresetFileFilter(XML_PRESET_KEY);

    /**
     * Preset for archive volume files (VOLUME.PRP etc.)
     */
    public static final String VOLUME_PROPERTIES_KEY = "volume_properties";
    public static final PresetFileFilter VOLUME_PROPERTIES = new PresetFileFilter(VOLUME_PROPERTIES_KEY);

    /**
     * Preset for Directories (Cannot be combined with FileFilters for real
     * files)
     */
    public static final String DIRECTORIES_ONLY_KEY = "directoriesonly";
    public static final PresetFileFilter DIRECTORIES_ONLY = new PresetFileFilter(DIRECTORIES_ONLY_KEY);

    /**
     * Preset for Drives & Directories (Alternative presentation for
     * My Computer in explorer). Cannot be combined with FileFilters for real
     * files.
     *
     */
    public static final String DIRECTORIES_AND_DRIVES_KEY = "directories_and_drives";
    public static final PresetFileFilter DIRECTORIES_AND_DRIVES = new PresetFileFilter(DIRECTORIES_AND_DRIVES_KEY);

    /**
     * Space separated list of accepted file name endings
     */
    private String extensions;

    /**
     * description for textual representation in file / directory chooser lists
     */
    private String description;

    /**
     * List of excluded file/path names.
     */
    private Vector excludedNames = null;

    /**
     * True if filter mode shall be for dirs only / drives
     */
    private boolean directoriesOnly = false;
    private boolean drivesAndDirectories = false;

    /**
     * Creates a filter from a space separated list of name endings. Unlike the preset constructor,
     * it starts with no excluded names, and an empty list accepts every plain file.
     */
    public PresetFileFilter(String ext, String desc) {
        extensions = ext;
        description = desc;
    }

    /**
     * Creates the filter for one of the preset keys of this class.
     */
    public PresetFileFilter(String presetKey) {
        // Keys are compared ignoring case, so "DICOM_PRESET" selects the same settings as
        // DICOM_PRESET_KEY.
        if (presetKey.equalsIgnoreCase(DICOM_PRESET_KEY)) {
            extensions = "dcm dc dicom dicomzip dicombz2 jil";
            description = "DICOM Images (*.dcm, *.dicom(zip), *.dicom(bz2), *.jil)";
        } else if (presetKey.equalsIgnoreCase(PURE_DICOM_PRESET_KEY)) {
            extensions = "dcm dc dicom dicomzip";
            description = "DICOM Images (*.dcm, *.dicom(zip))";
        } else if (presetKey.equalsIgnoreCase(PS_PRESET_KEY)) {
            extensions = "pr ps pre pres prs";
            description = "DICOM presentation states (*.pres)";
        } else if (presetKey.equalsIgnoreCase(DICOMDIR_PRESET_KEY)) {
            extensions = "dicomdir";
            description = "DICOM DIR (dicomdir.)";
        } else if (presetKey.equalsIgnoreCase(CONTENT_XML_PRESET_KEY)) {
            // Endings are matched as plain suffixes, so this accepts CONTENT.XML and also any name
            // ending in content.xml.
            extensions = "content.xml";
            description = "ImageReportContent (CONTENT.XML)";
        } else if (presetKey.equalsIgnoreCase(VLK_PRESET_KEY)) {
            extensions = "vlk";
            description = "Exampleware license key (*.vlk)";

        } else if (presetKey.equalsIgnoreCase(VOLUME_PROPERTIES_KEY)) {
            // These are whole file names in upper case; accept lowercases both sides, so
            // volume.prp matches too.
            extensions = "VOLUME.PROPERTIES VOLUME.PRP LABEL.TXT";
            description = "Archive Volume";
        } else if (presetKey.equalsIgnoreCase(DIRECTORIES_ONLY_KEY)) {
            extensions = "";
            description = "Directories";
            directoriesOnly = true;
        } else if (presetKey.equalsIgnoreCase(XML_PRESET_KEY)) {
            extensions = "xml";
            description = "XML File (*.xml)";
        } else if (presetKey.equalsIgnoreCase(DIRECTORIES_AND_DRIVES_KEY)) {
            extensions = "";
            description = "Drives & Directories";
            drivesAndDirectories = true;
        }

        //
        // Exclude typical file names from being selectable
        //
        addExcludedName("META-INF");
        addExcludedName("pagefile.sys");
        addExcludedName("JExpress");
        addExcludedName("jre");
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Checks whether a file shall be accepted by file filter.
     */
    @Override
    public boolean accept(File f) {
        String name = f.getName();

        //
        // Test exclusions
        //
        if (excludedNames != null) {
            Enumeration exclNamesEnum = excludedNames.elements();
            while (exclNamesEnum.hasMoreElements()) {
                String excludedName = (String) exclNamesEnum.nextElement();
                if (name.equalsIgnoreCase(excludedName)) {
                    return false;
                }
            }
        }

        //
        // Drives and directories
        //
        if (drivesAndDirectories) {
            // Accepts directories plus entries that exist but are neither a directory nor a plain
            // file.
            return f.isDirectory() || ( !f.isDirectory() && !f.isFile() && f.exists());
        }

        //
        // Directories only
        //
        if (directoriesOnly) {
            if (f.isDirectory()) {
                return true;
            } else {
                return false;
            }
        }

        //
        // Everything that is not a plain file is always shown.
        //
        if ( !f.isFile()) {
            return true;
        }

        //
        // No file extensions defined
        //
        if (extensions.length() == 0) {
            return true;
        }

        name = name.toLowerCase();
        StringTokenizer exts = new StringTokenizer(extensions.toLowerCase());
        while (exts.hasMoreElements()) {
            // This is a plain suffix test without a dot: with ps in the list, both report.ps and
            // steps are accepted.
            if (name.endsWith( exts.nextToken())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a file name to list of file names to be excluded from listing.
     */
    public void addExcludedName(final String name) {
        if (excludedNames == null) {
            // The list is created on first use. Names are appended without checking for
            // duplicates, and there is no way to remove one.
            excludedNames = new Vector();
        }
        excludedNames.addElement(name);
    }

    @Override
    public String toString() {
        // Returns the description so the filter reads well wherever its toString is shown, such as
        // in combo box lists.
        return getDescription();
    }

}
