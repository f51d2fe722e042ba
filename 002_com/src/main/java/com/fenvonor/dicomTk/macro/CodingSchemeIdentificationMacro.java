package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dict.CodingSchemes;

/**
 * This macro specifies identification for a Coding Scheme where the Coding
 * Scheme is identified by a Coding Scheme Designator.
 */
public class CodingSchemeIdentificationMacro extends DicomModule {

	/**
	 * Standard constructor
	 */
	public CodingSchemeIdentificationMacro() {
		super();
	}

	/**
	 * Constructor with a DicomElementList.
	 * 
	 * @param dicomElementList the dicom element list (usually one sequence item).
	 */
	public CodingSchemeIdentificationMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * Checks that the module contains a coding scheme designator.
	 * 
	 * @return true, if and only if a coding scheme designator is defined.
	 */
	public boolean isValid() {
		// Goes through getCodingSchemeDesignator, so a module with only a Coding Scheme UID counts
		// as valid when the dictionary resolves that UID.
		String designator = this.getCodingSchemeDesignator();
		return isDefined(designator);
	}

	/**
	 * Checks whether this Coding Scheme can be considered as private or public
	 * 
	 * @return the boolean
	 */
	public boolean isPrivate() throws InvalidDataException {
		// An undefined designator raises an exception here instead of returning false.
		if (!isValid()) {
			throw new InvalidDataException("Coding Scheme Designator is undefined.");
		}
		return CodingSchemes.isPrivateDesignator(getCodingSchemeDesignator());
	}

	/**
	 * Returns the (0008,0102) Coding Scheme Designator
	 * 
	 * @return the coding scheme designator
	 */
	public String getCodingSchemeDesignator() {
		// The dictionary fallback runs only when no designator is defined and a UID is defined.
		// The designator it finds is returned, but never stored in the module.
		String designator = this.getString(BaseDicomTagNames.TAG_codingSchemeDesignator);
		if (!isDefined(designator) && isDefined(getCodingSchemeUID())) {
			// Without a designator, look it up by the Coding Scheme UID in the
			// CodingSchemes dictionary.
			designator = CodingSchemes.findCodingSchemeDesignator(getCodingSchemeUID());

		}
		return designator;
	}

	/**
	 * Sets the (0008,0102) Coding Scheme designator
	 * 
	 * @param codingSchemeDesignator the coding scheme designator
	 */
	public void setCodingSchemeDesignator(String codingSchemeDesignator) throws InvalidDataException {
		this.insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_codingSchemeDesignator, codingSchemeDesignator));
	}

	/**
	 * Returns the Coding Scheme Registry
	 * 
	 * @return the Coding Scheme Registry
	 */
	public String getCodingSchemeRegistry() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeRegistry);
	}

	/**
	 * Sets the Coding Scheme Registry
	 * 
	 * @param codingSchemeRegistry the coding scheme registry
	 */
	public void setCodingSchemeRegistry(String codingSchemeRegistry) throws InvalidDataException {
		this.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_codingSchemeRegistry, codingSchemeRegistry));
	}

	/**
	 * Returns the (0008,010C) Coding Scheme UID
	 * 
	 * @return the coding schemes UID
	 */
	public String getCodingSchemeUID() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeUID);
	}

	/**
	 * Sets the (0008,010C) Coding Scheme UID
	 * 
	 * @param codingSchemeUID the coding scheme UID
	 */
	public void setCodingSchemeUID(String codingSchemeUID) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_codingSchemeUID, codingSchemeUID));
	}

	/**
	 * Returns the Coding Scheme External ID
	 * 
	 * @return the coding schemes external identifier
	 */
	public String getCodingSchemeExternalID() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeExternalID);
	}

	/**
	 * Sets the Coding Scheme External ID
	 * 
	 * @param codingSchemeExternalID the coding schemes external identifier
	 */
	public void setCodingSchemeExternalID(String codingSchemeExternalID) throws InvalidDataException {
		this.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_codingSchemeExternalID, codingSchemeExternalID));
	}

	/**
	 * Returns the (0008,0115) Coding Scheme Name
	 * 
	 * @return the name of the coding scheme
	 */
	public String getCodingSchemeName() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeName);
	}

	/**
	 * Sets the (0008,0115) Coding Scheme Name
	 * 
	 */
	public void setCodingSchemeName(String codingSchemeName) throws InvalidDataException {
		this.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_codingSchemeName, codingSchemeName));
	}

	/**
	 * Returns the (0008,0103) Coding Scheme Version
	 * 
	 * @return the version of the coding scheme
	 */
	public String getCodingSchemeVersion() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeVersion);
	}

	/**
	 * Sets the (0008,0103) Coding Scheme Version
	 * 
	 */
	public void setCodingSchemeVersion(String codingSchemeVersion) throws InvalidDataException {
		this.insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_codingSchemeVersion, codingSchemeVersion));
	}

	/**
	 * Returns the (0008,0116) Coding Scheme Responsible Organization
	 * 
	 * @return the responsible organization of the coding scheme
	 */
	public String getCodingSchemeResponsibleOrganization() {
		return this.getString(BaseDicomTagNames.TAG_codingSchemeResponsibleOrganization);
	}

	/**
	 * Sets the (0008,0116) Coding Scheme Responsible Organization
	 * 
	 */
	public void setCodingSchemeResponsibleOrganization(String codingSchemeResponsibleOrganization)
			throws InvalidDataException {
		this.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_codingSchemeResponsibleOrganization,
				codingSchemeResponsibleOrganization));

	}

	@Override
	public int hashCode() {
		// Hashes only the designator, including the dictionary fallback, to stay consistent with
		// equals. The hash changes when the designator or UID is set, so an instance should not be
		// changed while it is held in a hash-based collection.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getCodingSchemeDesignator() == null) ? 0 : getCodingSchemeDesignator().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a base instance.
		if (getClass() != obj.getClass())
			return false;
		CodingSchemeIdentificationMacro other = (CodingSchemeIdentificationMacro) obj;
		// Equality depends on the designator alone. A macro holding only a UID equals one holding
		// the matching designator, even when names or versions differ.
		if (getCodingSchemeDesignator() == null) {
			if (other.getCodingSchemeDesignator() != null)
				return false;
		}
		else if (!getCodingSchemeDesignator().equals(other.getCodingSchemeDesignator()))
			return false;
		return true;
	}

}
