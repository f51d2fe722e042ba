/*
 * Decides which entries a Swing file chooser lists, using either a caller-given space-separated
 * suffix list and description or one of the named presets built by the single-string constructor.
 * The preset constructor also installs a fixed set of excluded names. accept checks these
 * exclusions first, then the two directory modes, then lets every non-file through, and finally
 * matches the lower-cased file name against each suffix. The preset instances are created once as
 * static fields and shared.
 */
package com.fenvonor.jiveX.tools.swing.filechooser;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 *
 * This is a very simple file filter for the file choosers.
 */
public class FileTypeFilter extends FileFilter
{
  // presets
  public static final String DICOM_PRESET_KEY = "dicom_preset";
  /**
   * Each preset key is paired with a shared instance built from that key, so callers can use the
   * instance directly or pass the key to the constructor.
   */
  public static final FileTypeFilter DICOM_PRESET = new FileTypeFilter(DICOM_PRESET_KEY);

  public static final String PURE_DICOM_PRESET_KEY = "pure_dicom_preset";
  public static final FileTypeFilter PURE_DICOM_PRESET = new FileTypeFilter(PURE_DICOM_PRESET_KEY);

  public static final String PS_PRESET_KEY = "ps_preset";
  public static final FileTypeFilter PS_PRESET = new FileTypeFilter(PS_PRESET_KEY);

  public static final String DICOMDIR_PRESET_KEY = "dicomdir_preset";
  public static final FileTypeFilter DICOMDIR_PRESET = new FileTypeFilter(DICOMDIR_PRESET_KEY);

  public static final String VLK_PRESET_KEY = "vlk_preset";
  public static final FileTypeFilter VLK_PRESET = new FileTypeFilter(VLK_PRESET_KEY);

  public static final String CONTENT_XML_PRESET_KEY = "content_xml_preset";
  public static final FileTypeFilter CONTENT_XML_PRESET = new FileTypeFilter(CONTENT_XML_PRESET_KEY);

  public static final String XML_PRESET_KEY = "xml_preset";
  public static final FileTypeFilter XML_PRESET = new FileTypeFilter(XML_PRESET_KEY);

  public static final String VOLUME_PROPERTIES_KEY = "volume_properties";
  public static final FileTypeFilter VOLUME_PROPERTIES = new FileTypeFilter(VOLUME_PROPERTIES_KEY);

  public static final String DIRECTORIES_ONLY_KEY = "directoriesonly";
  public static final FileTypeFilter DIRECTORIES_ONLY = new FileTypeFilter(DIRECTORIES_ONLY_KEY);

  public static final String DIRECTORIES_AND_DRIVES_KEY = "directories_and_drives";
  public static final FileTypeFilter DIRECTORIES_AND_DRIVES = new FileTypeFilter(DIRECTORIES_AND_DRIVES_KEY);


  /**
   * Space-separated suffixes matched against the end of the file name without adding a dot; an
   * empty string lets every file through.
   */
  private String extensions;
  private String description;
  /**
   * Created on the first addExclusion call; it stays null for the two-argument constructor, which
   * adds no defaults, so accept then skips the exclusion check.
   */
  private Vector exclusions = null;
  private boolean directoriesOnly = false;
  private boolean directoriesAndDrives = false;

  public FileTypeFilter(String ext, String desc)
  {
    this.extensions = ext;
    this.description = desc;
  }

