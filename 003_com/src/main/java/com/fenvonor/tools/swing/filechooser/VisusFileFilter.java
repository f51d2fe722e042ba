/*
 * Filters the entries a Swing file chooser shows, either by whitespace-separated name suffixes or
 * by one of several named presets. A preset fills in the suffix list and the description, or
 * switches the filter to a directory-only mode. Each preset has a shared static instance created
 * when the class loads. accept() first rejects names on the hidden list, then applies the
 * directory modes, then lets every non-file through, and finally tests the lowercased name against
 * each suffix. Only the one-argument preset constructor registers hidden names.
 */
package com.fenvonor.tools.swing.filechooser;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Ein VisusFileFilter ist ein SWING-File-Filter, welcher Dateien anhand ihrer Endung oder eines Presets filtert.
 */
public class VisusFileFilter extends FileFilter
{
   public static final String DICOM_FILTER_PRESET = "dicom_preset";
   /**
    * Shared instance: any hidden name added to it through addHiddenDirOrFile applies to every
    * chooser that uses it.
    */
   public static final VisusFileFilter VFF_DICOM = new VisusFileFilter(DICOM_FILTER_PRESET);
   public static final String PURE_DICOM_FILTER_PRESET = "pure_dicom_preset";
   public static final VisusFileFilter VFF_PURE_DICOM = new VisusFileFilter(PURE_DICOM_FILTER_PRESET);
   public static final String PS_FILTER_PRESET = "ps_preset";
   public static final VisusFileFilter VFF_PS = new VisusFileFilter(PS_FILTER_PRESET); 
   public static final String DICOMDIR_FILTER_PRESET = "dicomdir_preset";
   public static final VisusFileFilter VFF_DICOMDIR = new VisusFileFilter(DICOMDIR_FILTER_PRESET);
   public static final String VLK_FILTER_PRESET = "vlk_preset";
   public static final VisusFileFilter VFF_VLK = new VisusFileFilter(VLK_FILTER_PRESET);
   public static final String CONTENT_XML_FILTER_PRESET = "content_xml_preset";
   public static final VisusFileFilter VFF_CONTENT_XML = new VisusFileFilter(CONTENT_XML_FILTER_PRESET);
   public static final String XML_FILTER_PRESET = "xml_preset";
   public static final VisusFileFilter VFF_XML = new VisusFileFilter(XML_FILTER_PRESET);
   public static final String ARCHIVE_VOLUME_PROPERTIES = "volume_properties";
   public static final VisusFileFilter VFF_ARCHIVE_VOLUME_PROPERTIES = new VisusFileFilter(ARCHIVE_VOLUME_PROPERTIES);
   public static final String DIRECTORIESONLY ="directoriesonly";
   public static final VisusFileFilter VFF_DIRECTORIESONLY = new VisusFileFilter(DIRECTORIESONLY);
   public static final String DIRECTORIES_AND_DRIVES ="directories_and_drives";
   public static final VisusFileFilter VFF_DIRECTORIES_AND_DRIVES = new VisusFileFilter(DIRECTORIES_AND_DRIVES);
   
   
   /**
    * Suffixes separated by whitespace and matched case-insensitively; an empty string accepts
    * every file.
    */
   private String ext;
   private String description;
   /**
    * Names that accept() rejects, compared case-insensitively with the bare file name rather than
    * the path; stays null until the first addHiddenDirOrFile call.
    */
   private Vector hiddenDirOrFile = null;
   /**
    * At most one of dirsOnly and dirsAndDrives is set, by the matching preset; accept() checks
    * dirsAndDrives first.
    */
   private boolean dirsOnly = false;
   private boolean dirsAndDrives = false;
   
