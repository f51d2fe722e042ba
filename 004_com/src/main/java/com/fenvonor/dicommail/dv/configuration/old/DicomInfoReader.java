/*
 * Reads the XML info files of an older DICOM file store into study, series, instance and non-DICOM
 * data objects. Each public reader walks a directory with a FilteredFileIterator and a file-name
 * filter, parses each matching file into a RootElement and checks its root name, so files of
 * another kind yield null and are skipped. Results are maps keyed by the directory or payload file
 * that an info file describes. Series, instance and non-DICOM readers take the parent study or
 * series object and copy its ID, addresses or send date into each child record. When an info file
 * lacks a count, the count is taken by scanning the directory.
 */
package com.fenvonor.dicommail.dv.configuration.old;

import com.fenvonor.dicomTk.util.xml.DicomTagReader;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Klasse zum Auslesen der Informationsdateien über DICOM Bilder.
 */
public class DicomInfoReader extends DicomTagReader {

  /**
   * Subfolder of a study directory that holds the study's non-DICOM files and their info files;
   * both readStudies and readNonDicomFiles resolve it against the study directory.
   */
  private static final String NON_DICOM_FOLDER = "non_dicom/";

  /**
   * Together with XML_EXTENSION, used by readStudies to leave info files out of the non-DICOM file
   * count; for example "_I_7.xml" is not counted, while "report.pdf" is.
   */
  private static final String INSTANCE_INFO_MARKER = "_I_";
  private static final String XML_EXTENSION = ".xml";

  /**
   * readSeries counts names that begin with this prefix or end with DCM_EXTENSION as image files
   * when a series info file gives no image count.
   */
  private static final String IMAGE_FILE_PREFIX = "IM";
  private static final String DCM_EXTENSION = ".dcm";

  /*
   * XML root element names.
   */
  public static final String MAIL_ELEMENT = "MAIL";
  public static final String MAIL_SET_ELEMENT = "MAIL_SET";
  public static final String MAIL_PART_ELEMENT = "MAIL_PART";
  public static final String FILES_ELEMENT = "FILES";

  /**
   * The four names from here down are compared with the parsed root element name; a file whose
   * root differs is read as null and skipped.
   */
  public static final String STUDY_DATA_ELEMENT = "STUDY_DATA";
  public static final String SERIES_DATA_ELEMENT = "SERIES_DATA";
  public static final String DICOM_FILE_ELEMENT = "DICOM_FILE";
  public static final String NON_DICOM_FILE_ELEMENT = "NON_DICOM_FILE";


  /*
   * XML attribut names.
   */
  private static final String ADDRESS_FROM_ATTRIBUTE = "addressfrom";
  /**
   * Attribute names are looked up on the root element; a missing string attribute yields null, and
   * a missing count yields -1.
   */
  private static final String ADDRESS_TO_ATTRIBUTE = "addressto";
  private static final String SET_COMPLETE_ATTRIBUTE = "setComplete";
  private static final String FILE_NAME_ATTRIBUTE = "fileName";
  private static final String LOCAL_FILE_ATTRIBUTE = "localFile";
  private static final String STUDY_UID_ATTRIBUTE = "studyuid";
  private static final String SERIES_UID_ATTRIBUTE = "seriesuid";
  private static final String SOP_INSTANCE_UID_ATTRIBUTE = "sopinstanceuid";
  private static final String MODALITY_ATTRIBUTE = "modality";
  private static final String SERIES_TIME_ATTRIBUTE = "seriesTime";
  private static final String SERIES_DATE_ATTRIBUTE = "seriesDate";
  private static final String SERIES_NUMBER_ATTRIBUTE = "seriesNumber";
  private static final String SERIES_DESCRIPTION_ATTRIBUTE = "seriesDescription";
  private static final String PATIENT_ID_ATTRIBUTE = "patientID";
  private static final String PATIENT_NAME_ATTRIBUTE = "patientName";
  private static final String PATIENT_SEX_ATTRIBUTE = "patientSex";
  private static final String PATIENT_BIRTH_DATE_ATTRIBUTE = "patientBirthDate";
  private static final String PATIENT_BIRTH_TIME_ATTRIBUTE = "patientBirthTime";
  private static final String ACCESSION_NUMBER_ATTRIBUTE = "accessionNumber";
  private static final String STUDY_ID_ATTRIBUTE = "studyID";
  private static final String STUDY_DATE_ATTRIBUTE = "studyDate";
  private static final String STUDY_TIME_ATTRIBUTE = "studyTime";
  private static final String STUDY_DESCRIPTION_ATTRIBUTE = "studyDescription";
  private static final String SERIES_COUNT_ATTRIBUTE = "seriesCount";
  private static final String NON_DICOM_FILE_COUNT_ATTRIBUTE = "nonDicomFileCount";
  private static final String DICOM_FILE_COUNT_ATTRIBUTE = "dicomFileCount";
  
