/*
 * Moves an older store into the current layout: info files under the store's "data" folder are
 * read with DicomInfoReader, their records are saved through DicomDataService, and payload files
 * are moved under "images". importContent is the entry point and must create the store before any
 * import step runs. Work goes from data directories to studies, then series with their instances,
 * then non-DICOM files. A study directory is deleted only when all of its series and non-DICOM
 * files were imported. A series directory is deleted as soon as that series succeeds.
 */
package com.fenvonor.dicommail.dv.configuration.old;

import com.fenvonor.dicommail.dv.configuration.ConfigurationBase;
import com.fenvonor.dicommail.dv.service.DicomDataService;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.FileCopy;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Konvertiert alte DICOM File-Store Ablagestrukturen in die neue Ablagestruktur.
 */
public class LocalContentImporter {

  /**
   * Source of the store directory under which both "data" and "images" are resolved.
   */
  private final ConfigurationBase configuration;
  /**
   * Null until importContent creates it; the private import methods depend on that order.
   */
  private DicomDataService store;
  private final DicomInfoReader reader;
  private final File dataDirectory; // Wurzelverzeichnis in dem die Infodateien stehen.
  private final File imageDirectory; // Wurzelverzeichnis in dem DICOM Bilder und Non-DICOM Dateien
                                     // liegen.
  private final Logger logger;

  /**
   * Konstruktor.
   * 
   */
  public LocalContentImporter(ConfigurationBase config) {

    this.configuration = config;
    // The same logger is passed to the reader, so read errors and import errors go to one log.
    this.logger = LoggerFactory.getInstance("DicomMailService.MailContentDataStoreDVConverter");
    this.reader = new DicomInfoReader(this.logger);
    this.dataDirectory = new File(this.configuration.getStoreDirectory(), "data");
    this.imageDirectory = new File(this.configuration.getStoreDirectory(), "images");

  }

  /**
   * Erzeugt einen Serien Ordner.
   */
  private File seriesDirectory(DVSeriesData dicomSeries) {

    File result = null;

    /*
     * Pfad aus den IDs der Studie und der Serie bilden.
     */
    long studyID = dicomSeries.getJiveStudyDataID();
    // Example: study ID 12 and series ID 3 give images/ST12/SE3, created if it is missing.
    long seriesID = dicomSeries.getJiveSeriesDataID();

    StringBuilder pathBuilder = new StringBuilder(70);
    pathBuilder.append("ST");
    pathBuilder.append(Long.toString(studyID));
    pathBuilder.append("/SE");
    pathBuilder.append(Long.toString(seriesID));
    String path = pathBuilder.toString();

    result = new File(this.imageDirectory.getPath(), path);
    result.mkdirs();

    return result;
  }

  /**
   * Erzeugt ein Non DICOM Objekt Ordner.
   */
  private File studyNonDicomDirectory(DVStudyData dicomStudy) {

    File result = null;

    /*
     * Pfad aus der ID der Studie bilden.
     */
    long studyID = dicomStudy.getJiveStudyDataID();

    // Example: study ID 12 gives images/ST12/non_dicom.
    StringBuilder pathBuilder = new StringBuilder(40);
    pathBuilder.append("ST");
    pathBuilder.append(Long.toString(studyID));
    pathBuilder.append("/non_dicom");
    String path = pathBuilder.toString();

    result = new File(this.imageDirectory, path);
    result.mkdirs();

    return result;
  }

  /**
   * Konvertiert die alte Ablagestruktur.
   */
  public void importContent() {

    // Wall-clock start, used for the duration in milliseconds logged at the end.
    long start = System.currentTimeMillis();

    this.logger.info("Convert old local content store.");
    try {

      /*
       * Datenspeicher anlegen.
       */
      this.store = new DicomDataService(this.configuration, this.logger);

      // Without a data folder nothing is imported, but the duration is still logged.
      if (this.dataDirectory.exists()) {

        importDataDirectories();
      }
    }
    catch (Exception exception) {

      // Any failure here, including in creating the store, is logged and not rethrown, so the
      // caller does not see it.
      this.logger.error("Failed to import the old DICOM storeage!", exception);
    }

    /*
     * Logging.
     */
    if (this.logger.infoIsEnabled()) {

      long now = System.currentTimeMillis();
      this.logger.info("Initialize data duration: " + (now -
          start));
    }
  }



  /**
   * Ladet alle Daten aus einem Wurzelordner, der Dicom Informationsdateien enthält.
   */
  private void importDataDirectories()  {

    // Each entry of the data folder is imported on its own, so one failing entry does not stop the
    // others.
    for (File dataDirectory : this.dataDirectory.listFiles()) {

      try {

          importDataDirectory(dataDirectory);
      }
      catch (Exception exception) {

        this.logger.error("Failed to import old data directory! " + dataDirectory, exception);
      }
    }
  }

