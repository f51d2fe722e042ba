package com.fenvonor.dicommail.dv.store;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MailTransferState;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.messagestore.AbstractContentStore;
import com.fenvonor.dicommail.telemedicine.MessagePartKey;
import com.fenvonor.dicommail.utils.FileUtil;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The received DICOM and non-DICOM content of the viewer: the records in the study data store and
 * the files under the base directory, laid out as the legacy store converter writes them:
 * images/ST&lt;study id&gt;/SE&lt;series id&gt;/&lt;instance file&gt; and
 * images/ST&lt;study id&gt;/non_dicom/&lt;file&gt;. The message processing stores the attachments
 * of each received mail here: a DICOM attachment goes to its study and series (made from its
 * DICOM values when new), any other attachment to the study of the mail's DICOM content; when a
 * mail's set of messages is complete the studies it filled are marked complete and the study
 * listeners hear of it. The service parts go to the viewer's service part handler.
 */
public class ContentStore extends AbstractContentStore
{

  private static final String NON_DICOM_DIR = "non_dicom";

  private static final String DICOM_EXTENSION = ".dcm";

  private final StudyDataStore studyStore;

  private final File imagesDir;

  private final List<StudyListener> studyListeners = new CopyOnWriteArrayList<StudyListener>();

  /** The studies each unfinished set of messages put content in, by set ID. */
  private final Map<String, Set<Long>> setStudies = new HashMap<String, Set<Long>>();

  /**
   * @param configuration the DICOM mail configuration whose database holds the records
   * @param baseDirectory the directory the content files are kept under (the non-DICOM directory
   *        of the general settings)
   */
  public ContentStore(DicomMailConfigurationBase configuration, String baseDirectory) throws Exception
  {
    super(configuration.getSettings(),
        new ServicePartTestHandler(configuration.getSettings(), configuration.getKeyManager().getCertificateManager()),
        "DicomViewer");
    this.studyStore = new StudyDataStore(configuration, this.logger);
    this.imagesDir = new File(baseDirectory, "images");
  }

  /**
   * The listener hears of each study that received content.
   */
  public final void addStudyListener(StudyListener listener)
  {
    if (listener != null && !this.studyListeners.contains(listener))
    {
      this.studyListeners.add(listener);
    }
  }

  /**
   * Releases the state cache, the study listeners and the unfinished sets.
   */
  @Override
  public void clear()
  {
    super.clear();
    this.studyListeners.clear();
    synchronized (this.setStudies)
    {
      this.setStudies.clear();
    }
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
    return new File(studyDir(study.getJiveStudyDataID()), NON_DICOM_DIR);
  }

  // ---------------------------------------------------------------------
  // storing the received content
  // ---------------------------------------------------------------------

