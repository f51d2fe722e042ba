package com.fenvonor.jiveX.tools.swing.filechooser;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * VisusFileFilter defines a filter for file chooser usage.
 */
public class VisusFileFilter extends FileFilter {

	/**
	 * Preset for dicom files.
	 */
	public final static String DICOM_FILTER_PRESET="dicom_preset";
	/**
	 * Preset for dicom files.
	 */
	public final static VisusFileFilter VFF_DICOM=new VisusFileFilter(DICOM_FILTER_PRESET);
	
	/**
	 * Preset for dicom files but not JIL pixeldata.
	 */
	public final static String PURE_DICOM_FILTER_PRESET="pure_dicom_preset";
	/**
	 * Preset for dicom files but not JIL pixeldata.
	 */
	public final static VisusFileFilter VFF_PURE_DICOM=new VisusFileFilter(PURE_DICOM_FILTER_PRESET);
	
	/**
	 * Preset for presentation state files
	 */
	public final static String PS_FILTER_PRESET="ps_preset";
	/**
	 * Preset for presentation state files
	 */
	public final static VisusFileFilter VFF_PS=new VisusFileFilter(PS_FILTER_PRESET);

	/**
	 * Preset for dicom dir files,
	 */
	public final static String DICOMDIR_FILTER_PRESET="dicomdir_preset";
	/**
	 * Preset for dicom dir files,
	 */
	public final static VisusFileFilter VFF_DICOMDIR=new VisusFileFilter(DICOMDIR_FILTER_PRESET);

	/**
	 * Preset for VISUS license file files,
	 */
	public final static String VLK_FILTER_PRESET="vlk_preset";
	/**
	 * Preset for VISUS license file files,
	 */
	public final static VisusFileFilter VFF_VLK=new VisusFileFilter(VLK_FILTER_PRESET);
	
	
	/**
	 * Preset for CONTENT.XML files,
	 */
	public final static String CONTENT_XML_FILTER_PRESET="content_xml_preset";
	/**
	 * Preset for CONTENT.XML files,
	 */
	public final static VisusFileFilter VFF_CONTENT_XML=new VisusFileFilter(CONTENT_XML_FILTER_PRESET);
	
	
	/**
	 * Preset for XML files,
	 */
	public final static String XML_FILTER_PRESET="xml_preset";
	/**
	 * Preset for XML files,
	 */
	public final static VisusFileFilter VFF_XML=new VisusFileFilter(XML_FILTER_PRESET);

	
	/**
	 * Volume properties files,
	 */
	public final static String ARCHIVE_VOLUME_PROPERTIES="volume_properties";
	/**
	 * Volume properties (VOLUME.PRP) files,
	 */
	public final static VisusFileFilter VFF_ARCHIVE_VOLUME_PROPERTIES=new VisusFileFilter(ARCHIVE_VOLUME_PROPERTIES);

	/**
	 * Directories only,
	 */
	public final static String DIRECTORIESONLY="directoriesonly";
	/**
	 * Directories only (VisusFileFilter),
	 */
	public final static VisusFileFilter VFF_DIRECTORIESONLY=new VisusFileFilter(DIRECTORIESONLY);

	/**
	 * Directories and drives,
	 */
	public final static String DIRECTORIES_AND_DRIVES="directories_and_drives";
	/**
	 * Directories and drives (VisusFileFilter),
	 */
	public final static VisusFileFilter VFF_DIRECTORIES_AND_DRIVES=new VisusFileFilter(DIRECTORIES_AND_DRIVES);
	
	
	/**
	 * Space-separated file-name suffixes, lower-cased when matched. An empty value accepts every
	 * file.
	 */
	private String ext;
	private String description;
	private Vector hiddenDirOrFile = null;
	
	
	/**
	 * True if only folder selection is allowed
	 */
	private boolean dirsOnly = false;
	
	/**
	 * True if only drive and folder selection is allowed
	 */
	private boolean dirsAndDrives = false;
	
