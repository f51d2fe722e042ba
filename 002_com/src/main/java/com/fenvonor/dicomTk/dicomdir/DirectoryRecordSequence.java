/*
 * Typed accessors for one directory record. Each getter reads an element by its tag, and each
 * setter inserts a new element with a fixed value representation: UL for offsets, US for the
 * in-use flag, CS for the record type and file ID, and UI for UIDs. Getters return the wrapper
 * values from getLong, getInteger and getString unchanged.
 */
package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;

public class DirectoryRecordSequence extends DicomModule
{
	public Long getOffsetNextDirectoryRecord()
	{
		return getLong(BaseDicomTagNames.TAG_offsetOfTheNextDirectoryRecord);
	}

	/**
	 * Offsets are written as UL elements; the parameter is a long, so values above
	 * Integer.MAX_VALUE can be passed in.
	 */
	public void setOffsetNextDirectoryRecord(long offsetNextDirectoryRecord) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheNextDirectoryRecord, offsetNextDirectoryRecord));
	}

	public Integer getRecordInUseFlag()
	{
		return this.getInteger(BaseDicomTagNames.TAG_recordInUseFlag);
	}

	/**
	 * Written as a US element, so the flag is a 16-bit unsigned value.
	 */
	public void setRecordInUseFlag(int recordInUseFlag) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_recordInUseFlag, recordInUseFlag));
	}

	public Long getOffsetOfReferencedLowerLevelDirectoryEntity()
	{
		return getLong(BaseDicomTagNames.TAG_offsetOfReferencedLowerLevelDirectoryEntity);
	}

	/**
	 * Stored as UL like the other offset fields.
	 */
	public void setOffsetOfReferencedLowerLevelDirectoryEntity(long offsetOfReferencedLowerLevelDirectoryEntity) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfReferencedLowerLevelDirectoryEntity, offsetOfReferencedLowerLevelDirectoryEntity));
	}

	/**
	 * Returns the stored CS string as is; the caller handles a missing type.
	 */
	public String getDirectoryRecordType()
	{
		return getString(BaseDicomTagNames.TAG_directoryRecordType);
	}

	public void setDirectoryRecordType(String directoryRecordType) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_directoryRecordType, directoryRecordType));
	}

	/**
	 * Only a setter exists for the private record UID; it is stored as a UI element.
	 */
	public void setPrivateRecordUID(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_privateRecordUID, uid));
	}

	/**
	 * Reads the record's own SOP Instance UID tag, which is separate from the referenced instance
	 * UID returned by getReferencedSOPInstanceUIDInFile.
	 */
	public String getSOPInstanceUID()
	{
		return this.getString(BaseDicomTagNames.TAG_sopInstanceUID);
	}

	public String getReferencedFileID()
	{
		return getString(BaseDicomTagNames.TAG_referencedFileID);
	}

	public void setReferencedFileID(String referencedFileID) throws InvalidDataException
	{
		// Written with CS value representation under the Referenced File ID tag.
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_referencedFileID, referencedFileID));
	}

	/**
	 * Read and written as UL like the other offsets in this record.
	 */
	public Long getMrdrRecordDirectoryOffset()
	{
		return getLong(BaseDicomTagNames.TAG_mrdrDirectoryRecordOffset);
	}

	public void setMrdrRecordDirectoryOffset(long mrdrRecordDirectoryOffset) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_mrdrDirectoryRecordOffset, mrdrRecordDirectoryOffset));
	}

	public String getReferencedSOPClassUIDInFile()
	{
		return getString(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile);
	}

	/**
	 * The referenced SOP class, SOP instance and transfer syntax setters each store a UI element
	 * under their own tag.
	 */
	public void setReferencedSOPClassUIDInFile(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUIDInFile, uid));
	}

	public String getReferencedSOPInstanceUIDInFile()
	{
		return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile);
	}

	public void setReferencedSOPInstanceUIDInFile(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUIDInFile, uid));
	}

	public String getReferencedTransferSyntaxInFile()
	{
		return getString(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile);
	}

	public void setReferencedTransferSyntaxInFile(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedTransferSyntaxUIDInFile, uid));
	}

}