  /**
   * Stores a DICOM attachment: its study, series and instance records (made from the DICOM values
   * the message processor read into the transfer state) and its file in the series directory.
   */
  @Override
  protected void processAttachment(MailTransferState sourceState, MailMessageData message, String setId) throws Exception
  {
    final File source = sourceState.getSource().getFile();
    synchronized (this)
    {
      final DVStudyData study = obtainStudy(sourceState.getContentType(), sourceState, message, setId);
      final DVSeriesData series = obtainSeries(sourceState, message, study);

      final String sopInstanceUID = sourceState.getErrorMessage();
      DVInstanceData instance = StringTool.isDefined(sopInstanceUID) ? this.studyStore.findInstance(sopInstanceUID) : null;
      final boolean known = instance != null && instance.getJiveSeriesDataID() == series.getJiveSeriesDataID();
      if (!known)
      {
        instance = new DVInstanceData();
        instance.setJiveSeriesDataID(series.getJiveSeriesDataID());
        instance.setSopInstanceUID(sopInstanceUID);
        instance.setFileName(instanceFileName(series, sopInstanceUID));
      }
      instance.setAddressesFrom(message.getToAddressText());
      instance.setAddressesTo(message.getCcAddressText());
      instance.setDateSendAsDate(message.getSendDate());
      instance.setDateReceivedAsDate(message.getReceiveDate());
      instance.setFileSize(source.length());

      final File dir = seriesDir(series);
      dir.mkdirs();
      // a resent instance replaces the earlier file
      Files.copy(source.toPath(), new File(dir, instance.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      if (known)
      {
        this.studyStore.updateInstance(instance);
      }
      else
      {
        this.studyStore.addInstance(instance);
      }

      series.setImageCount(this.studyStore.countInstances(series.getJiveSeriesDataID()));
      this.studyStore.updateSeries(series);
      study.setSeriesCount(this.studyStore.listSeries(study).size());
      this.studyStore.updateStudy(study);
    }
  }

  /**
   * Stores an attachment that is no DICOM object in the non-DICOM directory of the study it names
   * (the study ID header of the attachment, which the message processor keeps as the state's
   * content type), made from the mail's DICOM values of that study when it is new.
   */
  @Override
  protected void storeAttachment(MailTransferState sourceState, MailMessageData message, String setId) throws Exception
  {
    final File source = sourceState.getSource().getFile();
    synchronized (this)
    {
      final String studyInstanceUID = sourceState.getContentType();
      final DVStudyData study = obtainStudy(studyInstanceUID, findDicomState(message, studyInstanceUID), message, setId);
      final File dir = nonDicomDir(study);
      dir.mkdirs();

      String originName = sourceState.getSource().getName();
      if (!StringTool.isDefined(originName))
      {
        originName = source.getName();
      }
      final File target = FileUtil.uniqueFileIn(new File(originName).getName(), dir.getPath());
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);

      final DVNonDicomData nonDicom = new DVNonDicomData();
      nonDicom.setJiveStudyDataID(study.getJiveStudyDataID());
      nonDicom.setFileName(target.getName());
      nonDicom.setOriginFileName(originName);
      nonDicom.setFileSize(target.length());
      nonDicom.setAddressesFrom(message.getToAddressText());
      nonDicom.setAddressesTo(message.getCcAddressText());
      nonDicom.setDateSendAsDate(message.getSendDate());
      nonDicom.setDateReceivedAsDate(message.getReceiveDate());
      this.studyStore.addNonDicomData(nonDicom);

      study.setNonDicomObjectCount(this.studyStore.countNonDicomData(study.getJiveStudyDataID()));
      this.studyStore.updateStudy(study);
    }
  }

  /**
   * Marks the studies of the completed set complete and tells the study listeners.
   */
  @Override
  protected void completeSet(String setId)
  {
    final Set<Long> studies;
    synchronized (this.setStudies)
    {
      studies = this.setStudies.remove(setId);
    }
    if (studies != null)
    {
      for (final Long studyId : studies)
      {
        try
        {
          final DVStudyData study = this.studyStore.findStudyById(studyId.longValue());
          if (study != null && !study.isMessageSetComplete())
          {
            study.setMessageSetComplete(true);
            this.studyStore.updateStudy(study);
          }
        }
        catch (Exception ex)
        {
          this.logger.error("Failed to mark the study " + studyId + " complete!", ex);
        }
      }
    }
    for (final StudyListener listener : this.studyListeners)
    {
      listener.newStudy();
    }
  }

  /**
   * The viewer keeps no reports: a received report message is written to the log.
   */
  @Override
  public void storeHeaders(String subject, String sender, String[] recipient, String[] ccList, String[] replyTo) throws Exception
  {
    this.logger.info("Report received: subject '" + subject + "', from " + sender + ", to " + toText(recipient)
        + ", copies " + toText(ccList) + ", reply to " + toText(replyTo));
  }

  private static String toText(String[] values)
  {
    return values == null ? "" : Arrays.toString(values);
  }

  /**
   * @return a DICOM transfer state of the mail of the study (of any study when none is named), or
   *         null if the mail holds none
   */
  private static MailTransferState findDicomState(MailMessageData message, String studyInstanceUID)
  {
    for (final MailTransferState state : message.getTransferStates())
    {
      if (state.hasSource() && state.getSource().isPlain() && StringTool.isDefined(state.getContentType())
          && (!StringTool.isDefined(studyInstanceUID) || studyInstanceUID.equals(state.getContentType())))
      {
        return state;
      }
    }
    return null;
  }

  /**
   * Finds the study of the UID, or makes it from the DICOM values of the state; without a UID the
   * study of the DICOM values, the study of the set, or one made for the mail.
   */
  private DVStudyData obtainStudy(String studyUID, MailTransferState dicomState, MailMessageData message, String setId) throws Exception
  {
    String studyInstanceUID = studyUID;
    if (!StringTool.isDefined(studyInstanceUID) && dicomState != null)
    {
      studyInstanceUID = dicomState.getContentType();
    }
    if (!StringTool.isDefined(studyInstanceUID))
    {
      final Long setStudy = firstStudyOfSet(setId);
      if (setStudy != null)
      {
        final DVStudyData study = this.studyStore.findStudyById(setStudy.longValue());
        if (study != null)
        {
          return study;
        }
      }
      studyInstanceUID = setId;
    }

    DVStudyData study = this.studyStore.findStudy(studyInstanceUID);
    if (study == null)
    {
      study = new DVStudyData();
      study.setStudyInstanceUID(studyInstanceUID);
      if (dicomState != null)
      {
        study.setStudyDescription(dicomState.getHost());
        study.setStudyID(dicomState.getEndTime());
        study.setStudyDate(dicomState.getUser());
        study.setStudyTime(dicomState.getPort());
        study.setPatientName(dicomState.getNote());
        study.setPatientBirthDate(dicomState.getLabel());
        study.setPatientBirthTime(dicomState.getMode());
        study.setPatientID(dicomState.getProtocol());
        study.setPatientSex(dicomState.getPassword());
      }
      else
      {
        study.setStudyDescription(message.getSubject());
      }
      study.setSeriesCount(0);
      study.setNonDicomObjectCount(0);
      study.setDateSendFirstAsDate(message.getSendDate());
      study.setDateReceivedFirstAsDate(message.getReceiveDate());
    }
    study.setAddressesFrom(message.getToAddressText());
    study.setAddressesTo(message.getCcAddressText());
    study.setSignatures(message.getCertificatesText());
    study.setDateSendLastAsDate(latest(study.getDateSendLastAsDate(), message.getSendDate()));
    study.setDateReceivedLastAsDate(latest(study.getDateReceivedLastAsDate(), message.getReceiveDate()));
    study.setMessageSetComplete(isSetFinished(message));
    if (study.getJiveStudyDataID() > 0)
    {
      this.studyStore.updateStudy(study);
    }
    else
    {
      this.studyStore.addStudy(study);
    }
    rememberStudy(setId, study.getJiveStudyDataID());
    return study;
  }

  /**
   * Finds the series of the DICOM values in the state, or makes it in the study.
   */
  private DVSeriesData obtainSeries(MailTransferState dicomState, MailMessageData message, DVStudyData study) throws Exception
  {
    final String seriesInstanceUID = dicomState.getFileName();
    DVSeriesData series = StringTool.isDefined(seriesInstanceUID) ? this.studyStore.findSeries(seriesInstanceUID) : null;
    if (series == null || series.getJiveStudyDataID() != study.getJiveStudyDataID())
    {
      series = new DVSeriesData();
      series.setJiveStudyDataID(study.getJiveStudyDataID());
      series.setSeriesInstanceUID(seriesInstanceUID);
      series.setSeriesDescription(dicomState.getMessageId());
      series.setSeriesNumber(dicomState.getRecipient());
      series.setSeriesDate(dicomState.getStartTime());
      series.setSeriesTime(dicomState.getTransferId());
      series.setModality(dicomState.getSender());
      series.setImageCount(0);
      series.setDateSendFirstAsDate(message.getSendDate());
      series.setDateReceivedFirstAsDate(message.getReceiveDate());
      fillSeries(series, message);
      this.studyStore.addSeries(series);
      addModality(study, dicomState.getSender());
    }
    else
    {
      fillSeries(series, message);
    }
    return series;
  }

  private static void fillSeries(DVSeriesData series, MailMessageData message)
  {
    series.setAddressesFrom(message.getToAddressText());
    series.setAddressesTo(message.getCcAddressText());
    series.setSignatures(message.getCertificatesText());
    series.setDateSendLastAsDate(message.getSendDate());
    series.setDateReceivedLastAsDate(message.getReceiveDate());
  }

  /**
   * Adds the modality to the study's modalities ("CT/MR").
   */
  private static void addModality(DVStudyData study, String modality)
  {
    if (StringTool.isDefined(modality))
    {
      final String modalities = study.getModalities();
      if (!StringTool.isDefined(modalities))
      {
        study.setModalities(modality);
      }
      else if (!Arrays.asList(modalities.split("/")).contains(modality))
      {
        study.setModalities(modalities + "/" + modality);
      }
    }
  }

  private String instanceFileName(DVSeriesData series, String sopInstanceUID) throws Exception
  {
    if (StringTool.isDefined(sopInstanceUID) && sopInstanceUID.equals(new File(sopInstanceUID).getName())
        && sopInstanceUID.indexOf('/') < 0 && sopInstanceUID.indexOf('\\') < 0 && sopInstanceUID.indexOf(':') < 0)
    {
      return sopInstanceUID + DICOM_EXTENSION;
    }
    final File dir = seriesDir(series);
    final File file = FileUtil.createUniqueFile(dir.getPath(), "IM", DICOM_EXTENSION);
    file.delete();
    return file.getName();
  }

  /**
   * @return true unless the mail belongs to a set whose other messages are still to come
   */
  private static boolean isSetFinished(MailMessageData message)
  {
    final MessagePartKey state = message.getDispatchRecord();
    return state == null || "FINISHED".equals(state.getStatus());
  }

  private static Date latest(Date a, Date b)
  {
    if (a == null)
    {
      return b;
    }
    if (b == null)
    {
      return a;
    }
    return a.after(b) ? a : b;
  }

  private void rememberStudy(String setId, long studyId)
  {
    synchronized (this.setStudies)
    {
      Set<Long> studies = this.setStudies.get(setId);
      if (studies == null)
      {
        studies = new LinkedHashSet<Long>();
        this.setStudies.put(setId, studies);
      }
      studies.add(Long.valueOf(studyId));
    }
  }

  private Long firstStudyOfSet(String setId)
  {
    synchronized (this.setStudies)
    {
      final Set<Long> studies = this.setStudies.get(setId);
      return studies == null || studies.isEmpty() ? null : new ArrayList<Long>(studies).get(0);
    }
  }

  // ---------------------------------------------------------------------
  // reading and deleting the content
  // ---------------------------------------------------------------------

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
