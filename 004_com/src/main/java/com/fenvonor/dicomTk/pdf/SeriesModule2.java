package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.reference.ReferencedModule;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.ValueRepDA;

import java.util.Date;

/**
 * Class wraps series module of an DICOM encapsulated PDF object.
 */
public class SeriesModule2 extends DicomModule
{	
	/**
	 * If you use this instance, {@link #initialize(String, String)} should be called afterwards 
	 * to initialize its fields with valid values.
	 * @see #initialize(String, String)
	 */
	public SeriesModule2()
	{
		
	}
		
	/** 
	 * Constructs a series module.
	 * <p>
	 * <i>Note:</i> For many applications it might be necessary to initialize the series description field
	 * ({@link #getSeriesDescription()}).
	 */
	public SeriesModule2(DicomModule module)
	{
		// The series fields are read from and written to the given module's contents rather than a
		// separate copy.
		super(module);
	}
	
	/**
	 * Sets required fields in series module to default values. 
	 * @param modality the modality value
	 * @param seriesInstanceUid a unique series instance uid value
	 * @throws InvalidDataException
	 */
	public void initialize(String modality, String seriesInstanceUid) throws InvalidDataException {
		
		//mandatory fields defaults
		setModality(modality);
		// The setters run in order and each can throw InvalidDataException, so a failure leaves
		// the earlier fields already set on the shared contents.
		setSeriesInstanceUID(seriesInstanceUid);
		// A fresh series always starts with number 1, and a later setSeriesNumber call overwrites
		// it.
		setSeriesNumber(1);
		
		//optional fields defaults
		setConversionType("WSD");
		setSeriesDescription("Report");
	}

	/**
	 * Returns value of tag containing type of the device originating the data in the document
	 * (<modality>) or null if value is either not present or not defined. 
	 */
	public String getModality() {
		return getString(DicomTagNames.TAG_modality);
	}
	
	/**
	 * Sets the modality value
	 * @param modality the modality value
	 * @throws InvalidDataException
	 */
	public void setModality(String modality) throws InvalidDataException {
		insertDicomElement(new CodeStringValue(DicomTagNames.TAG_modality, modality));
	}

	/**
	 * Returns value of tag containing the unique identifier of the referenced series 
	 * (<seriesInstanceUid>) or null if value is either
	 * not present or not defined. 
	 */
	public String getSeriesInstanceUID() {
		return getString(DicomTagNames.TAG_seriesInstanceUID);
	}
	