  /**
   * The first and last send and receive times are read by readDate for both study and series
   * records.
   */
  private static final String DATE_SEND_FIRST_ATTRIBUTE = "dateSendFirst";
  private static final String DATE_SEND_LAST_ATTRIBUTE = "dateSendLast";
  private static final String DATE_RECEIVED_FIRST_ATTRIBUTE = "dateReceivedFirst";
  private static final String DATE_RECEIVED_LAST_ATTRIBUTE = "dateReceivedLast";

  /**
   * Instance and non-DICOM info files carry one receive date; only non-DICOM files also carry
   * their own send date.
   */
  private static final String DATE_RECEIVED_ATTRIBUTE = "dateReceived";
  private static final String DATE_SEND_ATTRIBUTE = "dateSend";


  /**
   * Supplied by the caller and used to report info files that cannot be read; the file is skipped
   * and reading goes on.
   */
  private Logger logger;

  /**
   * Konstruktor.
   */
  public DicomInfoReader(Logger log) {
    logger = log;
  }

  /**
   * Parst die Datei und erzeugt daraus ein XML-Dokument.
   * 
   * @throws ConfigurationException
   */
  private static final RootElement parseXml(File file)
      throws FileNotFoundException, ConfigurationException {

    // A missing file surfaces as FileNotFoundException, which is an IOException, so callers that
    // catch only ConfigurationException let it propagate.
    return new RootElement(file);
  }

  /**
   * Lädt Studien Informationen von der Festplatte.
   * 
   * @param studyDirectory
   *          Das Verzeichnis aus dem die daten geladen werden sollen.
   * @return Eine Struktur aus Studien mit Informationen.
   * @throws IOException
   */
  public Map<File, DVStudyData> readStudies(File studyDirectory) throws IOException {

    // Keys are the parent directory of each study info file, so a second matching file in the same
    // directory replaces the first entry.
    Map<File, DVStudyData> result = new HashMap<>();
    // Arguments are prefix then suffix, so this accepts names that start with "_study.xml", for
    // example a file named exactly "_study.xml".
    FilenameFilter infoFileFilter = new PrefixSuffixFilter("_study.xml", null);
    // Rejects a name if it starts with "_I_" or ends with ".xml", so only payload files in the
    // non-DICOM folder are counted.
    FilenameFilter studdyNonDicomFileFilter = new ExclusionFilter(INSTANCE_INFO_MARKER,
        XML_EXTENSION);
    FilteredFileIterator dataFilesi = new FilteredFileIterator(studyDirectory,
                                                     true, false, infoFileFilter,
                                                     false);

    while (dataFilesi.hasNext()) {

      File dataFile = dataFilesi.nextFile();
      if (dataFile != null) {
        try {

          // Only ConfigurationException is caught below; an IOException from one file ends the
          // whole scan.
          DVStudyData info = readStudyInfo(dataFile);
          if (info != null) {

            File dir = dataFile.getParentFile();
            result.put(dir, info);
            // -1 is the default used when the nonDicomFileCount attribute is absent, so the count
            // is rebuilt from the files on disk.
            if (info.getNonDicomObjectCount() == -1) {

              /*
               * Fehlende Informationen über Non DICOM Objekte.
               */
              File nonDicomFiles = new File(dir, NON_DICOM_FOLDER);
              FilteredFileIterator nonDicomFilei = new FilteredFileIterator(nonDicomFiles,
                                                                  true, true,
                                                                  studdyNonDicomFileFilter,
                                                                  false);
              int nonDicomFileCount = 0;
              while (nonDicomFilei.hasNext()) {

                File nonDicomFile = nonDicomFilei.nextFile();
                if (nonDicomFile != null) {

                  nonDicomFileCount++;
                }
              }
              // Overwrites the -1 sentinel on the object already stored in the result map, so the
              // map entry sees the counted value.
              info.setNonDicomObjectCount(nonDicomFileCount);
            }
          }
        }
        catch (ConfigurationException exception) {

          // A malformed file is logged and left out of the result, and the remaining info files
          // are still read.
          logger.error("Failed to read study information file! " + dataFile, exception);
        }
      }
    }

    return result;
  }