   /**
    * Durch Uebergabe der Extension und der Beschreibung wird ein File-Filter erzeugt.
    */
   public VisusFileFilter( String ext,
                           String description ) 
   {
      // No hidden names are registered here, so unlike the preset filters this one shows META-INF,
      // jre and the other names the preset constructor hides.
      this.ext = ext;
      this.description = description;
   }
   
   
   /**
    * Constructor mit einem der Presets (DICOM, Presentation States, DICOMDIR, XML, Verzeichnisse usw.).
    */
   public VisusFileFilter( final String preset )
   {
      // Preset names are compared ignoring case, so "DICOM_PRESET" selects the same branch as
      // DICOM_FILTER_PRESET.
      if ( preset.equalsIgnoreCase( DICOM_FILTER_PRESET ))
      {
         // Suffixes are not tied to a dot: "dc" matches any name ending in "dc", and "dicom" also
         // matches "mydicom".
         ext = "dcm dc dicom dicomzip dicombz2 jil";
         description = "DICOM Images (*.dcm, *.dicom(zip), *.dicom(bz2), *.jil)";
      }else if ( preset.equalsIgnoreCase( PURE_DICOM_FILTER_PRESET ))
      {
         ext = "dcm dc dicom dicomzip";
         description = "DICOM Images (*.dcm, *.dicom(zip))";
      }else if ( preset.equalsIgnoreCase( PS_FILTER_PRESET ))
      {
         ext = "pr ps pre pres prs";
         description = "DICOM presentation states (*.pres)";
      }else if ( preset.equalsIgnoreCase( DICOMDIR_FILTER_PRESET ) )
      {
         ext = "dicomdir";
         description = "DICOM DIR (dicomdir.)";
      }else if ( preset.equalsIgnoreCase( CONTENT_XML_FILTER_PRESET ) )
      {
         ext = "content.xml";
         description = "ImageReportContent (CONTENT.XML)";
      }else if ( preset.equalsIgnoreCase( VLK_FILTER_PRESET ) )
      {
          ext = "vlk";
          description = "VISUS license key (*.vlk)";
      }else if ( preset.equalsIgnoreCase( ARCHIVE_VOLUME_PROPERTIES ) )
      {
          // Upper case here does no harm, because accept() lowercases both the suffixes and the
          // name.
          ext = "VOLUME.PROPERTIES VOLUME.PRP LABEL.TXT";
          description = "Archive Volume";
      }else if ( preset.equalsIgnoreCase( DIRECTORIESONLY ) )
      {
          // Empty suffix list, but accept() returns before reading it because dirsOnly is set.
          ext = "";
          description = "Directories";
          dirsOnly=true;
      }else if ( preset.equalsIgnoreCase( XML_FILTER_PRESET ) )
      {
         ext = "xml";
         description = "XML File (*.xml)";
      }else if ( preset.equalsIgnoreCase( DIRECTORIES_AND_DRIVES ) )
      {
          ext = "";
          description = "Drives & Directories";
          dirsAndDrives=true;
      }
      
      // Runs for every preset, so all preset filters hide these four names.
      addHiddenDirOrFile( "META-INF");
      addHiddenDirOrFile( "pagefile.sys" );
      addHiddenDirOrFile( "JExpress" );
      addHiddenDirOrFile( "jre" );
   }


   /**
    * Gibt die Description des Filters zurueck.
    */
   public String getDescription()
   {
      return description;
   }


   /**
    * Endet der Pathname auf eine Extension, die in ext steht, so wird TRUE
    * zurueckgegeben, ansonsten false.
    */
   public boolean accept( final File f )
   {
      String name = f.getName();

      // Hidden names take priority over every other rule, including the directory modes.
      if (hiddenDirOrFile != null)
      {
         Enumeration enumeration = hiddenDirOrFile.elements();
         while (enumeration.hasMoreElements())
         {
            if (name.equalsIgnoreCase( (String) enumeration.nextElement()))
               return false;
         }
      }
      
      if ( dirsAndDrives ) {
         // Entries that exist but are neither a file nor a directory are also accepted in this
         // mode; a missing path fails all three tests and is rejected.
         if ( f.isDirectory() )
            return true;
         else if ( !f.isDirectory() && !f.isFile() && f.exists() )
            return true;
         else
            return false;
      }
      else if (dirsOnly)
      {
         if (f.isDirectory())
            return true;
         else
            return false;
      }
      
      // Directories and anything else that is not a regular file pass, so the user can still
      // navigate in the suffix modes.
      if( !f.isFile() )
         return true;
      
      if (ext.length()==0)
         return true;

      name = name.toLowerCase();

      // StringTokenizer splits on whitespace. For example, "Scan.DCM" becomes "scan.dcm", which
      // ends with the token "dcm" and is accepted, while "scan.txt" matches no token and falls
      // through to false.
      StringTokenizer tok = new StringTokenizer(ext.toLowerCase());
      while( tok.hasMoreElements() )
      {
         if( name.endsWith(tok.nextToken()) )
            return true;
      }

      return false;
   }

   /**
    * Es gibt bestimmte Filenamen, die auf jeden Fall im FileChooser nicht zu sehen sein sollen. Mit addHiddenDirOrFile wird
    * ein Filename in eine Liste gesammelt, bei deren Auftreten bei accept() false zurueckgegeben wird. Diese Methode muss
    * vor dem anzeigen des Filenamens, d.h. vor der ersten Ausgabe des FileChoosers gemacht werden.
    */
   public void addHiddenDirOrFile(final String dirName)
   {
      // Created lazily; a duplicate is stored again and only costs an extra comparison in
      // accept().
      if (hiddenDirOrFile == null)
         hiddenDirOrFile = new Vector();
         
      hiddenDirOrFile.addElement(dirName);
   }   

}
