package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.dicomdir.record.DirectoryLevelRecord;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents a DICOMDIR directory file and provides access to the addional modules.
 * 
 */
public class DicomDirectory
  extends DicomObject
{
  /**
   * Creates an empty (invalid) DicomDirectory.
   * 
   */
  public DicomDirectory()
  {
    super();
  }

  /**
   * Creates a DicomDirectory from the passed DicomElementList which will be used as the
   * underlying DicomElementList.
   * 
   * @param contents
   *          the DicomElementList to use
   */
  public DicomDirectory(final DicomElementList contents)
  {
    super(contents);
  }

  /**
   * Creates a DicomDirectory from the file with the specified path.
   * 
   * @param filename
   *          the path of the DICOMDIR file to be parsed
   * @throws FileNotFoundException
   *           if the specified file does not exist
   * @throws IOException
   *           if the file cannot be read
   * @throws NoValidDicomObjectException
   *           if the specified file is not a valid DICOM object
   * @throws UnsupportedTransferSyntaxException
   *           if the specified file uses an unsupported transfer syntax
   * @throws UnsupportedDicomObjectException
   *           if the specified file is a valid DICOM object but is no DICOMDIR file
   * @throws CommonDicomException
   * 
   */
  public DicomDirectory(final String filename) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException,
    UnsupportedDicomObjectException, CommonDicomException
  {
    super(filename);
  }

  /**
   * Creates an empty directory with required tags.
   * <p>
   * The directory is consistent.
   * 
   * @return the empty directory
   * @throws CommonDicomException
   */
  public static DicomDirectory create() throws CommonDicomException
  {
    DicomDirectory dicomDir = new DicomDirectory();
    // The transfer syntax UID here is the same one linkDirectoryRecords uses when it has to create
    // a missing header. A new SOP instance UID is generated on every call.
    dicomDir.createFileMetaHeader(UidGenerator.generateUid(), "1.2.840.10008.1.3.10", "1.2.840.10008.1.2.1");
    // A new directory holds no records, so it can be marked consistent at once; this writes
    // CONSISTENT_FLAG (0).
    dicomDir.getFileSetModule().setConsistent(true);

    return dicomDir;
  }

  /** The embedded module for tags which are part of the root directory entity of the DicomDirectory. */
  private FileSetModule fileSetModule;

  /**
   * Returns the file set ID.
   * 
   * @return the file set ID
   */
  public String getFileSetID()
  {
    return getString(BaseDicomTagNames.TAG_fileSetID);
  }

  /**
   * Sets the file set ID.
   * 
   * @param fileSetID
   *          the file set ID
   */
  public void setFileSetID(final String fileSetID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_fileSetID, fileSetID));
  }

  /**
   * Returns the file set descriptor file id.
   * 
   * @return the file set descriptor file id
   */
  public String getFileSetDescriptorFileID()
  {
    return getString(BaseDicomTagNames.TAG_fileSetDescriptorFileID);
  }

  /**
   * Sets the file set descriptor file id.
   * 
   * @param fileSetDescriptorFileID
   *          the file set descriptor file id
   */
  public void setFileSetDescriptorFileID(final String fileSetDescriptorFileID) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_fileSetDescriptorFileID, fileSetDescriptorFileID));
  }

  /**
   * Returns the specific character set of descriptor file.
   * 
   * @return the specific character set of descriptor file
   */
  public String getSpecificCharacterSetOfDescriptorFile()
  {
    return getString(BaseDicomTagNames.TAG_specificCharacterSetOfFileSetDescriptorFile);
  }

  /**
   * Sets the specific character set of descriptor file.
   * 
   * @param specificCharacterSetOfDescriptorFile
   *          the specific character set of descriptor file
   */
  public void setSpecificCharacterSetOfDescriptorFile(final String specificCharacterSetOfDescriptorFile) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_specificCharacterSetOfFileSetDescriptorFile, specificCharacterSetOfDescriptorFile));
  }

  /**
   * Returns an instance of FileSetModule for accessing the tags of the root directory entity.
   * <p>
   * This method will always return the same FileSetModule. So any changes to that object will be persistent without calling any method to write those changes
   * back.
   * 
   * @return an instance of FileSetModule
   * @see FileSetModule
   */
  public FileSetModule getFileSetModule()
  {
    // Created on first use and then cached. It is built on this object's contents, so every call
    // returns the same module.
    if (fileSetModule == null)
    {
      fileSetModule = new FileSetModule(contents);
    }
    return fileSetModule;
  }

  /**
   * Convenience method to link all Directory Records with offsets.
   * <p>
   * Does only take care of the hierarchy, that is the following tags:<br>
   * OffsetOfThe(First,Last)DirectoryRecordOfTheRootDirectoryEntity<br>
   * ==> FirstRecordOffset, LastRecordOffset<br>
   * OffsetOfTheNextDirectoryRecord<br>
   * OffsetOfReferencedLowerLevelDirectoryEntity<br>
   * ==> NextRecordOffset, LowerLevelOffset of the various DirectoryRecord types
   * 
   * @throws CommonDicomException
   */
  public void linkDirectoryRecords() throws CommonDicomException
  {
    // Offsets are measured with the file meta header counted in, so one must exist; a missing one
    // is built from the SOP common module.
    if (!hasFileMetaHeader())
    {
      createFileMetaHeader(getSOPCommonModule().getSOPInstanceUID(), getSOPCommonModule().getSOPClassUID(), "1.2.840.10008.1.2.1");
    }

    // reset the root directory offsets before the sizes are computed
    getFileSetModule().setLastRecordOffset(0);
    getFileSetModule().setFirstRecordOffset(0);

    // Both root offset elements now exist, so the size below already counts them. They are
    // unsigned long elements, so writing the real values later does not change the size.
    int calc = fileMetaHeader.calucateFileMetaHeaderSize();
    TransferSyntax ts = TransferSyntax.getTransferSyntax(fileMetaHeader.getTransferSyntaxUID());
    int totalSize = calc + getByteArraySizeForAllElements(ts);
    // calc starts 8 bytes before the end and moves backwards. For example, a total of 1000 gives
    // 992, and subtracting a last record's value of 100 gives 892 as that record's offset.
    calc = totalSize - 8;

    DicomSequence records = getFileSetModule().getDirectoryRecords();

    int itemCount = records.getItemCount();
    // With no records, the root offsets stay at the 0 written above.
    if (itemCount > 0)
    {
      // offsets of the records following on each level, collected while walking backwards
      int pSize = 0;
      // Records must be in hierarchy order: each PATIENT followed by its STUDY records, each STUDY
      // by its SERIES, each SERIES by its lower records. sSize holds the next STUDY, pSize the
      // next SERIES, and lastoffset the next lower record. A parent takes that value as its
      // lower-level offset and resets it to 0 for the previous group; 0 means none.
      int sSize = 0;
      int lastoffset = 0;
      int lastPatientOffset = 0;
      int firstPatientOffset = 0;
      // keeps track of the last directoryRecordType set.
      String lastSet = null;

      // link all Records from last to first
      for (int i = itemCount - 1; i >= 0; i--)
      {
        DirectoryRecord rec = new DirectoryLevelRecord(records.getItem(i));
        // Subtracted before the type checks, so calc is the offset of record i itself when it is
        // stored below.
        calc -= records.getValue(ts, i);
        // set all offsets
        String directoryRecordType = rec.getRecordType();
        // A record without a type cannot be placed in the hierarchy, so linking stops with an
        // exception.
        if (directoryRecordType == null)
        {
          throw new InvalidDataException("Value of directoryRecordType is null");
        }
        if (directoryRecordType.equals(DirectoryRecordTypes.PATIENT))
        {
          // lastSet is still null only for the final item. A PATIENT, STUDY or SERIES there would
          // have nothing below it, so it is rejected.
          if (lastSet == null)
          {
            throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
          }
          rec.setLowerLevelOffset(sSize);
          rec.setNextRecordOffset(lastPatientOffset);
          lastPatientOffset = calc;
          sSize = 0;
          // Walking backwards, the first PATIENT seen is the last one in the sequence; it becomes
          // the root's last record offset.
          if (firstPatientOffset == 0)
          {
            firstPatientOffset = lastPatientOffset;
          }
          lastSet = DirectoryRecordTypes.PATIENT;
          continue;
        }
        if (directoryRecordType.equals(DirectoryRecordTypes.STUDY))
        {
          if (lastSet == null)
          {
            throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
          }
          rec.setLowerLevelOffset(pSize);
          rec.setNextRecordOffset(sSize);
          sSize = calc;
          pSize = 0;
          lastSet = DirectoryRecordTypes.STUDY;
          continue;
        }
        if (directoryRecordType.equals(DirectoryRecordTypes.SERIES))
        {
          if (lastSet == null)
          {
            throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
          }
          rec.setLowerLevelOffset(lastoffset);
          rec.setNextRecordOffset(pSize);
          pSize = calc;
          lastoffset = 0;
          lastSet = DirectoryRecordTypes.SERIES;
          continue;
        }

        // Any other type is treated as a lowest-level record. It points only to the next record of
        // the same series, and its lower-level offset is not touched here.
        rec.setNextRecordOffset(lastoffset);
        lastSet = directoryRecordType;
        lastoffset = calc;
        continue;
      }

      getFileSetModule().setLastRecordOffset(firstPatientOffset);
      // After the loop, calc is the offset of item 0, so the first item of the sequence is taken
      // as the first root record.
      getFileSetModule().setFirstRecordOffset(calc);
    }
  }

}