  /**
   * Lädt eine Informationsdatei und übergibt das Ergebnis.
   */
  private DVStudyData readStudyInfo(File dataFile)
      throws IOException, ConfigurationException {

    // Stays null when the root element is not STUDY_DATA, and readStudies then skips the file.
    DVStudyData result = null;

    final String fileName = dataFile.getName();
    String filePath = dataFile.getPath();

    final String studieRootPath = filePath.substring(0, filePath.lastIndexOf(fileName));

    /*
     * XML parsen.
     */
    RootElement RootElement = parseXml(dataFile);

    if (STUDY_DATA_ELEMENT.equals(RootElement.getName())) {

      result = new DVStudyData();

      /*
       * Studieninformationen auslesen und speichern.
       */
      result.setStudyInstanceUID(RootElement.getStringValue(STUDY_UID_ATTRIBUTE, null));
      result.setAddressesFrom(RootElement.getStringValue(ADDRESS_FROM_ATTRIBUTE, null));
      result.setAddressesTo(RootElement.getStringValue(ADDRESS_TO_ATTRIBUTE, null));
      result.setStudyDescription(RootElement.getStringValue(STUDY_DESCRIPTION_ATTRIBUTE, null));

      /*
       * Patienten- und Studiendaten speichern.
       */
      result.setStudyID(RootElement.getStringValue(STUDY_ID_ATTRIBUTE, null));
      result.setStudyDate(RootElement.getStringValue(STUDY_DATE_ATTRIBUTE, null));
      result.setStudyTime(RootElement.getStringValue(STUDY_TIME_ATTRIBUTE, null));
      result.setPatientID(RootElement.getStringValue(PATIENT_ID_ATTRIBUTE, null));
      result.setPatientName(RootElement.getStringValue(PATIENT_NAME_ATTRIBUTE, null));
      result.setPatientSex(RootElement.getStringValue(PATIENT_SEX_ATTRIBUTE, null));
      result.setPatientBirthDate(RootElement.getStringValue(PATIENT_BIRTH_DATE_ATTRIBUTE, null));
      result.setPatientBirthTime(RootElement.getStringValue(PATIENT_BIRTH_TIME_ATTRIBUTE, null));

      /*
       * Vollständigkeit der Empfangenen Daten.
       */
      if ("false".equalsIgnoreCase(RootElement.getStringValue(SET_COMPLETE_ATTRIBUTE, null))) {
        // Only the literal "false", in any letter case, marks the set incomplete; a missing
        // attribute or any other value such as "no" counts as complete.
        result.setMessageSetComplete(false);
      }
      else {
        result.setMessageSetComplete(true);
      }

      /*
       * Serien und Image Anzahl auslesen.
       */
      result.setSeriesCount(RootElement.getIntValue(SERIES_COUNT_ATTRIBUTE, -1));
      // -1 here is the signal for readStudies to count the non_dicom folder itself.
      result.setNonDicomObjectCount(RootElement.getIntValue(NON_DICOM_FILE_COUNT_ATTRIBUTE, -1));

      /*
       * Modalities auslesen.
       */
      if (RootElement.checkForAttribute(MODALITY_ATTRIBUTE)) {

        // Only set when the attribute exists, so a study without it keeps whatever default
        // DVStudyData has.
        result.setModalities(RootElement.getAttributeAsString(MODALITY_ATTRIBUTE, "/"));
      }

      /*
       * Weitere Studieninformationen.
       */
      result.setAccessionNumber(RootElement.getStringValue(ACCESSION_NUMBER_ATTRIBUTE, null));
      result.setDateSendFirstAsDate(readDate(RootElement, DATE_SEND_FIRST_ATTRIBUTE));
      result.setDateSendLastAsDate(readDate(RootElement, DATE_SEND_LAST_ATTRIBUTE));
      result.setDateReceivedFirstAsDate(readDate(RootElement, DATE_RECEIVED_FIRST_ATTRIBUTE));
      result.setDateReceivedLastAsDate(readDate(RootElement, DATE_RECEIVED_LAST_ATTRIBUTE));
    }

    return result;
  }