	/**
	 * Create a new VisusFileFilter with a given extension and a description for file chooser.
	 * @param extension	The extension (the part after the dot ("."), e.g. "dcm")
	 * @param desc	The text description of this filter
	 */
	public VisusFileFilter(String extension, String desc){
		ext = extension;
		description = desc;
	}
	
	
	/**
	 * 
	 * Creates a new filter with the given modus.
	 * 
	 * @param preset	One of the following constants:
	 * <ul>
	 * <li>DICOM_FILTER_PRESET</li>
	 * <li>PS_FILTER_PRESET</li>
	 * <li>DICOMDIR_FILTER_PRESET</li>
	 * <li>XML_FILTER_PRESET</li>
	 * <li>VLK_FILTER_PRESET</li>
	 * <li>CONTENT_XML_FILTER_PRESET</li>
	 * </ul>
	 */
	public VisusFileFilter(String preset){
		// Preset names are compared ignoring case.
		if( preset.equalsIgnoreCase(DICOM_FILTER_PRESET) ){
			// Tokens are plain suffixes without a dot, so "dc" accepts any name ending in "dc",
			// not only "*.dc".
			ext = "dcm dc dicom dicomzip dicombz2 jil";
			description = "DICOM Images (*.dcm, *.dicom(zip), *.dicom(bz2), *.jil)";
		}else if( preset.equalsIgnoreCase(PURE_DICOM_FILTER_PRESET) ){
			ext = "dcm dc dicom dicomzip";
			description = "DICOM Images (*.dcm, *.dicom(zip))";
		}else if( preset.equalsIgnoreCase(PS_FILTER_PRESET) ){
			ext = "pr ps pre pres prs";
			description = "DICOM presentation states (*.pres)";
		}else if( preset.equalsIgnoreCase(DICOMDIR_FILTER_PRESET) ){
			ext = "dicomdir";
			description = "DICOM DIR (dicomdir.)";
		}else if( preset.equalsIgnoreCase(CONTENT_XML_FILTER_PRESET)){
			
			// As a suffix this accepts CONTENT.XML and any other name ending in it, such as
			// "my_content.xml".
			ext = "content.xml";
			description = "ImageReportContent (CONTENT.XML)";
		}else if( preset.equalsIgnoreCase(VLK_FILTER_PRESET) ){
			
			ext = "vlk";
			description = "VISUS license key (*.vlk)";
		}else if( preset.equalsIgnoreCase(ARCHIVE_VOLUME_PROPERTIES) ){
			
			// Upper case is fine here because accept lower-cases both tokens and file names.
			ext = "VOLUME.PROPERTIES VOLUME.PRP LABEL.TXT";
			description = "Archive Volume";
		}else if( preset.equalsIgnoreCase(DIRECTORIESONLY) ){
			
			// Never read while dirsOnly is set, since accept returns before the suffix check.
			ext = "";
			description = "Directories";
			dirsOnly=true;
		}else if( preset.equalsIgnoreCase(XML_FILTER_PRESET) ){
			
			ext = "xml";
			description = "XML File (*.xml)";
		}else if( preset.equalsIgnoreCase(DIRECTORIES_AND_DRIVES) ){
			
			ext = "";
			description = "Drives & Directories";
			dirsAndDrives=true;
		}
		// Added for every preset, including the directory presets. These names are checked before
		// any other rule.
		addHiddenDirOrFile("META-INF");
		addHiddenDirOrFile("pagefile.sys");
		addHiddenDirOrFile("JExpress");
		addHiddenDirOrFile("jre");
	}

	/**
	 * Get the filefilter description.
	 * @return The description of the filefilter
	 */
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Decides which files do accept.
	 * @param f	The file for checking
	 * @return	true, if the file will be displayed in the filechooser
	 */
	@Override
	public boolean accept(File f) {
		// Hidden entries are compared with the bare name, not the path, so a "jre" folder is
		// hidden at any depth.
		String name = f.getName();
		if (hiddenDirOrFile != null) {
			Enumeration e = hiddenDirOrFile.elements();
			while (e.hasMoreElements()) {
				String hiddenFile = (String) e.nextElement();
				if( name.equalsIgnoreCase(hiddenFile) ){
					return false;
				}
			}
		}
		
		if( dirsAndDrives ){
			
			// Accepts directories, and also entries that exist but are neither a file nor a
			// directory.
			return ((f.isDirectory())||(!f.isDirectory()&&!f.isFile()&&(f.exists())));
		}else if( dirsOnly ){
			if( f.isDirectory() ){
				return true;
			}
			return false;
		}
		else if (!f.isFile()) {
			// Non-files, such as directories, are always shown so the user can still navigate.
			return true;
		} else if (ext.length() == 0) {
			return true;
		} else {
			name = name.toLowerCase();
			// The default delimiters split on whitespace, so "dcm dc dicom" gives three tokens.
			StringTokenizer T = new StringTokenizer(ext.toLowerCase());
			while (T.hasMoreElements()) {
				// Example: "IMG.DCM" becomes "img.dcm", which ends with "dcm" and is accepted.
				if (name.endsWith(T.nextToken())) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Hides a directory or file from the file chooser. The presets already hide
	 * "META-INF", "pagefile.sys", "JExpress" and "jre".
	 * 
	 * Example:
	 * <code>
	 * 
	 * 	FileFilter ff = fileChooser.getChoosableFileFilters()[0];
	 * 
	 * if( ff instanceof VisusFileFilter ){ VisusFileFilter vff = (VisusFileFilter) ff;
	 * vff.addHiddenDirOrFile("META-INF"); }
	 * 
	 * </code>
	 * 
	 * @param dirName
	 *            name of the directory which should be hidden from the
	 *            filechooser (compared ignoring upper and lower case) or a
	 *            file name which should be filtered too.
	 */
	public void addHiddenDirOrFile(String dirName) {
		// Created on first use. The two-argument constructor adds no hidden names, so accept skips
		// this check for such filters.
		if (hiddenDirOrFile == null) {
			hiddenDirOrFile = new Vector();
		}
		// Duplicates are not rejected; a repeated name only adds another comparison.
		hiddenDirOrFile.addElement(dirName);
	}
	
	
	/**
     * Returns the description of the file filter.
     * @return Description of the file filter
     */
	@Override
    public String toString() {
        return getDescription();
    }

}