	/**
	 * Sets unique identifier of a series
	 * @throws InvalidDataException
	 */
	public void setSeriesInstanceUID(String seriesInstanceUid) throws InvalidDataException {
		insertDicomElement(new UniqueIdentifierElement(DicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
	}

	/**
	 * Returns a value of tag referencing the series (<seriesNumber>).
	 */
	public Integer getSeriesNumber() {
		return getInteger(DicomTagNames.TAG_seriesNumber);
	}
	
	/**
	 * Return a value of tag referencing the series. (<seriesNumber>). If value isn't set or invalid the returned
	 * value will be 0.
	 */
	public int getSeriesNumberValue() {
		// Any failure while reading, whether the tag is absent or its value can't be read as an
		// int, maps to 0, so 0 can't tell "unset" apart from a stored 0.
		try {
			return getInt(DicomTagNames.TAG_seriesNumber);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Sets a identifier of a series
	 * @throws InvalidDataException
	 */
	public void setSeriesNumber(int seriesNumber) throws InvalidDataException {
		insertDicomElement(new ValueRepIS(DicomTagNames.TAG_seriesNumber, seriesNumber));
	}

	/**
	 * Returns a user provided short description of the series (<seriesDescription>) 
	 * or null if tag isn't set.
	 */
	public String getSeriesDescription() {
		return getString(DicomTagNames.TAG_seriesDescription);
	}
	
	/**
	 * Sets user a provided description of the series
	 * @param seriesDescription the series
	 * @throws InvalidDataException
	 */
	public void setSeriesDescription(String seriesDescription) throws InvalidDataException {
		insertDicomElement(new LongString(DicomTagNames.TAG_seriesDescription, seriesDescription));
	}

	/**
	 * Returns describing of the conditions under which the Series occurred.
	 * (<conversionType>) or null if tag isn't set. 
	 */
	public String getConversionType() {
		return getString(DicomTagNames.TAG_conversionType);
	}

	/**
	 * Sets description of the conditions under which the Series occurred.
	 * @param conversionType
	 * @throws InvalidDataException
	 */
	public void setConversionType(String conversionType) throws InvalidDataException {
		insertDicomElement(new CodeStringValue(DicomTagNames.TAG_conversionType, conversionType));
	}

	/**
	 * Return Date the Series started (<seriesDate>)
	 */
	public String getSeriesDate() {
		return getString(DicomTagNames.TAG_seriesDate);
	}

	/**
	 * Returns date as value of the Series started (<seriesDate>)
	 */
	public Date getSeriesDateValue() {
		return getDate(DicomTagNames.TAG_seriesDate);
	}
	
	/**
	 * Sets date of series date
	 * @throws InvalidDataException
	 */
	public void setSeriesDate(Date seriesDate) throws InvalidDataException {
		insertDicomElement(new ValueRepDA(DicomTagNames.TAG_seriesDate, seriesDate));
	}

	/**
	 * Returns time the Series started (<seriesTime>)
	 */
	public String getSeriesTime() {
		return getString(DicomTagNames.TAG_seriesTime);
	}

	/**
	 * Returns time the Series started (<seriesTime>) as Date instance.
	 */
	public Date getSeriesTimeValue() {
		return getDate(DicomTagNames.TAG_seriesTime);
	}

	/**
	 * Sets date of series time.
	 * @param seriesTime
	 * @throws InvalidDataException
	 */
	public void setSeriesTime(Date seriesTime) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(DicomTagNames.TAG_seriesTime, seriesTime));
	}

	private ReferencedModule referencedModule;
	
	/**
	 * Returns the referenced module, creating it on first access. 
	 */	
	public ReferencedModule getReferencedModule() {
		if (referencedModule == null) {
			referencedModule = new ReferencedModule(this);
		}
		return referencedModule;
	}

	/**
	 * Returns performing physician name as PersonName instance.
	 * @return the value
	 */
	public PersonName getPerformingPhysicianName() {
		return getPersonName(DicomTagNames.TAG_performingPhysicianName);
	}

	/**
	 * Returns performing physician name as string 
	 */
	public String getPerformingPhysicianNameString() {
		return getPersonNameAsString(DicomTagNames.TAG_performingPhysicianName);
	}

	/**
	 * Sets performing person name; a null name is ignored.
	 */
	public void setPerformingPhysicianName(PersonName name) throws InvalidDataException {
		// Passing null leaves any existing name in place, so this method can't be used to clear
		// the tag.
		if (name != null) {
			insertDicomElement(new PersonNameValue(DicomTagNames.TAG_performingPhysicianName, name.getDICOMString()));
		}
		return;
	}

	/**
	 * Returns true if module has required tags otherwise false.
	 */
	public boolean hasRequiredAttributes() throws InvalidDataException {
		// Presence has to be checked first because getModality gives null for a missing tag, and
		// the empty-string test below lets null through.
		if (!contents.hasDicomElement(DicomTagNames.TAG_modality)) {
			return false;
		}
		// A modality tag that is present but empty also counts as missing.
		if ("".equals(getModality())) {
			return false;
		}
		// The series UID and series number only need to be present; an empty value still passes.
		if (!contents.hasDicomElement(DicomTagNames.TAG_seriesInstanceUID)) {
			return false;
		}
		if (!contents.hasDicomElement(DicomTagNames.TAG_seriesNumber)) {
			return false;
		}
		return true;
	}
	
}
