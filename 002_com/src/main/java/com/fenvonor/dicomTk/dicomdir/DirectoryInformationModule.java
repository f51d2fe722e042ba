/*
 * Holds the directory fields of a directory dataset: the two root-record offsets, the file-set
 * consistency flag and the directory record sequence, plus helpers that add records to that
 * sequence. addPatient, addStudy and addSeries create generic records filled from a DicomObject
 * using a fixed list of key tags for their level. addImage lets DirectoryRecordTypeFactory choose
 * the record class from the object. BasicDirectoryIOD.generate() links records by their position
 * in this sequence, so a patient's studies, series and images have to follow it and come before
 * the next patient. The key lists are static and shared, and getLastParsingTag reports the highest
 * tag among them.
 */
package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dicomdir.records.DirectoryRecordTypeFactory;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicomdir.records.ImageDirectoryRecordType;
import com.fenvonor.dicomTk.dicomdir.records.KeyObjectDirectoryRecordType;
import com.fenvonor.dicomTk.dicomdir.records.PresentationStateDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Vector;

public class DirectoryInformationModule extends DicomModule
{

	/**
	 * Default key tags per record level, filled once in the static block below and handed to each
	 * new generic record as the elements to fill.
	 */
	private static final Vector<DicomTag> patientKeysDefault = new Vector<DicomTag>();
	private static final Vector<DicomTag> studyKeysDefault = new Vector<DicomTag>();
	private static final Vector<DicomTag> seriesKeysDefault = new Vector<DicomTag>();
	private static final Vector<DicomTag> imageKeysDefault = new Vector<DicomTag>();
	/**
	 * Collects the SPECIFIC_KEYS of the image, key object and presentation state record types; in
	 * this class only getLastParsingTag reads it.
	 */
	private static final Vector<DicomTag> recordSpecificKeysDefault = new Vector<DicomTag>();
	static
	{
		patientKeysDefault.add(BaseDicomTagNames.TAG_specificCharacterSet);
		patientKeysDefault.add(BaseDicomTagNames.TAG_patientsName);
		patientKeysDefault.add(BaseDicomTagNames.TAG_patientsID);
		patientKeysDefault.add(BaseDicomTagNames.TAG_patientsBirthDate);
		patientKeysDefault.add(BaseDicomTagNames.TAG_patientsSex);

		studyKeysDefault.add(BaseDicomTagNames.TAG_specificCharacterSet);
		studyKeysDefault.add(BaseDicomTagNames.TAG_studyDate);
		studyKeysDefault.add(BaseDicomTagNames.TAG_studyTime);
		studyKeysDefault.add(BaseDicomTagNames.TAG_studyDescription);
		studyKeysDefault.add(BaseDicomTagNames.TAG_studyInstanceUID);
		studyKeysDefault.add(BaseDicomTagNames.TAG_studyID);
		studyKeysDefault.add(BaseDicomTagNames.TAG_accessionNumber);

		seriesKeysDefault.add(BaseDicomTagNames.TAG_specificCharacterSet);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_modality);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_seriesInstanceUID);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_seriesDate);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_seriesTime);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_seriesNumber);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_bodyPartExamined);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_patientPosition);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_seriesNumber);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_institutionName);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_institutionAddress);
		seriesKeysDefault.add(BaseDicomTagNames.TAG_performingPhysicianName);

		imageKeysDefault.add(BaseDicomTagNames.TAG_specificCharacterSet);
		imageKeysDefault.add(BaseDicomTagNames.TAG_imageType);
		imageKeysDefault.add(BaseDicomTagNames.TAG_instanceNumber);
		imageKeysDefault.add(BaseDicomTagNames.TAG_rows);
		imageKeysDefault.add(BaseDicomTagNames.TAG_columns);
		imageKeysDefault.add(BaseDicomTagNames.TAG_referencedImageSequence);
		imageKeysDefault.add(BaseDicomTagNames.TAG_imagePositionPatient);
		imageKeysDefault.add(BaseDicomTagNames.TAG_imageOrientationPatient);
		imageKeysDefault.add(BaseDicomTagNames.TAG_frameOfReferenceUID);
		imageKeysDefault.add(BaseDicomTagNames.TAG_pixelSpacing);
		imageKeysDefault.add(BaseDicomTagNames.TAG_calibrationImage);
		imageKeysDefault.add(BaseDicomTagNames.TAG_lossyImageCompressionRatio);

		// These lists come from the record classes themselves, so any tag they declare is included
		// here.
		recordSpecificKeysDefault.addAll(ImageDirectoryRecordType.SPECIFIC_KEYS);
		recordSpecificKeysDefault.addAll(KeyObjectDirectoryRecordType.SPECIFIC_KEYS);
		recordSpecificKeysDefault.addAll(PresentationStateDirectoryRecordType.SPECIFIC_KEYS);
	}


	/** Werte fuer das File-set Consistency Flag */
	public static final int VALUE_FILE_SET_CONSISTENCY_YES = 0;
	/**
	 * Values written by setFileSetConsistencyFlag(boolean): 0 for consistent, 0xffff otherwise.
	 */
	public static final int VALUE_FILE_SET_CONSISTENCY_NO = 0xffff;

	/**
	 * Each instance field refers to the shared static vector itself, so a change made through one
	 * instance is seen by every instance.
	 */
	private final Vector<DicomTag> patientKeys = patientKeysDefault;
	private final Vector<DicomTag> studyKeys = studyKeysDefault;
	private final Vector<DicomTag> seriesKeys = seriesKeysDefault;
	private final Vector<DicomTag> imageKeys = imageKeysDefault;
	private final Vector<DicomTag> recordSpecificKeys = recordSpecificKeysDefault;

	/**
	 * Created lazily by getDirectoryRecordSequence unless it is set through
	 * setDirectoryRecordSequence first.
	 */
	private DicomModuleList directoryRecordSequence;

	public DirectoryInformationModule()
	{

	}

	/**
	 * BasicDirectoryIOD passes its own contents here, so the module reads and writes that object's
	 * elements.
	 */
	public DirectoryInformationModule(DicomElementList dicomElementList)
	{
		super(dicomElementList);
	}

	/**
	 * Offset des ersten Datensatzes der Wurzelebene. 
	 *
	 * @return the offset first directory record root
	 */
	public Long getOffsetFirstDirectoryRecordRoot()
	{
		return getLong(BaseDicomTagNames.TAG_offsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity);
	}

	/**
	 * Offset des ersten Datensatzes der Wurzelebene. 
	 *
	 * @param offsetFirstDirectoryRecordRoot the new offset first directory record root
	 * 
	 * @throws InvalidDataException the invalid data exception
	 */
	public void setOffsetFirstDirectoryRecordRoot(long offsetFirstDirectoryRecordRoot) throws InvalidDataException
	{
		// generate() writes the start offset of the first record here, or 0 when there are no
		// records.
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity, offsetFirstDirectoryRecordRoot));
	}

	/**
	 * Offset des letzten Datensatzes der Wurzelebene. 
	 * 
	 * @return the offset last directory record
	 */
	public Long getOffsetLastDirectoryRecordRoot()
	{
		return getLong(BaseDicomTagNames.TAG_offsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity);
	}

	/**
	 * Offset des letzten Datensatzes der Wurzelebene. 
	 *
	 * @param offsetLastDirectoryRecordRoot the new offset last directory record root
	 * 
	 * @throws InvalidDataException the invalid data exception
	 */
	public void setOffsetLastDirectoryRecordRoot(long offsetLastDirectoryRecordRoot) throws InvalidDataException
	{
		// generate() stores the offset of the last PATIENT record here, or 0 when no PATIENT
		// record exists.
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_offsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity, offsetLastDirectoryRecordRoot));
	}

	/**
	 * Beschreibt die Konsistenz des Verzeichnisses. 
	 * 
	 * @return Wert
	 */
	public Integer getFileSetConsistencyFlag()
	{
		return this.getInteger(BaseDicomTagNames.TAG_fileSetConsistencyFlag);
	}

	/**
	 * Beschreibt die Konsistenz des Verzeichnisses. 
	 *
	 * @param fileSetConsistencyFlag the new file set consistency flag
	 * 
	 * @throws InvalidDataException the invalid data exception
	 */
	public void setFileSetConsistencyFlag(int fileSetConsistencyFlag) throws InvalidDataException
	{
		// Stored as a US element; the boolean overload maps consistency to one of the two
		// constants above.
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_fileSetConsistencyFlag, fileSetConsistencyFlag));
	}


	/**
	 * Sets the file set consistency flag.
	 *
	 * @param fileSetIsConsistent the new file set consistency flag
	 */
	public void setFileSetConsistencyFlag(boolean fileSetIsConsistent)
	{
		try
		{
			// An InvalidDataException from the int setter does not propagate, which is why this
			// overload declares no exception and createBasicDirectoryIOD can call it directly.
			if (fileSetIsConsistent)
				setFileSetConsistencyFlag(VALUE_FILE_SET_CONSISTENCY_YES);
			else
				setFileSetConsistencyFlag(VALUE_FILE_SET_CONSISTENCY_NO);
		}
		catch (InvalidDataException e)
		{
		}
	}

	public DicomModuleList getDirectoryRecordSequence()
	{
		// Created on first use under the directory record sequence tag and cached, so generate()
		// and the add methods operate on the same list.
		if(directoryRecordSequence==null) {
			directoryRecordSequence = createDicomModuleList(BaseDicomTagNames.TAG_directoryRecordSequence);
		}
		return directoryRecordSequence;
	}

	/**
	 * Replaces only the cached reference, so later add calls and generate() use the list passed
	 * here.
	 */
	public void setDirectoryRecordSequence(DicomModuleList directoryRecordSequence)
	{
		this.directoryRecordSequence = directoryRecordSequence;
	}


	public void addPatient(DicomObject dicomObject, MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		// The record type strings used by these methods are the ones generate() tests for, so each
		// record is linked at its level.
		addDirectoryRecordItem(dicomObject, "PATIENT", patientKeys, mediaStorageApplicationProfile);
	}

	public void addStudy(DicomObject dicomObject, MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		addDirectoryRecordItem(dicomObject, "STUDY", studyKeys, mediaStorageApplicationProfile);
	}

	public void addSeries(DicomObject dicomObject, MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		addDirectoryRecordItem(dicomObject, "SERIES", seriesKeys, mediaStorageApplicationProfile);
	}

	/**
	 * Unlike the other levels, imageReferenceFilePath is passed through to
	 * initializeWithDicomObject instead of null, and the new record is returned to the caller.
	 */
	public DirectoryRecordSequenceItem addImage(DicomObject dicomObject, String imageReferenceFilePath[], MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		DirectoryRecordSequenceItem directoryItem = addDicomObjectDirectoryRecordItem(dicomObject, "IMAGE", imageKeys, imageReferenceFilePath, mediaStorageApplicationProfile);
		return directoryItem;
	}

	/**
	 * Fuegt einen Verzeichnisdatensatz des angegebenen Typs hinzu, befuellt mit Hilfe des uebergebenen Dicom Objektes gemaess dem Media Storage Profil.
	 * 
	 * @param dicomObject Zu verwendendes Dicom Objekt
	 * @param recordType Typ des Verzeichnisdatensatzes
	 * @param keys Liste aller zu befuellender Elemente
	 * @param mediaStorageApplicationProfile Verwendetes Media Storage Profile
	 * 
	 * @return der hinzugefuegte Datensatz
	 * 
	 * @throws CommonDicomException the common dicom exception
	 */
	private DirectoryRecordSequenceItem addDirectoryRecordItem(DicomObject dicomObject, String recordType, Vector<DicomTag> keys, MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		return addDicomObjectDirectoryRecordItem(dicomObject, recordType, keys, null, mediaStorageApplicationProfile);
	}

	private DirectoryRecordSequenceItem addDicomObjectDirectoryRecordItem(DicomObject dicomObject, String recordType, Vector<DicomTag> keys, String imageReferenceFilePath[], MediaStorageApplicationProfile mediaStorageApplicationProfile) throws CommonDicomException
	{
		DirectoryRecordSequenceItem directoryItem;
		// IMAGE records get a class chosen by DirectoryRecordTypeFactory from the object, so
		// imageKeys is not passed on this path; every other type gets a generic record built from
		// the given key list.
		if(recordType=="IMAGE") {
			directoryItem = DirectoryRecordTypeFactory.createRecord(dicomObject);
		} else {
			directoryItem = new GenericDirectoryRecordType(recordType, keys);
		}
		// The record is filled before it is inserted, so an exception during filling leaves the
		// sequence unchanged.
		directoryItem.initializeWithDicomObject(dicomObject, imageReferenceFilePath, mediaStorageApplicationProfile);
		getDirectoryRecordSequence().insertItem(directoryItem);
		return directoryItem;
	}


	/**
	 * Returns the highest tag of all image, series, study, patient and record specific keys.
	 * 
	 * @return the last parsing tag
	 */
	public DicomTag getLastParsingTag()
	{
		// Starts from a default-constructed tag and keeps whichever tag compares higher, giving
		// the maximum over all five key lists. With every list empty the result is the default tag
		// itself. Ties keep the earlier tag, since only a strictly greater comparison replaces it.
		DicomTag tag = new DicomTag();
		DicomTag currentTag = null;
		if (imageKeys != null)
		{
			for (int i = 0; i < imageKeys.size(); i++)
			{
				currentTag = imageKeys.elementAt(i);
				if (tag.compareTo(currentTag) < 0)
					tag = currentTag;
			}
		}
		if (seriesKeys != null)
		{
			for (int i = 0; i < seriesKeys.size(); i++)
			{
				currentTag = seriesKeys.elementAt(i);
				if (tag.compareTo(currentTag) < 0)
					tag = currentTag;
			}
		}
		if (studyKeys != null)
		{
			for (int i = 0; i < studyKeys.size(); i++)
			{
				currentTag = studyKeys.elementAt(i);
				if (tag.compareTo(currentTag) < 0)
					tag = currentTag;
			}
		}
		if (patientKeys != null)
		{
			for (int i = 0; i < patientKeys.size(); i++)
			{
				currentTag = patientKeys.elementAt(i);
				if (tag.compareTo(currentTag) < 0)
					tag = currentTag;
			}
		}
		if (recordSpecificKeys != null)
		{
			for (int i = 0; i < recordSpecificKeys.size(); i++)
			{
				currentTag = recordSpecificKeys.elementAt(i);
				if (tag.compareTo(currentTag) < 0)
					tag = currentTag;
			}
		}
		return tag;
	}
}
