package com.fenvonor.database.converter.dicom;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * the DicomDbTypeConverter Interface
 */
public interface DicomDbTypeConverter {

	
	/**
	 * returns the DicomTag for which this Converter converts a dicom tag
	 * 
	 * @return the DicomTag
	 */
	public DicomTag getDicomTag();

	
	/**
	 * @param theDicomTag the DicomTag to set
	 */
	public void setDicomTag(DicomTag theDicomTag);

	/**
	 * @return the java.sql.Types value for the db colum meta data
	 */
	public int getDicomColumnMetaDataType();

	/**
	 * @return the size for the db colum meta data
	 */
	public int getDicomColumnMetaDataSize();

	/**
	 * @param theDicomElement the DicomElement to convert.
	 * @return the Object value (in the java.sql.Types java data type) for the db colum meta data 
	 * @throws InvalidDataException when reading data from the DicomElement fails.  
	 */
	public Object getDbValue(DicomElement theDicomElement) throws InvalidDataException;

	/**
	 * @param theDicomElement the DicomElement to convert.
	 * @param valueNumber the value number to use.
	 * @return the Object value  (in the java.sql.Types java data type) for the db colum meta data 
	 * @throws InvalidDataException when reading data from the DicomElement fails.  (e.g. value number not available)
	 */
	public Object getDbValue(DicomElement theDicomElement, int valueNumber) throws InvalidDataException;
	
	
	/**
	 * 
	 * @param theDbValue the db value to set
	 * @return the DicomElement with the db value set.
	 * @throws InvalidDataException when the DicomElement creation or set operation does fail 
	 * (e.g. value number not available or value can not be converted)
	 */
	public DicomElement getDicomElement(Object theDbValue) throws InvalidDataException;

}
