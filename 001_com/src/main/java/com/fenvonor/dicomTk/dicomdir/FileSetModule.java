package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicomdir.record.DirectoryLevelRecord;
import com.fenvonor.dicomTk.dicomdir.record.ImageRecord;
import com.fenvonor.dicomTk.dicomdir.record.KeyObjectRecord;
import com.fenvonor.dicomTk.dicomdir.record.ModuleFactory;
import com.fenvonor.dicomTk.dicomdir.record.PresentationRecord;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepUL;

import java.util.Vector;

/**
 * Represents the directory object module with all the tag for the root directory entity.
 * <p>
 * Has also special methods to add a patient, study, series or image.
 * 
 */
public class FileSetModule
  extends DicomModule
{
  /**
   * Creates an empty (invalid) FileSetModule.
   * 
   */
  public FileSetModule()
  {
    super();
  }

  /**
   * Creates a FileSetModule from the passed DicomElementList which will be used as the underlying DicomElementList.
   * 
   * @param contents
   *          the DicomElementList to use
   */
  public FileSetModule(final DicomElementList contents)
  {
    super(contents);
  }

  /**
   * Returns the first record offset.
   * 
   * @return the first record offset
   */
  public Long getFirstRecordOffset()
  {
    return getLong(BaseDicomTagNames.TAG_offsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity);
  }

  /**
   * Sets the first record offset.
   * 
   * @param firstRecordOffset
   *          the first record offset
   */
  public void setFirstRecordOffset(final long firstRecordOffset) throws InvalidDataException
  {
    // Stored as an unsigned long byte offset; 0 is the value linkDirectoryRecords leaves when
    // there are no records.
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity, firstRecordOffset));
  }

  /**
   * Returns the last record offset.
   * 
   * @return the last record offset
   */
  public Long getLastRecordOffset()
  {
    return getLong(BaseDicomTagNames.TAG_offsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity);
  }

  /**
   * Sets the last record offset.
   * 
   * @param lastRecordOffset
   *          the last record offset
   */
  public void setLastRecordOffset(final long lastRecordOffset) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity, lastRecordOffset));
  }

  /**
   * Returns the consistency flag.
   * 
   * @return the consistency flag
   */
  public Integer getConsistencyFlag()
  {
    return getInteger(BaseDicomTagNames.TAG_fileSetConsistencyFlag);
  }

  /**
   * Sets the consistency flag.
   * 
   * @param consistencyFlag
   *          the consistency flag
   */
  public void setConsistencyFlag(final int consistencyFlag) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_fileSetConsistencyFlag, consistencyFlag));
  }

  /** Indicates a consistent file set */
  public static final int CONSISTENT_FLAG = 0;
  /** Indicates an inconsistent file set */
  public static final int INCONSISTENT_FLAG = 0xffff;

  /**
   * Sets the consistency flag for the directory.
   * <p>
   * This method should only be used after all entries are correct or there was an error when creating the directory.
   * 
   * @param con
   *          consistent flag
   */
  public void setConsistent(final boolean con)
  {
    // An InvalidDataException from the setter is caught and not passed on. Callers need not handle
    // it, but they get no signal if writing the flag fails.
    try
    {
      if (con)
      {
        setConsistencyFlag(CONSISTENT_FLAG);
      }
      else
      {
        setConsistencyFlag(INCONSISTENT_FLAG);
      }
    }
    catch (InvalidDataException ide)
    {}
  }

  /** The DicomModules(es) of the DirectoryRecordSequence */
  private DicomSequence directoryRecords;

  /**
   * Returns the directory records.
   * 
   * @return the directory records
   */
  public DicomSequence getDirectoryRecords()
  {
    // Created from the directory record sequence tag on first use and cached. Later calls,
    // including those from linkDirectoryRecords, see the same sequence object.
    if (directoryRecords == null)
    {
      directoryRecords = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_directoryRecordSequence).getModuleDicomElement());
    }
    return directoryRecords;
  }

  /**
   * Sets the DicomSequence for the directory records.
   * 
   * @param directoryRecordSequence
   *          the DicomSequence for the directory records
   */
  public void setDirectoryRecords(final DicomSequence directoryRecordSequence)
  {
    // Only the cached field is replaced; from now on getDirectoryRecords returns this sequence
    // instead of creating one.
    this.directoryRecords = directoryRecordSequence;
  }

  /** The tags for a patient directory record */
  private final Vector<DicomTag> patientTags = FileSetModule.patientKeyTags;
  /** The tags for a study directory record */
  private final Vector<DicomTag> studyTags = FileSetModule.studyKeyTags;
  /** The tags for a series directory record */
  private final Vector<DicomTag> seriesTags = FileSetModule.seriesKeyTags;
  /** The tags for an image directory record */
  private final Vector<DicomTag> imageTags = FileSetModule.imageKeyTags;

  /** The tags of the image, key object and presentation records */
  private final Vector<DicomTag> allTags = FileSetModule.allKeyTags;

  /**
   * Add the patient data as a new DirectoryRecord.
   * 
   * @param dcm
   *          the DicomObject with the patient data
   */
  public void addPatientRecord(final DicomObject dcm, final SopClassTable sopClassTable) throws CommonDicomException
  {
    // Patient, study and series records are given no file path, so they get no referenced file ID.
    addRecord(dcm, DirectoryRecordTypes.PATIENT, patientTags, sopClassTable);
  }

  /**
   * Add the study data as a new DirectoryRecord.
   * 
   * @param dcm
   *          the DicomObject with the study data
   */
  public void addStudyRecord(final DicomObject dcm, final SopClassTable sopClassTable) throws CommonDicomException
  {
    addRecord(dcm, DirectoryRecordTypes.STUDY, studyTags, sopClassTable);
  }

  /**
   * Add the series data as a new DirectoryRecord.
   * 
   * @param dcm
   *          the DicomObject with the series data
   */
  public void addSeriesRecord(final DicomObject dcm, final SopClassTable sopClassTable) throws CommonDicomException
  {
    addRecord(dcm, DirectoryRecordTypes.SERIES, seriesTags, sopClassTable);
  }

  /**
   * Add the image data as a new DirectoryRecord.
   * 
   * @param dcm
   *          the DicomObject with the image data
   * @param filePath
   *          the reference to the file
   */
  public DirectoryRecord addImageRecord(final DicomObject dcm, final String[] filePath, final SopClassTable sopClassTable) throws CommonDicomException
  {
    // filePath becomes the record's referenced file ID, one value per array element. The record is
    // returned so the caller can add further attributes.
    return addRecordWithFiles(dcm, DirectoryRecordTypes.IMAGE, imageTags, filePath, sopClassTable);
  }

  /**
   * Add a new DirectoryRecord to the list of records.
   * <p>
   * This method adds only the tags with static type. To add other tags see DirectoryRecord.addAttributes().
   * 
   * @param dcm
   *          the DicomObject with the attributes
   * @param type
   *          the directoryRecordType of the new record
   * @return the new record
   */
  private DirectoryRecord addRecord(final DicomObject dcm, final String type, final Vector<DicomTag> tagVector, final SopClassTable sopClassTable)
    throws CommonDicomException
  {
    return addRecordWithFiles(dcm, type, tagVector, null, sopClassTable);
  }

  /**
   * Add a new DirectoryRecord to the list of records.
   * <p>
   * This method adds only the tags with static type. To add other tags see DirectoryRecord.addAttributes().
   * 
   * @param dcm
   *          the DicomObject with the attributes
   * @param type
   *          the directoryRecordType of the new record
   * @param filePath
   *          the reference to the file
   * @return the new record
   */
  private DirectoryRecord addRecordWithFiles(final DicomObject dcm, final String type, final Vector<DicomTag> tagVector, final String[] filePath,
    final SopClassTable sopClassTable) throws CommonDicomException
  {
    DirectoryRecord rec;
    // Only IMAGE records come from ModuleFactory, which builds the record from dcm; tagVector is
    // not used for them.
    if (type == DirectoryRecordTypes.IMAGE)
    {
      rec = ModuleFactory.createModule(dcm);
    }
    else
    {
      rec = new DirectoryLevelRecord(type, tagVector);
    }

    // The record is filled before it goes into the sequence. linkDirectoryRecords reads the
    // sequence in order, so records must be added as patient, its studies, each study's series,
    // then each series' lower records.
    rec.fillFrom(dcm, filePath, sopClassTable);
    getDirectoryRecords().setModule(rec);

    return rec;

  }

  /**
   * Convenience method to determine the last tag of this module.
   * 
   * @return the last tag of this module
   */
  public DicomTag getLastTag()
  {
    // Starts from a default tag and keeps the greatest one by compareTo across all tag lists. If
    // every list is empty, the default tag is returned.
    DicomTag last = new DicomTag();
    DicomTag present;
    if (imageTags != null)
    {
      for (int i = 0; i < imageTags.size(); i++)
      {
        present = imageTags.elementAt(i);
        if (last.compareTo(present) < 0)
        {
          last = present;
        }
      }
    }
    if (seriesTags != null)
    {
      for (int i = 0; i < seriesTags.size(); i++)
      {
        present = seriesTags.elementAt(i);
        if (last.compareTo(present) < 0)
        {
          last = present;
        }
      }
    }
    if (studyTags != null)
    {
      for (int i = 0; i < studyTags.size(); i++)
      {
        present = studyTags.elementAt(i);
        if (last.compareTo(present) < 0)
        {
          last = present;
        }
      }
    }
    if (patientTags != null)
    {
      for (int i = 0; i < patientTags.size(); i++)
      {
        present = patientTags.elementAt(i);
        if (last.compareTo(present) < 0)
        {
          last = present;
        }
      }
    }
    if (allTags != null)
    {
      for (int i = 0; i < allTags.size(); i++)
      {
        present = allTags.elementAt(i);
        if (last.compareTo(present) < 0)
        {
          last = present;
        }
      }
    }

    return last;
  }

  /** Recommended list of DicomTags to include in a patient record */
  private static final Vector<DicomTag> patientKeyTags = new Vector<>();

  /** Recommended list of DicomTags to include in a study record */
  private static final Vector<DicomTag> studyKeyTags = new Vector<>();

  /** Recommended list of DicomTags to include in a series record */
  private static final Vector<DicomTag> seriesKeyTags = new Vector<>();

  /** Recommended list of DicomTags to include in an image record */
  private static final Vector<DicomTag> imageKeyTags = new Vector<>();

  /** Tags of the image, key object and presentation records */
  private static final Vector<DicomTag> allKeyTags = new Vector<>();

  /**
   * The lists are declared above this block, so they exist when it runs. The instance fields refer
   * to these shared lists, not copies, so a change to a list is seen by every instance.
   */
  static
  {
    patientKeyTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
    patientKeyTags.add(BaseDicomTagNames.TAG_patientsName);
    patientKeyTags.add(BaseDicomTagNames.TAG_patientsID);
    patientKeyTags.add(BaseDicomTagNames.TAG_patientsBirthDate);
    patientKeyTags.add(BaseDicomTagNames.TAG_patientsSex);

    studyKeyTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
    studyKeyTags.add(BaseDicomTagNames.TAG_studyDate);
    studyKeyTags.add(BaseDicomTagNames.TAG_studyTime);
    studyKeyTags.add(BaseDicomTagNames.TAG_studyDescription);
    studyKeyTags.add(BaseDicomTagNames.TAG_studyInstanceUID);
    studyKeyTags.add(BaseDicomTagNames.TAG_studyID);
    studyKeyTags.add(BaseDicomTagNames.TAG_accessionNumber);

    seriesKeyTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
    seriesKeyTags.add(BaseDicomTagNames.TAG_modality);
    seriesKeyTags.add(BaseDicomTagNames.TAG_seriesInstanceUID);
    seriesKeyTags.add(BaseDicomTagNames.TAG_seriesDate);
    seriesKeyTags.add(BaseDicomTagNames.TAG_seriesTime);
    seriesKeyTags.add(BaseDicomTagNames.TAG_seriesNumber);
    seriesKeyTags.add(BaseDicomTagNames.TAG_bodyPartExamined);
    seriesKeyTags.add(BaseDicomTagNames.TAG_patientPosition);
    seriesKeyTags.add(BaseDicomTagNames.TAG_seriesNumber);
    seriesKeyTags.add(BaseDicomTagNames.TAG_institutionName);
    seriesKeyTags.add(BaseDicomTagNames.TAG_institutionAddress);
    seriesKeyTags.add(BaseDicomTagNames.TAG_performingPhysicianName);

    imageKeyTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
    imageKeyTags.add(BaseDicomTagNames.TAG_imageType);
    imageKeyTags.add(BaseDicomTagNames.TAG_instanceNumber);
    imageKeyTags.add(BaseDicomTagNames.TAG_rows);
    imageKeyTags.add(BaseDicomTagNames.TAG_columns);
    imageKeyTags.add(BaseDicomTagNames.TAG_referencedImageSequence);
    imageKeyTags.add(BaseDicomTagNames.TAG_imagePositionPatient);
    imageKeyTags.add(BaseDicomTagNames.TAG_imageOrientationPatient);
    imageKeyTags.add(BaseDicomTagNames.TAG_frameOfReferenceUID);
    imageKeyTags.add(BaseDicomTagNames.TAG_pixelSpacing);
    imageKeyTags.add(BaseDicomTagNames.TAG_calibrationImage);
    imageKeyTags.add(BaseDicomTagNames.TAG_lossyImageCompressionRatio);

    // Reading these fields initialises ImageRecord, KeyObjectRecord and PresentationRecord.
    // allKeyTags holds whatever their lists contain at that moment.
    allKeyTags.addAll(ImageRecord.imageTags);
    allKeyTags.addAll(KeyObjectRecord.keyObjectTags);
    allKeyTags.addAll(PresentationRecord.presentationTags);
  }

}
