package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;

/**
 * One item of the Directory Record Sequence (0004,1220) of a DICOMDIR: the record type, the
 * offsets that link the records (next record on the same level, first record of the lower
 * level), the in-use flag, the reference to the file it describes and the keys of its level.
 * Subclasses add the keys of their record type in {@link #applyDicomConditions}.
 */
public abstract class DirectoryRecordSequenceItem extends DicomModule
{
	/** Value of the Record In-use Flag for a record in use. */
	public static final int RECORD_IN_USE = 0xFFFF;

	/**
	 * Creates an empty record.
	 */
	public DirectoryRecordSequenceItem()
	{
		super();
	}

	/**
	 * Creates a record on the elements of an existing item, e.g. one read from a DICOMDIR.
	 * @param dicomElementList the elements of the item
	 */
	public DirectoryRecordSequenceItem(DicomElementList dicomElementList)
	{
		super(dicomElementList);
	}

	/**
	 * @return the Directory Record Type (0004,1430), e.g. "PATIENT", "STUDY", "SERIES", "IMAGE"
	 */
	public String getDirectoryRecordType()
	{
		return getString(BaseDicomTagNames.TAG_directoryRecordType);
	}

	/**
	 * Sets the Directory Record Type (0004,1430).
	 * @param type the record type
	 * @throws InvalidDataException if the value is no valid CS value
	 */
	public void setDirectoryRecordType(String type) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_directoryRecordType, type));
	}

	/**
	 * Sets the Offset of the Next Directory Record (0004,1400), 0 if there is none.
	 * @param offset the byte offset from the start of the file's first byte of the data set
	 * @throws InvalidDataException if the value is out of the UL range
	 */
	public void setOffsetNextDirectoryRecord(long offset) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheNextDirectoryRecord, offset));
	}

	/**
	 * Sets the Offset of Referenced Lower-Level Directory Entity (0004,1420), 0 if there is none.
	 * @param offset the byte offset of the first record of the lower level
	 * @throws InvalidDataException if the value is out of the UL range
	 */
	public void setOffsetOfReferencedLowerLevelDirectoryEntity(long offset) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfReferencedLowerLevelDirectoryEntity, offset));
	}

	/**
	 * Fills the record for the given object: both offsets 0, the record in use, the file reference
	 * (when a path is given) and the keys of the record type, then the conditions of the media
	 * storage application profile.
	 * @param dicomObject the object the record describes
	 * @param referencedFileID the path components of the referenced file, or null for records
	 *        without file (patient, study, series)
	 * @param applicationProfile the profile of the file-set, or null
	 * @throws CommonDicomException if a value cannot be set
	 */
	public void initializeWithDicomObject(DicomObject dicomObject, String[] referencedFileID,
			MediaStorageApplicationProfile applicationProfile) throws CommonDicomException
	{
		setOffsetNextDirectoryRecord(0);
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_recordInUseFlag, RECORD_IN_USE));
		setOffsetOfReferencedLowerLevelDirectoryEntity(0);
		if (referencedFileID != null && dicomObject != null)
		{
			insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_referencedFileID, referencedFileID));
			String sopClassUID = dicomObject.getString(BaseDicomTagNames.TAG_sopClassUID);
			String sopInstanceUID = dicomObject.getString(BaseDicomTagNames.TAG_sopInstanceUID);
			if (dicomObject.hasFileMetaHeader())
			{
				sopClassUID = dicomObject.getFileMetaHeader().getMediaStorageSOPClassUID();
				sopInstanceUID = dicomObject.getFileMetaHeader().getMediaStorageSOPInstanceUID();
				insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile,
						dicomObject.getFileMetaHeader().getTransferSyntaxUID()));
			}
			insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile, sopClassUID));
			insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile, sopInstanceUID));
		}
		applyDicomConditions(dicomObject, applicationProfile);
	}

	/**
	 * Adds the keys of the record type taken from the given object.
	 * @param dicomObject the object the record describes
	 * @param applicationProfile the profile of the file-set, or null
	 * @throws CommonDicomException if a value cannot be set
	 */
	protected abstract void applyDicomConditions(DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile)
			throws CommonDicomException;

	/**
	 * Puts the element of the object with the tag of <code>defaultValue</code> into the record
	 * when the object has it with a value, else <code>defaultValue</code>.
	 * @param record the record to fill
	 * @param dicomObject the object to copy from
	 * @param defaultValue the element to use when the object has no value
	 */
	public static void copyOrUseDefault(DirectoryRecordSequenceItem record, DicomObject dicomObject, DicomElement defaultValue)
	{
		DicomElement de = dicomObject == null ? null : dicomObject.getDicomElement(defaultValue.getDicomTag());
		if (de != null && ((de.getValueMultiplication() > 0) || de.getElementLength() > 0))
		{
			record.insertDicomElement(de.cloneAndSetDicomElementList(record.getDicomElementList()));
		}
		else
		{
			record.insertDicomElement(defaultValue);
		}
	}
}