  public FileTypeFilter(String presetKey)
  {
    // Keys compare ignoring case; each branch sets the extensions and the description, and the two
    // directory modes also set their flag.
    if (presetKey.equalsIgnoreCase(DICOM_PRESET_KEY))
    {
      this.extensions = "dcm dc dicom dicomzip dicombz2 jil";
      this.description = "DICOM Images (*.dcm, *.dicom(zip), *.dicom(bz2), *.jil)";
    }
    else if (presetKey.equalsIgnoreCase(PURE_DICOM_PRESET_KEY))
    {
      this.extensions = "dcm dc dicom dicomzip";
      this.description = "DICOM Images (*.dcm, *.dicom(zip))";
    }
    else if (presetKey.equalsIgnoreCase(PS_PRESET_KEY))
    {
      this.extensions = "pr ps pre pres prs";
      this.description = "DICOM presentation states (*.pres)";
    }
    else if (presetKey.equalsIgnoreCase(DICOMDIR_PRESET_KEY))
    {
      this.extensions = "dicomdir";
      this.description = "DICOM DIR (dicomdir.)";
    }
    else if (presetKey.equalsIgnoreCase(CONTENT_XML_PRESET_KEY))
    {
      this.extensions = "content.xml";
      this.description = "ImageReportContent (CONTENT.XML)";
    }
    else if (presetKey.equalsIgnoreCase(VLK_PRESET_KEY))
    {
      this.extensions = "vlk";
      this.description = "Northwind license key (*.vlk)";
    }
    else if (presetKey.equalsIgnoreCase(VOLUME_PROPERTIES_KEY))
    {
      this.extensions = "VOLUME.PROPERTIES VOLUME.PRP LABEL.TXT";
      this.description = "Archive Volume";
    }
    else if (presetKey.equalsIgnoreCase(DIRECTORIES_ONLY_KEY))
    {
      this.extensions = "";
      this.description = "Directories";
      directoriesOnly = true;
    }
    else if (presetKey.equalsIgnoreCase(XML_PRESET_KEY))
    {
      this.extensions = "xml";
      this.description = "XML File (*.xml)";
    }
    else if (presetKey.equalsIgnoreCase(DIRECTORIES_AND_DRIVES_KEY))
    {
      this.extensions = "";
      this.description = "Drives & Directories";
      directoriesAndDrives = true;
    }

    //default exclusions
    addExclusion("META-INF");
    // Exclusions compare against the whole file name ignoring case and apply to every preset,
    // including the directory modes, so a folder named jre is hidden even from the
    // directories-only filter.
    addExclusion("pagefile.sys");
    addExclusion("JExpress");
    addExclusion("jre");
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  /**
   * Exclusions win over everything else. For example, with extensions xml, a directory passes as a
   * non-file, Report.XML passes because its lower-cased name ends with xml, and notes.txt is
   * rejected once every token has failed.
   */
  @Override
  public boolean accept(File f)
  {
    String name = f.getName();

    if (exclusions != null)
    {
      for (Enumeration e = exclusions.elements(); e.hasMoreElements();)
      {
        if (name.equalsIgnoreCase((String)e.nextElement())) { return false; }
      }
    }

    if (directoriesAndDrives)
    {
      // Accepts directories and entries that exist but report as neither file nor directory;
      // regular files and missing paths are rejected.
      return (f.isDirectory()) ||
             (!f.isDirectory() &&
              !f.isFile() &&
              f.exists());
    }

    // only directories
    if (directoriesOnly)
    {
      if (f.isDirectory()) { return true; }
      else { return false; }
    }

    // let any path through
    if (!f.isFile()) { return true; }

  	// let all types of files through if there are
    // no extensions registered.
    if (extensions.length() == 0) { return true; }

    //first, check the known extensions
    name = name.toLowerCase();
    // The name and the suffix list are both lower-cased, so matching ignores case; the first
    // suffix the name ends with accepts the file.
    StringTokenizer st = new StringTokenizer(extensions.toLowerCase());
    while (st.hasMoreElements())
    {
      if (name.endsWith(st.nextToken())) { return true; }
    }
    return false;
  }

  /**
   * Appends a name to hide; duplicates are kept and the list is never cleared.
   */
  public void addExclusion(String excl)
  {
    if (exclusions == null)
    {
      exclusions = new Vector();
    }
    exclusions.addElement(excl);
  }

  /**
   * Returns the description, so the filter reads the same wherever it is turned into text.
   */
  @Override
  public String toString()
  {
    return getDescription();
  }
}
