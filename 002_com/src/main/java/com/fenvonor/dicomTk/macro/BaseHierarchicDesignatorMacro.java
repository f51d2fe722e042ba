package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUT;

/**
 * Keeps the Hierarchic Designator attributes directly in this module's own element list.
 * BaseIssuerOfPatientIDMacro instead puts Universal Entity ID and its Type inside the first item
 * of a qualifiers sequence.
 */
public class BaseHierarchicDesignatorMacro extends DicomModule {

	/**
	 * Standard constructor
	 */
	public BaseHierarchicDesignatorMacro() {
		super();
	}

	/**
	 * Constructor for a HierarchicDesignatorMacro with the given DICOM elements.
	 * 
	 * @param dicomContent the dicom elements
	 */
	public BaseHierarchicDesignatorMacro(DicomElementList dicomContent) {
		super(dicomContent);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param dicomModule the original module
	 */
	public BaseHierarchicDesignatorMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Returns the Local Namespace Entity ID
	 * 
	 * @return the Local Namespace Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getLocalNamespaceEntityID() throws InvalidDataException {
		return getString(BaseDicomTagNames.TAG_localNamespaceEntityID);
	}

	/**
	 * Sets the Local Namespace Entity ID
	 * 
	 * @param identifier the Local Namespace Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setLocalNamespaceEntityID(String identifier) throws InvalidDataException {
		// The identifier is written as a UT element.
		this.insertDicomElement(new ValueRepUT(BaseDicomTagNames.TAG_localNamespaceEntityID, identifier));
	}

	/**
	 * Returns the Universal Entity ID
	 * 
	 * @return the Universal Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getUniversalEntityID() throws InvalidDataException {
		return getString(BaseDicomTagNames.TAG_universalEntityID);
	}

	/**
	 * Sets the Universal Entity ID
	 * 
	 * @param identifier the Universal Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setUniversalEntityID(String identifier) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUT(BaseDicomTagNames.TAG_universalEntityID, identifier));
	}

	/**
	 * Returns the Universal Entity ID Type
	 * 
	 * @return the Universal Entity ID Type
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getUniversalEntityIDType() throws InvalidDataException {
		return getString(BaseDicomTagNames.TAG_universalEntityIDType);
	}

	/**
	 * Sets the Universal Entity ID Type
	 * 
	 * @param identifier the Universal Entity ID Type
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setUniversalEntityIDType(String identifier) throws InvalidDataException {
		// The type is written as CS, while the Universal Entity ID itself is written as UT.
		this.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_universalEntityIDType, identifier));
	}

	/**
	 * No default elements are created, so a new instance stays empty until a setter is called.
	 */
	@Override
	public void createDefaultModule() throws InvalidDataException {
		// nothing to do

	}

	/**
	 * Presence and content of the attributes are never checked, so even an empty module counts as
	 * valid.
	 */
	@Override
	public boolean isValid() throws InvalidDataException {
		// nothing to check
		return true;
	}

}
