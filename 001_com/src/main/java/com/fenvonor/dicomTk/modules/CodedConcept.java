/*
 * Wraps a DICOM element list that describes one code: its value in one of three forms, its
 * meaning, scheme designator and version, and optional context-group fields. Each setter builds an
 * element with the value representation its tag needs (SH, LO, UC, UR, UI, CS, DT) and inserts it
 * into the list. Each getter reads its tag back as a string. A concept is filled from a DicomCode
 * by the constructor or setFromCode and turned back into one by toDicomCode, which is how
 * ImageReport moves between concept names and code constants.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUC;
import com.fenvonor.dicomTk.data.ValueRepUR;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * This can represent any code  item
 */
public class CodedConcept extends DicomModule {

    public CodedConcept() {
        super();
    }


    public CodedConcept(DicomElementList dicomElements) {
        super(dicomElements);
    }


    /**
     * Copies meaning, value and designator from code; a null code throws NullPointerException at
     * the first call, unlike setFromCode, which returns without change.
     */
    public CodedConcept(DicomCode code) throws InvalidDataException {
        super();

        setCodeMeaning(code.getMeaning());
        setCodeValue(code.getValue());
        setCodingSchemeDesignator(code.getSchemeDesignator());

        // The version is written only when it is non-empty, so a code whose version is null or ""
        // leaves this concept with no version element from this call.
        if (code.getVersion() != null && code.getVersion().length() > 0) {
            setCodingSchemeVersion(code.getVersion());
        }
    }


    /**
     * @return Code Value if available, else Long Code Value, else URN Code Value, else NULL
     */
    public String getAnyCodeValue() {

        // Code Value wins whenever present, even if Long or URN values also exist; for example,
        // with Long and URN both set but no Code Value, the Long value is returned.
        if (existsDicomElement(DicomTagNames.TAG_codeValue)) {
            return getCodeValue();
        }

        if (existsDicomElement(DicomTagNames.TAG_longCodeValue)) {
            return getLongCodeValue();
        }

        if (existsDicomElement(DicomTagNames.TAG_urnCodeValue)) {
            return getUrnCodeValue();
        }

        return null;
    }


    /**
     * @return the Code Value
     */
    public String getCodeValue() {
        return getString(DicomTagNames.TAG_codeValue);
    }


    public void setCodeValue(String value) throws InvalidDataException {
        ValueRepSH ss = new ValueRepSH(DicomTagNames.TAG_codeValue, value);
        insertDicomElement(ss);
    }


    public String getLongCodeValue() {
        return getString(DicomTagNames.TAG_longCodeValue);
    }


    public void setLongCodeValue(String longCodeValue) throws InvalidDataException {
        ValueRepUC lo = new ValueRepUC(DicomTagNames.TAG_longCodeValue, longCodeValue);
        insertDicomElement(lo);
    }


    public String getUrnCodeValue() {
        return getString(DicomTagNames.TAG_urnCodeValue);
    }


    public void setUrnCodeValue(String urnCodeValue) throws InvalidDataException {
        ValueRepUR ur = new ValueRepUR(DicomTagNames.TAG_urnCodeValue, urnCodeValue);
        insertDicomElement(ur);
    }


    public String getCodeMeaning() {
        return getString(DicomTagNames.TAG_codeMeaning);
    }


    public void setCodeMeaning(String meaning) throws InvalidDataException {
        ValueRepLO l = new ValueRepLO(DicomTagNames.TAG_codeMeaning, meaning);
        insertDicomElement(l);
    }


    public String getCodingSchemeVersion() {
        return getString(DicomTagNames.TAG_codingSchemeVersion);
    }


    public void setCodingSchemeVersion(String version) throws InvalidDataException {
        // Null removes the version element rather than inserting one with a null value.
        if (version != null) {
            ValueRepSH sh = new ValueRepSH(DicomTagNames.TAG_codingSchemeVersion, version);
            insertDicomElement(sh);
        } else {
            removeDicomElement(DicomTagNames.TAG_codingSchemeVersion);
        }
    }


    public String getCodingSchemeDesignator() {
        return getString(DicomTagNames.TAG_codingSchemeDesignator);
    }


    public void setCodingSchemeDesignator(String value) throws InvalidDataException {
        ValueRepSH sh = new ValueRepSH(DicomTagNames.TAG_codingSchemeDesignator, value);
        insertDicomElement(sh);
    }


