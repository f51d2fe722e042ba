/*
 * Models a directory dataset whose records form a patient, study, series and leaf-record
 * hierarchy, and computes the byte offsets that link those records. createBasicDirectoryIOD builds
 * an empty instance with a new file meta header and the consistency flag set. The directory fields
 * live in a DirectoryInformationModule that is created on first use from this object's contents.
 * generate() needs all records in place: it measures the meta header and the dataset for the
 * header's transfer syntax, walks the records from last to first to set each record's next-record
 * and lower-level offsets, and then sets both root offsets.
 */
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
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BasicDirectoryIOD extends DicomObject
{
	/**
	 * Stays null until getDirectoryInformationModule first builds and caches it.
	 */
	private DirectoryInformationModule directoryInformationModule;

	public BasicDirectoryIOD()
	{

	}

	public BasicDirectoryIOD(DicomElementList dicomElementList)
	{
		super(dicomElementList);
	}

	public BasicDirectoryIOD(String fileName) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
	{
		super(fileName);
	}

	/**
	 * Generates a fresh SOP instance UID for the meta header and marks the file set consistent,
	 * which the module stores as value 0.
	 */
	public static BasicDirectoryIOD createBasicDirectoryIOD() throws CommonDicomException
	{
		BasicDirectoryIOD returnValue = new BasicDirectoryIOD();
		// The third UID string is the same one generate() passes when it has to create a missing
		// meta header.
		returnValue.createFileMetaHeader(UniqueIdentifier.generateSOPInstanceUID(), "1.2.840.10008.1.3.10", "1.2.840.10008.1.2.1");
		returnValue.getDirectoryInformationModule().setFileSetConsistencyFlag(true);
		return returnValue;
	}

	public String getFileSetID()
	{
		return getString(BaseDicomTagNames.TAG_fileSetID);
	}

	/**
	 * The file-set setters each insert a CS element under their tag; InvalidDataException comes
	 * from building that value.
	 */
	public void setFileSetID(String fileSetID) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_fileSetID, fileSetID));
	}

	public String getFileSetDescriptorFileID()
	{
		return getString(BaseDicomTagNames.TAG_fileSetDescriptorFileID);
	}

	public void setFileSetDescriptorFileID(String fileSetDescriptorFileID) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_fileSetDescriptorFileID, fileSetDescriptorFileID));
	}

	public String getSpecificCharacterSetofFilesetDescriptorFile()
	{
		return getString(BaseDicomTagNames.TAG_specificCharacterSetOfFileSetDescriptorFile);
	}

	public void setSpecificCharacterSetofFilesetDescriptorFile(String specificCharacterSetofFilesetDescriptorFile) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_specificCharacterSetOfFileSetDescriptorFile, specificCharacterSetofFilesetDescriptorFile));
	}

	/**
	 * Built once from this object's contents and then reused, so every caller, including
	 * generate(), works on the same module instance.
	 */
	public DirectoryInformationModule getDirectoryInformationModule()
	{
		if (directoryInformationModule == null)
		{
			directoryInformationModule = new DirectoryInformationModule(contents);
		}
		return directoryInformationModule;
	}

	/*
	 * Berechnet alle Offsets der Verzeichnisdatensaetze der DICOM Datei
	 * 
	 */
	public void generate() throws CommonDicomException
	{
		// Falls back to the SOP common module's UIDs, because the offsets below need the meta
		// header's size and transfer syntax.
		if (!hasFileMetaHeader())
		{
			createFileMetaHeader(getSOPCommonModule().getSOPInstanceUID(), getSOPCommonModule().getSOPClassUID(), "1.2.840.10008.1.2.1");
		}
		// Zeroing both root offsets first leaves them at 0 for an empty record sequence and puts
		// the elements in place before the dataset is measured.
		getDirectoryInformationModule().setOffsetLastDirectoryRecordRoot(0);
		getDirectoryInformationModule().setOffsetFirstDirectoryRecordRoot(0);
		int currentPosition = fileMetaHeader.calucateFileMetaHeaderSize();
		//set current position to byte size of metaheader and dataset by transfersyntax
		TransferSyntax transferSyntax = TransferSyntax.getTransferSyntax(fileMetaHeader.getTransferSyntaxUID());
		currentPosition += getByteArraySizeForAllElements(transferSyntax);
		// Every start offset below is derived from this end position, so changing this 8 shifts
		// every computed offset by the same amount.
		currentPosition -= 8;
		DicomModuleList list = getDirectoryInformationModule().getDirectoryRecordSequence();
		int numberOfItems = list.getNumberOfItems();
		if(numberOfItems > 0)
		{
			int objectItemOffset = 0;
			int seriesItemOffset = 0;
			int studyItemOffset = 0;
			int patientItemOffset = 0;
			int lastPatientItemOffset = 0;

			String lastType = null;
			//loop backwards so the offsets of the following records are already known
			for (int i = numberOfItems-1; i >= 0; i--) {
				// Each pass subtracts the record's encoded size, so currentPosition becomes that
				// record's start offset. Example: end at 1000 with PATIENT, STUDY, SERIES and
				// IMAGE records of 100 bytes each gives IMAGE 900, then SERIES 800 (lower 900),
				// then STUDY 700 (lower 800), then PATIENT 600 (lower 700), and both root offsets
				// become 600.
				DirectoryRecordSequenceItem item = new GenericDirectoryRecordType(list.getItemAt(i));
				int itemSize = list.getNumberOfBytesInStream(transferSyntax, i);
				currentPosition -= itemSize;
				String type = item.getDirectoryRecordType();
				// A record without a type cannot be placed in the chain, so generation stops with
				// InvalidDataException.
				if(type==null) {
					throw new InvalidDataException("Value of directoryRecordType is null");
				}
				if(type.equals("PATIENT")) {
					// lastType is null only for the final record, so a PATIENT, STUDY or SERIES
					// record may not end the sequence.
					if (lastType==null) {
						throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
					}
					// studyItemOffset holds the first STUDY after this patient, or 0.
					// patientItemOffset holds the next PATIENT, or 0 for the last one. Resetting
					// studyItemOffset keeps earlier patients from linking to this patient's
					// studies.
					item.setOffsetOfReferencedLowerLevelDirectoryEntity(studyItemOffset);
					item.setOffsetNextDirectoryRecord(patientItemOffset);
					patientItemOffset = currentPosition;
					studyItemOffset = 0;
					// The first PATIENT met while walking backwards is the last one in the
					// sequence.
					if(lastPatientItemOffset==0) {
						lastPatientItemOffset = patientItemOffset;
					}
				} else if(type.equals("STUDY")) {
					if (lastType==null) {
						throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
					}
					item.setOffsetOfReferencedLowerLevelDirectoryEntity(seriesItemOffset);
					item.setOffsetNextDirectoryRecord(studyItemOffset);
					studyItemOffset = currentPosition;
					seriesItemOffset = 0;
				} else if(type.equals("SERIES")) {
					if (lastType==null) {
						throw new InvalidDataException("DirectoryRecordType PATIENT is last entry.");
					}
					item.setOffsetOfReferencedLowerLevelDirectoryEntity(objectItemOffset);
					item.setOffsetNextDirectoryRecord(seriesItemOffset);
					seriesItemOffset = currentPosition;
					objectItemOffset = 0;
				} else {
					// Any other type is treated as a leaf: it chains only to the next leaf record
					// and gets no lower-level offset.
					item.setOffsetNextDirectoryRecord(objectItemOffset);
					objectItemOffset = currentPosition;
				}
				lastType = type;
			}

			getDirectoryInformationModule().setOffsetLastDirectoryRecordRoot(lastPatientItemOffset);
			// After the loop currentPosition is the start of the first record, which becomes the
			// first root record whatever its type.
			getDirectoryInformationModule().setOffsetFirstDirectoryRecordRoot(currentPosition);
		}
	}

}
