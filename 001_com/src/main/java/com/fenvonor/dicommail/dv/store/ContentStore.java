package com.fenvonor.dicommail.dv.store;

import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.DirectoryRemover;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The received DICOM and non-DICOM content of the viewer: the records in the study data store and
 * the files under the base directory, laid out as the legacy store converter writes them:
 * images/ST&lt;study id&gt;/SE&lt;series id&gt;/&lt;instance file&gt; and
 * images/ST&lt;study id&gt;/non_dicom/&lt;file&gt;.
 */
public class ContentStore
{

  private final Logger logger = LoggerFactory.getInstance("DicomMailService.ContentStore");

  private final StudyDataStore studyStore;

  private final File imagesDir;

  /**
   * @param configuration the DICOM mail configuration whose database holds the records
   * @param baseDirectory the directory the content files are kept under (the non-DICOM directory
   *        of the general settings)
   */
  public ContentStore(DicomMailConfigurationBase configuration, String baseDirectory) throws Exception
  {
    this.studyStore = new StudyDataStore(configuration, this.logger);
    this.imagesDir = new File(baseDirectory, "images");
  }

  private File studyDir(long studyDataID)
  {
    return new File(this.imagesDir, "ST" + Long.toString(studyDataID));
  }

  private File seriesDir(DVSeriesData series)
  {
    return new File(studyDir(series.getJiveStudyDataID()), "SE" + Long.toString(series.getJiveSeriesDataID()));
  }

  private File nonDicomDir(DVStudyData study)
  {
    return new File(studyDir(study.getJiveStudyDataID()), "non_dicom");
  }

  public final List<DVStudyData> getAllStudies() throws InterruptedException, Exception
  {
    return this.studyStore.listStudies();
  }

  public final List<DVSeriesData> getSeries(DVStudyData study) throws InterruptedException, Exception
  {
    return this.studyStore.listSeries(study);
  }

  /**
   * The files of the series' instances, in the order of the instance records.
   */
  public final List<File> getSeriesFiles(DVStudyData study, DVSeriesData series) throws InterruptedException, Exception
  {
    final List<DVInstanceData> instances = this.studyStore.listInstances(series);
    final List<File> files = new ArrayList<File>(instances.size());
    final File dir = seriesDir(series);
    for (final DVInstanceData instance : instances)
    {
      files.add(new File(dir, instance.getFileName()));
    }
    return files;
  }

  public final List<DVNonDicomData> getNonDicomData(DVStudyData study) throws InterruptedException, Exception
  {
    return this.studyStore.listNonDicomData(study);
  }

  public final File getNonDicomFile(DVStudyData study, DVNonDicomData nonDicom)
  {
    return new File(nonDicomDir(study), nonDicom.getFileName());
  }

  /**
   * Deletes the study's records (series, instances and non-DICOM data with it) and then its files.
   */
  public final void deleteStudy(DVStudyData study) throws InterruptedException, Exception
  {
    this.studyStore.deleteStudy(study);
    DirectoryRemover.removeDirectory(studyDir(study.getJiveStudyDataID()), true);
  }

  /**
   * Deletes the series' records (its instances with it) and then its files.
   */
  public final void deleteSeries(DVSeriesData series) throws InterruptedException, Exception
  {
    this.studyStore.deleteSeries(series);
    DirectoryRemover.removeDirectory(seriesDir(series), true);
  }

  public final void deleteNonDicom(DVStudyData study, DVNonDicomData nonDicom) throws InterruptedException, Exception
  {
    this.studyStore.deleteNonDicomData(nonDicom);
    final File file = getNonDicomFile(study, nonDicom);
    if (file.exists() && !file.delete())
    {
      this.logger.warn("Failed to delete the non DICOM file " + file);
    }
  }
}
