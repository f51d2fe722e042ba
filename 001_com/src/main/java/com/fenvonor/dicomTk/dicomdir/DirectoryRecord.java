package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepUL;

/**
 * Represents a DICOM Directory Record module.
 * <p>
 * Has methods to add attributes.
 * 
 */
public abstract class DirectoryRecord
  extends DicomModule
{
  /**
   * Creates an empty (invalid) DirectoryRecord.
   * 
   */
  public DirectoryRecord()
  {
    super();
  }

  /**
   * Add attributes from the DicomObject dcm to this record.
   * 
   * @param dcm
   *          the DicomObject with the attributes
   */
  protected abstract void addAttributes(DicomObject dcm, SopClassTable sopClassTable) throws CommonDicomException;

  /**
   * Creates a DirectoryRecord from the specified DicomElementList.
   * 
   * @param contents
   *          the DicomElementList to use
   */
  public DirectoryRecord(final DicomElementList contents)
  {
    super(contents);
  }

  /**
   * Returns the next record offset.
   * 
   * @return the next record offset
   */
  public Long getNextRecordOffset()
  {
    return getLong(BaseDicomTagNames.TAG_offsetOfTheNextDirectoryRecord);
  }

  /**
   * Sets the next record offset.
   * 
   * @param nextRecordOffset
   *          the next record offset
   */
  public void setNextRecordOffset(final long nextRecordOffset) throws InvalidDataException
  {
    // 0 means there is no next record on this level; linkDirectoryRecords writes the real offset.
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheNextDirectoryRecord, nextRecordOffset));
  }

  /**
   * Returns the record in use flag.
   * 
   * @return the record in use flag
   */
  public Integer getRecordInUseFlag()
  {
    return getInteger(BaseDicomTagNames.TAG_recordInUseFlag);
  }

  /**
   * Sets the record in use flag.
   * 
   * @param recordInUseFlag
   *          the record in use flag
   */
  public void setRecordInUseFlag(final int recordInUseFlag) throws InvalidDataException
  {
    // IN_USE_FLAG (0xffff) marks a record as in use, and NOT_IN_USE_FLAG (0) marks one that is
    // not.
    insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_recordInUseFlag, recordInUseFlag));
  }

  /**
   * Returns the consistency flag.
   * 
   * @return the consistency flag
   */
  public Integer getConsistencyFlag()
  {
    // Reads the same file set consistency flag tag that FileSetModule uses.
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

  /** Flag for an in-use dicom directory */
  public static final int IN_USE_FLAG = 0xffff;
  /** Flag for an unused or no longer valid dicom directory */
  public static final int NOT_IN_USE_FLAG = 0;

  /**
   * Returns the lower level offset.
   * 
   * @return the lower level offset
   */
  public Long getLowerLevelOffset()
  {
    return getLong(BaseDicomTagNames.TAG_offsetOfReferencedLowerLevelDirectoryEntity);
  }

  /**
   * Sets the lower level offset.
   * 
   * @param lowerLevelOffset
   *          the lower level offset
   */
  public void setLowerLevelOffset(final long lowerLevelOffset) throws InvalidDataException
  {
    // 0 means there are no lower-level records; linkDirectoryRecords writes the real offset for
    // PATIENT, STUDY and SERIES records.
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfReferencedLowerLevelDirectoryEntity, lowerLevelOffset));
  }

  /**
   * Returns the directory record type.
   * 
   * @return the directory record type
   */
  public String getRecordType()
  {
    return getString(BaseDicomTagNames.TAG_directoryRecordType);
  }

  /**
   * Sets the directory record type.
   * 
   * @param directoryRecordType
   *          the directory record type
   */
  protected void setRecordType(final String directoryRecordType) throws InvalidDataException
  {
    // Must be set before fillFrom, since addReferences reads the type.
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_directoryRecordType, directoryRecordType));
  }

  /**
   * Sets the private record UID.
   * 
   * @param privateRecordUID
   *          the private record UID
   */
  public void setPrivateRecordUID(final String privateRecordUID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_privateRecordUID, privateRecordUID));
  }

  /**
   * Returns the SOP instance UID.
   * 
   * @return the SOP instance UID
   */
  public String getSopInstanceUID()
  {
    return getString(BaseDicomTagNames.TAG_sopInstanceUID);
  }

  /**
   * Returns the referenced file ID.
   * <p>
   * The value of this is the filepath to the image.
   * 
   * @return the referenced file ID (filepath)
   * @see #setReferencedFileID(String)
   */
  public String getReferencedFileID()
  {
    // Each value of the file ID is one component of the path (IMAGES, IM1), as setReferencedFileIDs
    // writes them: all of them make the path, joined by the DICOM value delimiter (IMAGES\IM1).
    final Object[] components = getValues(BaseDicomTagNames.TAG_referencedFileID);
    if (components == null || components.length == 0)
    {
      return null;
    }
    final StringBuilder path = new StringBuilder(String.valueOf(components[0]).trim());
    for (int i = 1; i < components.length; i++)
    {
      path.append('\\').append(String.valueOf(components[i]).trim());
    }
    return path.toString();
  }

  /**
   * Sets the referenced file ID.
   * <p>
   * The value of this is the filepath to the image.
   * 
   * @param referencedFileID
   *          the referenced file ID (filepath)
   * @see #getReferencedFileID()
   */
  public void setReferencedFileID(final String referencedFileID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_referencedFileID, referencedFileID));
  }

  /**
   * Sets the referenced file ID.
   * <p>
   * The value of this is the filepath to the image.
   * 
   * @param referencedFileID
   *          the referenced file ID (filepath)
   * @see #getReferencedFileID()
   */
  public void setReferencedFileIDs(final String[] referencedFileID) throws InvalidDataException
  {
    // Each array element becomes one value of the element, unlike setReferencedFileID, which
    // writes a single value.
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_referencedFileID, referencedFileID));
  }

  /**
   * Returns the offset of the Media Storage Directory Directory Entity File.
   * 
   * @return the offset of the Media Storage Directory Directory Entity File
   */
  public Long getMrdrOffset()
  {
    return getLong(BaseDicomTagNames.TAG_mrdrDirectoryRecordOffset);
  }

  /**
   * Sets the offset of the Media Storage Directory Directory Entity File.
   * 
   * @param mrdrOffset
   *          the offset of the Media Storage Directory Directory Entity File
   */
  public void setMrdrOffset(final long mrdrOffset) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_mrdrDirectoryRecordOffset, mrdrOffset));
  }

  /**
   * Returns the referenced sop class UID.
   * 
   * @return the referenced sop class UID
   */
  public String getReferencedSOPClassUID()
  {
    return getString(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile);
  }

  /**
   * Sets the referenced sop class UID.
   * 
   * @param referencedSOPClassUID
   *          the referenced sop class UID
   */
  public void setReferencedSOPClassUID(final String referencedSOPClassUID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile, referencedSOPClassUID));
  }

  /**
   * Returns the referenced sop instance UID.
   * 
   * @return the referenced sop instance UID
   */
  public String getReferencedSOPInstanceUID()
  {
    return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile);
  }

  /**
   * Sets the referenced sop instance UID.
   * 
   * @param referencedSOPInstanceUID
   *          referenced sop instance UID
   */
  public void setReferencedSOPInstanceUID(final String referencedSOPInstanceUID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile, referencedSOPInstanceUID));
  }

  /**
   * Returns the referenced transfer syntax UID.
   * 
   * @return the referenced transfer syntax UID
   */
  public String getReferencedTransferSyntaxUID()
  {
    return getString(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile);
  }

  /**
   * Sets the referenced transfer syntax UID.
   * 
   * @param referencedTransferSyntaxUID
   *          referenced transfer syntax UID
   */
  public void setReferencedTransferSyntaxUID(final String referencedTransferSyntaxUID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile, referencedTransferSyntaxUID));
  }

  /**
   * Marks the record as in use and sets its next and lower level offsets to zero.
   * 
   */
  public void clearOffsets() throws InvalidDataException
  {
    // Writing the offsets also ensures both offset elements exist, so their bytes are counted when
    // linkDirectoryRecords computes sizes. Any offset that linking does not set stays 0.
    setRecordInUseFlag(IN_USE_FLAG);
    setNextRecordOffset(0);
    setLowerLevelOffset(0);
  }

  /**
   * Adds the references needed (specific reference tags) to the this record.
   * 
   * @param dcm
   *          the DicomObject where all values are taken from
   * @param refFiles
   *          the filepath to the image
   */
  private void addReferences(final DicomObject dcm, final String[] refFiles) throws InvalidDataException
  {
    // isKnownRecordType is false for PATIENT, STUDY, SERIES, HANGING PROTOCOL, PALETTE and
    // PRIVATE, so only other record types get file references. A null record type throws
    // IllegalArgumentException.
    if (DirectoryRecordTypes.isKnownRecordType(getRecordType()))
    {
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile, dcm.getImageModule().getSOPClassUID()));
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile, dcm.getImageModule().getSOPInstanceUID()));
      // The transfer syntax reference is written only when dcm has a file meta header; otherwise
      // the record has none.
      if (dcm.hasFileMetaHeader())
      {
        insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile, dcm.getFileMetaHeader().getTransferSyntaxUID()));
      }
      // addRecord passes null here for patient, study and series records, which the check above
      // skips.
      setReferencedFileIDs(refFiles);
    }
  }

  /**
   * Offsets are cleared first so a reused record keeps no old links. References come next, and the
   * subclass attributes are added last.
   */
  public void fillFrom(final DicomObject dicom, final String[] refFiles, final SopClassTable sopClassTable) throws CommonDicomException
  {
    // first clear offsets (if they were set);
    clearOffsets();

    // set all references needed.
    addReferences(dicom, refFiles);

    // add the record specific attributes
    addAttributes(dicom, sopClassTable);
  }

  /**
   * Checks whether a tag in the DirectoryRecord is set.
   * 
   * @param tag
   *          the DicomTag to be checked
   * @return true if the tag is not set, otherwise false
   */
  public static boolean isTagEmpty(final DirectoryRecord record, final DicomTag tag)
  {
    // An element that is present but has length 0 counts as empty.
    return ((record.getDicomElement(tag) == null) || (record.getDicomElement(tag).getElementLength() == 0)) ? true : false;
  }

  /**
   * Adds the requested element to the target DirectoryRecord, if it is present in the DicomObject, otherwise inserts the passed DicomElement.
   * 
   * @param target
   *          DirectoryRecord the DirectoryRecord to be added
   * @param dcm
   *          DicomObject the DicomObject with the values
   * @param element
   *          the DicomElement with the desired type and tag
   */
  public static void copyElement(final DirectoryRecord target, final DicomObject dcm, final DicomElement element)
  {
    DicomElement elem = dcm.getDicomElement(element.getDicomTag());
    // A source element counts as present if it has a length or at least one value; otherwise the
    // passed default is used.
    if ((elem != null) && ((elem.getElementLength() > 0) || (elem.getValueMultiplication() > 0)))
    {
      // The clone is bound to the target's element list, so the record does not share the element
      // with dcm.
      target.insertDicomElement((elem).cloneAndSetDicomElementList(target.getDicomElementList()));
    }
    else
    {
      // The passed element itself is inserted, with whatever value the caller gave it.
      target.insertDicomElement(element);
    }
  }
}
