package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepST;

/**
 * This Macro contains the information that uniquely identifies a person such as a person involved in an event.
 * attribute is type 3
 *
 * <b>C.12.9 Person Identification Macro Attributes</b>
 * </br> Table C.12-19 Person Identification Macro Attributes
 */
public class PersonIdentificationMacro extends DicomModule 
{
	public PersonIdentificationMacro() 
	{
		super();
	}
	
	/**
	 * Builds the macro over an existing element list. There is no DicomModule constructor in this
	 * class.
	 */
	public PersonIdentificationMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}

	/**
	 * Returns the value of the [Code Sequence]
	 * 
	 * @return
	 * A Sequence that identifies the person
	 */
	public CodeSequenceMacroTable getPersonIdentificationCodeSequence()
	{
		// Reads the same tag that setPersonIdentification writes, so the two methods form a pair
		// despite their different names.
		return getCodeSequenceMacroTable(DicomTagNames.TAG_personIdentificationCodeSequence);
	}

	/**
	 * Sets the value of the [Sequence]
	 * 
	 * @param personIdentificationCodeSequence
	 * A Sequence that identifies the person
	 */
	public void setPersonIdentification(CodeSequenceMacroTable personIdentificationCodeSequence) throws InvalidDataException 
	{
		// The code sequence is written under the person identification tag.
		// getInstitutionCodeSequence uses a separate tag, so the two never overwrite each other.
		setCodeSequenceMacroTable(DicomTagNames.TAG_personIdentificationCodeSequence, personIdentificationCodeSequence);
	}

	/**
	 * Returns the value of the [Telefon]
	 * 
	 * @return
	 * Telefon during an event
	 */
	public String getPersonsTelefonNumbers()
	{
		// The String[] setter below can store several numbers in one element, but this getter
		// returns a single String.
		return getString(DicomTagNames.TAG_personTelephoneNumbers);
	}

	/**
	 * Sets the value of the [Telefon]
	 * 
	 * @param personsTelefonNumbers
	 * Telefon during an event
	 */
	public void setPersonsTelefonNumbers(String personsTelefonNumbers) throws InvalidDataException
	{
		// Single-value form of the setter. Both overloads write the same LO tag, so whichever is
		// called last is the one the getter sees.
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_personTelephoneNumbers, personsTelefonNumbers));
	}

	/**
	 * Sets the value of the [Telefon]
	 * 
	 * @param personsTelefonNumbers
	 * Telefon during an event
	 */
	public void setPersonsTelefonNumbers(String[] personsTelefonNumbers) throws InvalidDataException
	{
		// All numbers in the array go into one multi-valued LO element rather than one element per
		// number.
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_personTelephoneNumbers, personsTelefonNumbers));
	}

	/**
	 * Returns the value of the [Street]
	 * 
	 * @return
	 * Address during an event
	 */
	public String getPersonsAddress()
	{
		return getString(DicomTagNames.TAG_personAddress);
	}

	/**
	 * Sets the value of the [Street]
	 * 
	 * @param personsAddress
	 * Address during an event
	 */
	public void setPersonsAddress(String personsAddress) throws InvalidDataException
	{
		// The person's address is stored as ST free text, not LO as with the institution name.
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_personAddress, personsAddress));
	}

	/**
	 * Returns the value of the [Institution]
	 * 
	 * @return
	 * Name of the healthcare facility or institution where the person was located at the time of the event.
	 */
	public String getInstitutionName()
	{
		return getString(DicomTagNames.TAG_institutionName);
	}

	/**
	 * Sets the value of the [Institution]
	 * 
	 * @param institutionName
	 * Name of the healthcare facility or institution where the person was located at the time of the event.
	 */
	public void setInstitutionName(String institutionName) throws InvalidDataException
	{
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_institutionName, institutionName));
	}

	/**
	 * Returns the value of the [Address]
	 * 
	 * @return
	 * Address of healthcare facility or institution where the person was located at the time of the event.
	 */
	public String getInstitutionAddress()
	{
		return getString(DicomTagNames.TAG_institutionAddress);
	}

	/**
	 * Sets the value of the [Address]
	 * 
	 * @param institutionAddress
	 * Address of healthcare facility or institution where the person was located at the time of the event.
	 */
	public void setInstitutionAddress(String institutionAddress) throws InvalidDataException
	{
		// The institution address uses ST like the person's address, and a different tag.
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_institutionAddress, institutionAddress));
	}

	/**
	 * Returns the value of the [Code Sequence]
	 * 
	 * @return
	 * Sequence that identifies institution
	 */
	public CodeSequenceMacroTable getInstitutionCodeSequence()
	{
		return getCodeSequenceMacroTable(DicomTagNames.TAG_institutionCodeSequence);
	}

	/**
	 * Sets the value of the [Sequence]
	 * 
	 * @param institutionCodeSequence
	 * Sequence that identifies institution
	 */
	public void setInstitutionCodeSequence(CodeSequenceMacroTable institutionCodeSequence) throws InvalidDataException
	{
		setCodeSequenceMacroTable(DicomTagNames.TAG_institutionCodeSequence, institutionCodeSequence);
	}
}