  /**
   * Konvertiert die Daten in einem Data Verzeichnis in die neue Ablagestruktur.
   */
  private void importDataDirectory(File dataDirectory) throws IOException {

    // IOException from the reader propagates to importDataDirectories, which logs it for this
    // directory.
    Map<File, DVStudyData> studies = this.reader.readStudies(dataDirectory);
    for (Entry<File, DVStudyData> studyEntry : studies.entrySet()) {
      // Alle Studien importieren.

      File studyDataDir = studyEntry.getKey();
      DVStudyData studyData = studyEntry.getValue();

      // Decides whether the study directory is deleted at the end.
      boolean importComplete = true;

      if (this.logger.debugIsEnabled()) {

        this.logger.debug("Import study " + studyDataDir + " " + studyData);
      }

      try {

        /*
         * Importieren.
         */
        this.store.updateStudy(studyData);
        // The series reader takes the study ID from the study object after updateStudy has run.
        importComplete = importSeries(studyData, studyDataDir);
        // The non-DICOM import is the left operand, so it runs even when the series import failed;
        // with the operands swapped, short-circuiting would skip it.
        importComplete = importNonDicomFiles(studyData, studyDataDir) && importComplete;
      }
      catch (Exception exception) {

        // An exception in any step keeps the study directory, so its remaining files are left on
        // disk.
        importComplete = false;
        this.logger.error("Failed to import old study! Director = " + studyDataDir + " "
            + studyData, exception);
      }

      /*
       * Löscht Konvertierte Objekte.
       */
      if (importComplete) {

        // Reached only when the study and all of its series and non-DICOM files were imported.
        DirectoryRemover.removeDirectory(studyDataDir, true, true);
      }
    }
  }

  /**
   * Importiert Serien- und Bildinformationen einer Studie vom Dateisystem.
   */
  private boolean importSeries(DVStudyData studyData, File studyDataDir)
      throws ConfigurationException, IOException {

    // A ConfigurationException from one series info file aborts this call and is caught in
    // importDataDirectory.
    Map<File, DVSeriesData> series = this.reader.readSeries(studyData,
        studyDataDir);
    // Becomes false if any series fails; the other series are still processed.
    boolean importComplete = true;
    for (Entry<File, DVSeriesData> seriesEntry : series.entrySet()) {
      // Alle Serien der Studie importieren.

      File seriesDataDir = seriesEntry.getKey();
      DVSeriesData seriesData = seriesEntry.getValue();

      try {

        /*
         * Importieren.
         */
        this.store.saveSeries(seriesData);
        // An instance failure throws out of here, so the record stays saved but the series
        // directory is not removed.
        importInstances(seriesData, seriesDataDir);

        /*
         * Löscht Konvertierte Objekte.
         */
        DirectoryRemover.removeDirectory(seriesDataDir, true, true);
      }
      catch (Exception exception) {
        // The series directory is kept, so the study is also kept.
        importComplete = false;
        this.logger.error("Failed to import old series! Director = " + seriesDataDir + " "
            + seriesData, exception);
      }
    }

    return importComplete;
  }



  /**
   * Lesen der Bild Infodateien der jeweils übergebenen Serie.
   */
  private void importInstances(DVSeriesData series, File seriesDataDir)
      throws InterruptedException, Exception {

    /*
     * Lade alle Infodateien.
     */
    Map<File, DVInstanceData> fileToInfoMapping = this.reader.readInstances(series,
        seriesDataDir);

    /*
     * Verschiebe alle zur Serie gehörenden Dateien.
     */
    File targetDirectory = seriesDirectory(series);
    // The loop has no catch, so the first failing save or move stops the remaining instances of
    // this series.
    for (Entry<File, DVInstanceData> entry : fileToInfoMapping.entrySet()) {

      /*
       * Speichern der DICOM-Bild Daten.
       */
      File dicomFileSrc = entry.getKey();
      DVInstanceData dicomFileInfo = entry.getValue();
      // The record is saved before its file is moved.
      this.store.saveInstance(dicomFileInfo);

      /*
       * Verschiebe die DICOM Datei.
       */
      File dicomFileDst = new File(targetDirectory, dicomFileInfo.getFileName());
      // The target file keeps the instance's file name, now under ST<study>/SE<series>.
      FileCopy.move(dicomFileSrc, dicomFileDst);
    }
  }

  /**
   * Lesen der Non DICOM Infodateien der jeweils übergebenen Studie.
   */
  private boolean importNonDicomFiles(DVStudyData dicomStudy, File studyDirecotry)
      throws Exception {

    /*
     * Lade alle Infodateien.
     */
    Map<File, DVNonDicomData> fileToInfoMapping = this.reader.readNonDicomFiles(
                                                                                         dicomStudy,
                                                                                         studyDirecotry);

    /*
     * Verschiebe alle zur Non DICOM Datei gehörenden Dateien.
     */
    boolean importComplete = true;
    // Created even when the study has no non-DICOM files.
    File targetDirectory = studyNonDicomDirectory(dicomStudy);
    // Each file is handled in its own try, so one failure does not stop the rest.
    for (Entry<File, DVNonDicomData> entry : fileToInfoMapping.entrySet()) {

      File nonDicomFileSrc = entry.getKey();
      try {

        DVNonDicomData nonDicomFileInfo = entry.getValue();

        this.store.saveNonDicom(nonDicomFileInfo);

        /*
         * Dateioperation zum Verschieben.
         */
        File nonDicomFileDst = new File(targetDirectory, nonDicomFileInfo.getFileName());
        // The destination uses the local file name from the info file, the same name used to
        // locate the source.
        FileCopy.move(nonDicomFileSrc, nonDicomFileDst);
      }
      catch (Exception exception) {

        importComplete = false;
        this.logger.error("Failed to import old non DICOM file! File = " + nonDicomFileSrc
            + " " + dicomStudy, exception);
      }
    }

    // False if at least one file failed, and the study directory is then kept.
    return importComplete;
  }
}