    public void setCodingSchemeUid(String schemeUid) throws InvalidDataException {
        ValueRepUI ui = new ValueRepUI(DicomTagNames.TAG_codingSchemeUID, schemeUid);
        insertDicomElement(ui);
    }


    public String getCodingSchemeUid() {
        return getString(DicomTagNames.TAG_codingSchemeUID);
    }


    public String getContextIdentifier() {
        return getString(DicomTagNames.TAG_contextIdentifier);
    }


    public void setContextIdentifier(String contextIdentifier) throws InvalidDataException {
        ValueRepCS cs = new ValueRepCS(DicomTagNames.TAG_contextIdentifier, contextIdentifier);
        insertDicomElement(cs);
    }


    public String getContextUid() {
        return getString(DicomTagNames.TAG_contextUID);
    }


    public void setContextUid(String contextUid) throws InvalidDataException {
        ValueRepUI ui = new ValueRepUI(DicomTagNames.TAG_contextUID, contextUid);
        insertDicomElement(ui);
    }


    public String getContextGroupVersion() {
        return getString(DicomTagNames.TAG_contextGroupVersion);
    }


    public void setContextGroupVersion(String contextGroupVersion) throws InvalidDataException {
        // Stored with DT value representation; any InvalidDataException comes from building that
        // element.
        ValueRepDT dt = new ValueRepDT(DicomTagNames.TAG_contextGroupVersion, contextGroupVersion);
        insertDicomElement(dt);
    }


    public String getContextGroupLocalVersion() {
        return getString(DicomTagNames.TAG_contextGroupLocalVersion);
    }


    public void setContextGroupLocalVersion(String localVersion) throws InvalidDataException {
        ValueRepDT dt = new ValueRepDT(DicomTagNames.TAG_contextGroupLocalVersion, localVersion);
        insertDicomElement(dt);
    }


    public String getContextGroupExtensionFlag() {
        return getString(DicomTagNames.TAG_contextGroupExtensionFlag);
    }


    public void setContextGroupExtensionFlag(String contextGroupExtensionFlag) throws InvalidDataException {
        ValueRepCS cs = new ValueRepCS(DicomTagNames.TAG_contextGroupExtensionFlag, contextGroupExtensionFlag);
        insertDicomElement(cs);
    }


    public String getContextGroupExtensionCreatorUid() {
        return getString(DicomTagNames.TAG_contextGroupExtensionCreatorUID);
    }


    public void setContextGroupExtensionCreatorUid(String contextGroupExtensionCreatorUid) throws InvalidDataException {
        ValueRepUI ui = new ValueRepUI(DicomTagNames.TAG_contextGroupExtensionCreatorUID, contextGroupExtensionCreatorUid);
        insertDicomElement(ui);
    }


    /**
     * Reads only Code Value, meaning, designator and version; a concept holding only a Long or URN
     * code value yields a DicomCode whose value is whatever getCodeValue returns for the absent
     * tag.
     */
    public DicomCode toDicomCode() {
        DicomCode dc = new DicomCode(getCodeValue(), getCodeMeaning(), getCodingSchemeDesignator(), getCodingSchemeVersion());
        return dc;

    }


    /**
     * Same steps as the code constructor, but a null code leaves the concept unchanged, and fields
     * the code does not supply, such as an existing version when the code has none, are not
     * cleared here.
     */
    public void setFromCode(DicomCode code) throws InvalidDataException {
        if (code == null) {
            return;
        }

        setCodeMeaning(code.getMeaning());
        setCodeValue(code.getValue());
        setCodingSchemeDesignator(code.getSchemeDesignator());

        if (code.getVersion() != null && code.getVersion().length() > 0) {
            setCodingSchemeVersion(code.getVersion());
        }
    }


    /**
     * Text form goes through toDicomCode, so it reflects only the four fields that method reads,
     * wrapped in parentheses.
     */
    @Override
    public String toString() {
        return "(" + this.toDicomCode().toString() + ")";
    }

    /**
     * Takes its tag from BaseDicomTagNames, whereas setContextGroupExtensionCreatorUid takes its
     * tag from DicomTagNames.
     */
    public void setExtensionCreatorUid(String supplement65ExtensionCreatorUid) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_contextGroupExtensionCreatorUID, supplement65ExtensionCreatorUid));
    }

    /**
     * Sets the mapping resource value.
     *
     * @param mappingResource the mapping resource, e.g. "DCMR"
     */
    public void setMappingResource(String mappingResource) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_mappingResource, mappingResource));
    }

    public String getMappingResource() {
        return getString(BaseDicomTagNames.TAG_mappingResource);
    }

}
