package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUC;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUR;

/**
 * This class represents Table 8.8-1. Code Sequence Macro Attributes.
 */
public class CodeSequenceMacroTable extends DicomModule {

	/**
	 * Constructor
	 */
	public CodeSequenceMacroTable() {
		super();

	}

	/**
	 * Wraps the given element list as the content of this module.
	 */
	public CodeSequenceMacroTable(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * A CodeSequenceMacroTable initialized with a coded entry.
	 * 
	 * @param code the DicomCode
	 * @throws InvalidDataException
	 */
	public CodeSequenceMacroTable(DicomCode code) throws InvalidDataException {
		// A null code throws NullPointerException at the first getter call. The version element is
		// added only when the version is non-null and non-empty, so an empty version leaves it
		// unset.
		super();
		this.setCodeMeaning(code.getMeaning());
		this.setCodeValue(code.getValue());
		this.setCodingSchemeDesignator(code.getSchemeDesignator());
		if ((code.getVersion() != null) && (code.getVersion().length() > 0)) {
			this.setCodingSchemeVersion(code.getVersion());
		}
	}

	/**
	 * Returns the Code Value, Long Code Value, or URN Code Value, whichever is
	 * found first, or null if none is present.
	 * 
	 * @return the code
	 */
	public String getCode() {
		// Precedence is Code Value, then Long Code Value, then URN Code Value. If several are
		// present, only the first one found is returned. Returns null when none is present.
		String code = null;
		if (this.existsDicomElement(DicomTagNames.TAG_codeValue)) {
			code = this.getCodeValue();
		}
		else if (this.existsDicomElement(DicomTagNames.TAG_longCodeValue)) {
			code = this.getLongCodeValue();
		}
		else if (this.existsDicomElement(DicomTagNames.TAG_urnCodeValue)) {
			code = this.getURNCodeValue();
		}
		return code;
	}

	/**
	 * Returns the (0008,0100) Code Value
	 * 
	 * @return the code value
	 */
	public String getCodeValue() {
		return this.getString(DicomTagNames.TAG_codeValue);
	}

	/**
	 * Sets the (0008,0100) Code Value as a SH element.
	 */
	public void setCodeValue(String codeValue) throws InvalidDataException {
		this.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_codeValue, codeValue));
	}

	/**
	 * Returns the Long Code Value
	 * 
	 * @return the long code value
	 */
	public String getLongCodeValue() {
		return this.getString(DicomTagNames.TAG_longCodeValue);
	}

	/**
	 * Sets the Long Code Value as an UC element.
	 */
	public void setLongCodeValue(String longCodeValue) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUC(DicomTagNames.TAG_longCodeValue, longCodeValue));
	}

	/**
	 * Returns the URN Code Value
	 * 
	 * @return the URN code value
	 */
	public String getURNCodeValue() {
		return this.getString(DicomTagNames.TAG_urnCodeValue);
	}

	/**
	 * Sets the URN Code Value as an UR element.
	 */
	public void setURNCodeValue(String urnCodeValue) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUR(DicomTagNames.TAG_urnCodeValue, urnCodeValue));
	}

	/**
	 * Returns the (0008,0104) Code Meaning
	 * 
	 * @return the code meaning
	 */
	public String getCodeMeaning() {
		return this.getString(DicomTagNames.TAG_codeMeaning);
	}

	/**
	 * Sets the (0008,0104) Code Meaning
	 */
	public void setCodeMeaning(String codeMeaning) throws InvalidDataException {
		this.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_codeMeaning, codeMeaning));
	}

	/**
	 * Returns the (0008,0103) Coding Scheme Version
	 * 
	 * @return the coding scheme version
	 */
	public String getCodingSchemeVersion() {
		return this.getString(DicomTagNames.TAG_codingSchemeVersion);
	}

	/**
	 * Sets the (0008,0103) Coding Scheme Version. If the codingSchemeVersion is not
	 * null a SH element will be inserted into the module. Otherwise the element
	 * will be removed.
	 */
	public void setCodingSchemeVersion(String codingSchemeVersion) throws InvalidDataException {
		// Only null removes the element; an empty string still inserts one. The DicomCode paths
		// skip empty versions and never call this with null, so they never remove an existing
		// version.
		if (codingSchemeVersion != null) {
			this.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_codingSchemeVersion, codingSchemeVersion));
		}
		else {
			this.removeDicomElement(DicomTagNames.TAG_codingSchemeVersion);
		}
	}

	/**
	 * Returns the (0008,0102) Coding Scheme Designator
	 * 
	 * @return the coding scheme designator
	 */
	public String getCodingSchemeDesignator() {
		return this.getString(DicomTagNames.TAG_codingSchemeDesignator);
	}

	/**
	 * Sets the (0008,0102) Coding Scheme Designator.
	 * 
	 * @param codingSchemeDesignator the coding scheme designator
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setCodingSchemeDesignator(String codingSchemeDesignator) throws InvalidDataException {
		this.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_codingSchemeDesignator, codingSchemeDesignator));
	}

	/**
	 * Sets the (0008,010C) Coding Scheme UID.
	 * 
	 * @param codingSchemeUID the coding scheme UID
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setCodingSchemeUID(String codingSchemeUID) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_codingSchemeUID, codingSchemeUID));
	}

	/**
	 * Returns the (0008,010C) Coding Scheme UID
	 * 
	 * @return the coding scheme UID
	 */
	public String getCodingSchemeUID() {
		return this.getString(DicomTagNames.TAG_codingSchemeUID);
	}

	// Level 2 Specialization Context Macro Attributes

	/**
	 * Returns the (0008,010F) Context Identifier
	 * 
	 * @return the context identifier
	 */
	public String getContextIdentifier() {
		return this.getString(DicomTagNames.TAG_contextIdentifier);
	}

	/**
	 * Sets the (0008,010F) Context Identifier.
	 * 
	 * @param contextIdentifier the context identifier
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextIdentifier(String contextIdentifier) throws InvalidDataException {
		this.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_contextIdentifier, contextIdentifier));
	}

	/**
	 * Returns the (0008,0117) Context UID
	 * 
	 * @return the context UID
	 */
	public String getContextUID() {
		return this.getString(DicomTagNames.TAG_contextUID);
	}

	/**
	 * Sets the(0008,0117) Context UID.
	 * 
	 * @param contextUID the context UID
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextUID(String contextUID) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_contextUID, contextUID));
	}

	/**
	 * Returns the Context Group Version
	 * 
	 * @return the context group version
	 */
	public String getContextGroupVersion() {
		return this.getString(DicomTagNames.TAG_contextGroupVersion);
	}

	/**
	 * Sets the Context Group Version
	 * 
	 * @param contextGroupVersion the context group version
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextGroupVersion(String contextGroupVersion) throws InvalidDataException {
		// Context Group Version is stored as DT. The same applies to the local version below.
		this.insertDicomElement(new ValueRepDT(DicomTagNames.TAG_contextGroupVersion, contextGroupVersion));
	}

	/**
	 * Returns the Context Group Local Version
	 * 
	 * @return the context group local version
	 */
	public String getContextGroupLocalVersion() {
		return this.getString(DicomTagNames.TAG_contextGroupLocalVersion);
	}

	/**
	 * Sets the Context Group Local Version
	 * 
	 * @param contextGroupLocalVersion the context group local version
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextGroupLocalVersion(String contextGroupLocalVersion) throws InvalidDataException {
		this.insertDicomElement(new ValueRepDT(DicomTagNames.TAG_contextGroupLocalVersion, contextGroupLocalVersion));
	}

	/**
	 * Returns the Context Group Extension Flag
	 * 
	 * @return the context group extension flag
	 */
	public String getContextGroupExtensionFlag() {
		return this.getString(DicomTagNames.TAG_contextGroupExtensionFlag);
	}

	/**
	 * Sets the Context Group Extension Flag
	 * 
	 * @param contextGroupExtensionFlag the context group extension flag
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextGroupExtensionFlag(String contextGroupExtensionFlag) throws InvalidDataException {
		this.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_contextGroupExtensionFlag, contextGroupExtensionFlag));
	}

	/**
	 * Returns the Context Group Extension Creator UID
	 * 
	 * @return the context group extension creator UID
	 */
	public String getContextGroupExtensionCreatorUID() {
		return this.getString(DicomTagNames.TAG_contextGroupExtensionCreatorUID);
	}

	/**
	 * Sets the Context Group Extension Creator UID
	 * 
	 * @param contextGroupExtensionCreatorUID the context group extension creator UID
	 * @throws InvalidDataException if the data is corrupted
	 */
	public void setContextGroupExtensionCreatorUID(String contextGroupExtensionCreatorUID) throws InvalidDataException {
		this.insertDicomElement(
				new ValueRepUI(DicomTagNames.TAG_contextGroupExtensionCreatorUID, contextGroupExtensionCreatorUID));
	}

	/**
	 * Returns a DicomCode object created by this CodeSequenceMacroTable.
	 * 
	 * @return the DicomCode
	 */
	public DicomCode getDicomCode() {
		// Uses only the plain Code Value. A code carried only as a Long or URN Code Value yields a
		// DicomCode whose value is null.
		return new DicomCode(this.getCodeValue(), this.getCodeMeaning(), this.getCodingSchemeDesignator(),
				this.getCodingSchemeVersion());
	}

	/**
	 * Initializes this CodeSequenceMacroTable with the content of a DicomCode.
	 * 
	 * @param code the DicomCode
	 * @throws InvalidDataException
	 */
	public void setDicomCode(DicomCode code) throws InvalidDataException {
		// A null code leaves the module unchanged. Elements not covered by the code are kept. For
		// example, a version set earlier stays when the new code has no version.
		if (code == null) {
			return;
		}
		this.setCodeMeaning(code.getMeaning());
		this.setCodeValue(code.getValue());
		this.setCodingSchemeDesignator(code.getSchemeDesignator());
		if ((code.getVersion() != null) && (code.getVersion().length() > 0)) {
			this.setCodingSchemeVersion(code.getVersion());
		}
	}

	/**
	 * Returns a string that represents this CodeSequenceMacroTable
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Wraps the DicomCode's text in parentheses, such as "(" + code + ")".
		return "(" + this.getDicomCode() + ")";
	}

	// Level 2 Specialization Context Macro Attributes
	public void setContextGroupCreatorID(String uid) throws InvalidDataException {
		// Writes the same tag as setContextGroupExtensionCreatorUID, referenced through
		// BaseDicomTagNames instead of DicomTagNames.
		this.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_contextGroupExtensionCreatorUID, uid));
	}

	/**
	 * Mapping Resource is written as CS.
	 */
	public void setMappingResource(String value) throws InvalidDataException {
		this.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_mappingResource, value));
	}

	public String getMappingResource() {
		return this.getString(BaseDicomTagNames.TAG_mappingResource);
	}

}