  /**
   * Lädt die Informationen über Serien von der Festplatte.
   * 
   * @param studyInfo
   *          Die Studie für die die Serien geladen werden sollen.
   * @param seriesRootDirectory
   *          Das Verzeichnis in dem sich die Dateien befinden, die gelesen werden sollen.
   * @return Eine Struktur aus DicomSerien mit Informationen.
   * @throws IOException
   */
  public Map<File, DVSeriesData> readSeries(DVStudyData studyInfo, File seriesRootDirectory)
      throws IOException, ConfigurationException {

    // Keys are the parent directory of each series info file, so each series directory maps to one
    // series record.
    Map<File, DVSeriesData> result = new HashMap<>();
    // Read once before the scan; every series found is tagged with this study ID.
    long studyID = studyInfo.getJiveStudyDataID();
    // Accepts names starting with "_series.xml"; with a null suffix any ending is allowed.
    FilenameFilter infoFileFilter = new PrefixSuffixFilter("_series.xml", null);
    // Rejects names that start with "IM" or end with ".dcm"; it is only used inverted below.
    final FilenameFilter imageExclusionFilter = new ExclusionFilter(IMAGE_FILE_PREFIX,
        DCM_EXTENSION);
    FilenameFilter seriesNonDicomFileFilter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // Inverts the exclusion, so "IM0001" or "x.dcm" is accepted and "_I_1.xml" is not. The
        // null check is needed because the exclusion also returns false for null, which the
        // inversion would turn into a match.
        return name != null && !imageExclusionFilter.accept(dir, name);
      }
    };
    // ConfigurationException is not caught in this method, so one unreadable series info file ends
    // the whole call.
    FileIterator dataFilesi = new FilteredFileIterator(seriesRootDirectory,
                                                    true, false,
                                                    infoFileFilter,
                                                    false);

    while (dataFilesi.hasNext()) {

      File dataFile = dataFilesi.nextFile();
      if (dataFile != null) {

        /*
         * Laden der Informationen über die Serien.
         */
        DVSeriesData info = readSeriesInfo(dataFile);
        if (info != null) {

          File dir = dataFile.getParentFile();

          /*
           * Seriendaten mit der ID der Studie Speichern.
           */
          info.setJiveStudyDataID(studyID);
          // The study ID is set before storing, and the map holds the same object, so later
          // changes are visible through the map.
          result.put(dir, info);

          /*
           * Anzahl der DICOM Bilder setzen.
           */
          if (info.getImageCount() == -1) {

            // Runs only when the info file had no dicomFileCount (-1); the count is the number of
            // image-like names accepted by seriesNonDicomFileFilter in the series directory.
            FilteredFileIterator imageFilesi = new FilteredFileIterator(dir, true,
                                             true, seriesNonDicomFileFilter, false);
            int nonDicomFileCount = 0;
            while (imageFilesi.hasNext()) {

              File nonDicomFile = imageFilesi.nextFile();
              if (nonDicomFile != null) {

                nonDicomFileCount++;
              }
            }
            // Although the local variable says non-DICOM, this is the number of matching image
            // files.
            info.setImageCount(nonDicomFileCount);
          }
        }
      }
    }
    return result;
  }

  /**
   * Lädt eine Serien-Informationsdatei und übergibt das Ergebnis.
   */
  private DVSeriesData readSeriesInfo(File dataFile)
      throws IOException, ConfigurationException {

    DVSeriesData result = null;

    final String fileName = dataFile.getName();
    String filePath = dataFile.getPath();

    final String studieRootPath = filePath.substring(0, filePath.lastIndexOf(fileName));

    /*
     * XML parsen.
     */
    RootElement RootElement = parseXml(dataFile);

    // Any other root name returns null, and readSeries skips that file.
    if (SERIES_DATA_ELEMENT.equals(RootElement.getName())) {

      result = new DVSeriesData();

      /*
       * Seriendaten auslesen.
       */
      result.setSeriesInstanceUID(RootElement.getStringValue(SERIES_UID_ATTRIBUTE, null));
      // The series number is kept as a string exactly as written in the attribute.
      result.setSeriesNumber(RootElement.getStringValue(SERIES_NUMBER_ATTRIBUTE, null));
      result.setSeriesDescription(RootElement.getStringValue(SERIES_DESCRIPTION_ATTRIBUTE, null));
      result.setSeriesDate(RootElement.getStringValue(SERIES_DATE_ATTRIBUTE, null));
      result.setSeriesTime(RootElement.getStringValue(SERIES_TIME_ATTRIBUTE, null));
      result.setModality(RootElement.getStringValue(MODALITY_ATTRIBUTE, null));

      /*
       * Bilder anzahl setzen.
       */
      result.setImageCount(RootElement.getIntValue(DICOM_FILE_COUNT_ATTRIBUTE, -1));
      
      /*
       * Weitere Serieninformationen.
       */
      result.setDateSendFirstAsDate(readDate(RootElement, DATE_SEND_FIRST_ATTRIBUTE));
      result.setDateSendLastAsDate(readDate(RootElement, DATE_SEND_LAST_ATTRIBUTE));
      result.setDateReceivedFirstAsDate(readDate(RootElement, DATE_RECEIVED_FIRST_ATTRIBUTE));
      result.setDateReceivedLastAsDate(readDate(RootElement, DATE_RECEIVED_LAST_ATTRIBUTE));
    }

    return result;
  }

  /**
   * Lädt die Informationen über die DicomBilder von der Festplatte.
   * 
   * @param dicomSeries
   *          Die DicomSerie für die die Bilder geladen werden sollen.
   * @param seriesRootDirectory
   *          Das Verzeichnis in dem sich die Dateien befinden, die gelesen werden sollen.
   * @return Eine Struktur die DICOM Bild Dateinamen auf ihre Infos Abbildet.
   * @throws IOException
   */
  public Map<File, DVInstanceData> readInstances(DVSeriesData dicomSeries, File seriesRootDirectory)
      throws IOException {

    // Keys are the payload files resolved against seriesRootDirectory, not the info files
    // themselves.
    Map<File, DVInstanceData> result = new HashMap<>();
    long seriesID = dicomSeries.getJiveSeriesDataID();
    // Both parts must match: names starting with "_I_" and ending with ".xml", for example
    // "_I_0001.xml".
    FilenameFilter infoFileFilter = new PrefixSuffixFilter("_I_", ".xml");
    FilteredFileIterator dataFilesi = new FilteredFileIterator(seriesRootDirectory,
                                                    true, true, infoFileFilter,
                                                    false);
    while (dataFilesi.hasNext()) {

      File dataFile = dataFilesi.nextFile();
      // Directories whose names happen to match the filter are skipped.
      if (dataFile != null && !dataFile.isDirectory()) {

        try {
          // Every exception in this block, including a parse error or a missing fileName, is
          // logged, and that info file is left out.
          DVInstanceData info = readInstanceInfo(dicomSeries, dataFile);
          if (info != null) {

            // new File with a null child throws NullPointerException, so an info file without a
            // fileName attribute ends up in the catch below.
            File dcmFile = new File(seriesRootDirectory, info.getFileName());
            info.setJiveSeriesDataID(seriesID);
            // File.length() returns 0 when the file does not exist, so a missing payload is
            // recorded with size 0 rather than rejected.
            info.setFileSize(dcmFile.length());
            result.put(dcmFile, info);
          }
        }
        catch (Exception exception) {
          // Reading continues with the next info file after the error is logged.
          this.logger.error("Invalid DICOM info file: '" + dataFile + "'", exception);
        }
      }
    }
    return result;
  }

  /**
   * Lädt eine Informationsdatei und übergibt das Ergebnis.
   */
  private DVInstanceData readInstanceInfo(DVSeriesData dicomSeries, File dataFile)
      throws IOException, ConfigurationException {

    DVInstanceData result = null;

    /*
     * XML parsen.
     */
    RootElement RootElement = parseXml(dataFile);

    // Only DICOM_FILE roots produce a record; readInstances skips a null result.
    if (DICOM_FILE_ELEMENT.equals(RootElement.getName())) {

      result = new DVInstanceData();

      /*
       * DICOM Bildinformationen setzen.
       */
      result.setFileName(RootElement.getStringValue(FILE_NAME_ATTRIBUTE, null));
      // The SOP instance UID comes from the info file, while addresses and send date come from the
      // series passed in.
      result.setSopInstanceUID(RootElement.getStringValue(SOP_INSTANCE_UID_ATTRIBUTE, null));

      /*
       * Weitere Seriendaten.
       */
      result.setAddressesFrom(dicomSeries.getAddressesFrom());
      result.setAddressesTo(dicomSeries.getAddressesTo());
      result.setDateReceivedAsDate(readDate(RootElement, DATE_RECEIVED_ATTRIBUTE));
      // The instance send time is the series' last send time, not a value from this info file.
      result.setDateSend(dicomSeries.getDateSendLast());
    }

    return result;
  }

  /**
   * Lädt die Informationen über die Non DICOM Dateien von der Festplatte.
   * 
   * @param dicomStudy
   *          Die DicomStudie für die die angehängten Non Dicom Dateien geladen werden sollen.
   * @param studyRootDirectory
   *          Das Verzeichnis in dem sich die Dateien befinden, die gelesen werden sollen.
   * @return Eine Struktur die Non DICOM Datei Dateinamen auf ihre Infos Abbildet.
   * @throws IOException
   */
  public Map<File, DVNonDicomData> readNonDicomFiles(DVStudyData dicomStudy,
                                                              File studyRootDirectory)
      throws IOException {

    Map<File, DVNonDicomData> result = new HashMap<>();
    // Info files and payload files are both looked up in the study's non_dicom subfolder.
    File nonDicomFilesDirectory = new File(studyRootDirectory, NON_DICOM_FOLDER);
    long studyID = dicomStudy.getJiveStudyDataID();
    // Same rule as for instances: names starting with "_I_" and ending with ".xml".
    FilenameFilter infoFileFilter = new PrefixSuffixFilter("_I_", ".xml");
    FilteredFileIterator dataFilesi = new FilteredFileIterator(nonDicomFilesDirectory,
                                                    true, true, infoFileFilter,
                                                    false);

    while (dataFilesi.hasNext()) {

      File dataFile = dataFilesi.nextFile();
      if (dataFile != null) {

        try {
          DVNonDicomData info = readNonDicomInfo(dicomStudy, dataFile);
          if (info != null) {

            // Resolved from the localFile attribute, the name on disk, rather than from the
            // original file name.
            File nonDicomFile = new File(nonDicomFilesDirectory, info.getFileName());
            info.setJiveStudyDataID(studyID);
            // A missing payload file gives size 0, as File.length() returns 0.
            info.setFileSize(nonDicomFile.length());
            result.put(nonDicomFile, info);
          }
        }
        catch (Exception exception) {
          // Failures are logged per info file, and the remaining files are still read.
          this.logger.error("Invalid info file: '" + dataFile + "'", exception);
        }
      }
    }
    return result;
  }

  /**
   * Lädt eine Informationsdatei und übergibt das Ergebnis.
   */
  private DVNonDicomData readNonDicomInfo(DVStudyData dicomStudy, File dataFile)
      throws IOException, ConfigurationException {

    DVNonDicomData result = null;

    /*
     * XML parsen.
     */
    RootElement RootElement = parseXml(dataFile);

    // Roots other than NON_DICOM_FILE give null, and that file is skipped.
    if (NON_DICOM_FILE_ELEMENT.equals(RootElement.getName())) {

      result = new DVNonDicomData();

      /*
       * Non DICOM Datei Informationen setzen.
       */
      result.setOriginFileName(RootElement.getStringValue(FILE_NAME_ATTRIBUTE, null));
      // fileName holds the original name and localFile the name in the non_dicom folder; the two
      // are stored separately.
      result.setFileName(RootElement.getStringValue(LOCAL_FILE_ATTRIBUTE, null));

      /*
       * Weitere Studiendaten.
       */
      result.setAddressesFrom(dicomStudy.getAddressesFrom());
      result.setAddressesTo(dicomStudy.getAddressesTo());
      result.setDateReceivedAsDate(readDate(RootElement, DATE_RECEIVED_ATTRIBUTE));
      // Unlike instances, a non-DICOM file has its own send date, read from the info file.
      result.setDateSendAsDate(readDate(RootElement, DATE_SEND_ATTRIBUTE));
    }

    return result;
  }


  /**
   * Filtert Dateinamen über ein Präfix und/oder Suffix.
   *
   */
  private class PrefixSuffixFilter implements FilenameFilter {

    /**
     * Either part may be null, and a null part is not checked.
     */
    private final String suffix;
    private final String prefix;

    /**
     * Konstruktor mit Suffix und Prefix.
     * 
     * @param prefix
     *          Beginnt mit.
     * @param suffix
     *          Endet mit.
     */
    public PrefixSuffixFilter(String prefix, String suffix) {
      super();
      this.suffix = suffix;
      this.prefix = prefix;
    }

    @Override
  public boolean accept(File dir, String name) {

      // The directory argument is ignored; only the name decides.
      if (name == null) {
        return false;
      }

      // When a prefix is given, the name must start with it.
      if (this.prefix != null
          && !name.startsWith(this.prefix)) {
        return false;
      }

      // When a suffix is given, the name must also end with it; both conditions must hold.
      if (this.suffix != null
          && !name.endsWith(this.suffix)) {
        return false;
      }

      // With both parts null, every non-null name is accepted.
      return true;
    }
  }

  /**
   * Filtert Dateinamen über Ein Präfix und/oder Suffix aus.
   *
   */
  private class ExclusionFilter implements FilenameFilter {

    /**
     * A null part means that check is skipped.
     */
    private final String suffix;
    private final String prefix;

    /**
     * Konstruktor mit Suffix und Prefix.
     * 
     * @param prefix
     *          Beginnt mit.
     * @param suffix
     *          Endet mit.
     */
    public ExclusionFilter(String prefix, String suffix) {
      super();
      this.suffix = suffix;
      this.prefix = prefix;
    }

    @Override
  public boolean accept(File dir, String name) {

      // Null is rejected here too, which is why readSeries guards against null before inverting
      // this filter.
      if (name == null) {
        return false;
      }

      // A name that starts with the prefix is rejected, even if it does not end with the suffix.
      if (this.prefix != null
          && name.startsWith(this.prefix)) {
        return false;
      }

      // A name that ends with the suffix is rejected on its own; either match is enough.
      if (this.suffix != null
          && name.endsWith(this.suffix)) {
        return false;
      }

      // Only names matching neither part are accepted.
      return true;
    }
  }

}
