package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DateTimeElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.ShortStringValue;
import com.fenvonor.dicomTk.data.UnlimitedCharactersValue;
import com.fenvonor.dicomTk.data.UniversalResourceValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;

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
     * Value, meaning and designator are always written; the version only if it is non-empty. A
     * null code throws a NullPointerException.
     */
    public CodedConcept(DicomCode code) throws InvalidDataException {
        super();

        setCodeMeaning(code.getMeaning());
        setCodeValue(code.getValue());
        setCodingSchemeDesignator(code.getSchemeDesignator());

        if (code.getVersion() != null && code.getVersion().length() > 0) {
            setCodingSchemeVersion(code.getVersion());
        }
    }


    /**
     * @return Code Value if available, else Long Code Value, else URN Code Value, else NULL
     */
    public String getAnyCodeValue() {

        // The first element present wins, in the order code value, long, URN. Presence counts, not
        // content, so an empty code value still shadows a long one.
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
        ShortStringValue ss = new ShortStringValue(DicomTagNames.TAG_codeValue, value);
        insertDicomElement(ss);
    }


    public String getLongCodeValue() {
        return getString(DicomTagNames.TAG_longCodeValue);
    }


    public void setLongCodeValue(String longCodeValue) throws InvalidDataException {
        UnlimitedCharactersValue lo = new UnlimitedCharactersValue(DicomTagNames.TAG_longCodeValue, longCodeValue);
        insertDicomElement(lo);
    }


    public String getUrnCodeValue() {
        return getString(DicomTagNames.TAG_urnCodeValue);
    }


    public void setUrnCodeValue(String urnCodeValue) throws InvalidDataException {
        UniversalResourceValue ur = new UniversalResourceValue(DicomTagNames.TAG_urnCodeValue, urnCodeValue);
        insertDicomElement(ur);
    }


    public String getCodeMeaning() {
        return getString(DicomTagNames.TAG_codeMeaning);
    }


    public void setCodeMeaning(String meaning) throws InvalidDataException {
        LongString l = new LongString(DicomTagNames.TAG_codeMeaning, meaning);
        insertDicomElement(l);
    }


    public String getCodingSchemeVersion() {
        return getString(DicomTagNames.TAG_codingSchemeVersion);
    }


    public void setCodingSchemeVersion(String version) throws InvalidDataException {
        // Null removes the version element rather than storing an empty one.
        if (version != null) {
            ShortStringValue sh = new ShortStringValue(DicomTagNames.TAG_codingSchemeVersion, version);
            insertDicomElement(sh);
        } else {
            removeDicomElement(DicomTagNames.TAG_codingSchemeVersion);
        }
    }


    public String getCodingSchemeDesignator() {
        return getString(DicomTagNames.TAG_codingSchemeDesignator);
    }


    public void setCodingSchemeDesignator(String value) throws InvalidDataException {
        ShortStringValue sh = new ShortStringValue(DicomTagNames.TAG_codingSchemeDesignator, value);
        insertDicomElement(sh);
    }


    public void setCodingSchemeUid(String schemeUid) throws InvalidDataException {
        UniqueIdentifierElement ui = new UniqueIdentifierElement(DicomTagNames.TAG_codingSchemeUID, schemeUid);
        insertDicomElement(ui);
    }


    public String getCodingSchemeUid() {
        return getString(DicomTagNames.TAG_codingSchemeUID);
    }


    public String getContextIdentifier() {
        return getString(DicomTagNames.TAG_contextIdentifier);
    }


    public void setContextIdentifier(String contextIdentifier) throws InvalidDataException {
        CodeStringValue cs = new CodeStringValue(DicomTagNames.TAG_contextIdentifier, contextIdentifier);
        insertDicomElement(cs);
    }


    public String getContextUid() {
        return getString(DicomTagNames.TAG_contextUID);
    }


    public void setContextUid(String contextUid) throws InvalidDataException {
        UniqueIdentifierElement ui = new UniqueIdentifierElement(DicomTagNames.TAG_contextUID, contextUid);
        insertDicomElement(ui);
    }


    public String getContextGroupVersion() {
        return getString(DicomTagNames.TAG_contextGroupVersion);
    }


    public void setContextGroupVersion(String contextGroupVersion) throws InvalidDataException {
        // Stored as a date-time element, unlike the string-typed context fields.
        DateTimeElement dt = new DateTimeElement(DicomTagNames.TAG_contextGroupVersion, contextGroupVersion);
        insertDicomElement(dt);
    }


    public String getContextGroupLocalVersion() {
        return getString(DicomTagNames.TAG_contextGroupLocalVersion);
    }


    public void setContextGroupLocalVersion(String localVersion) throws InvalidDataException {
        DateTimeElement dt = new DateTimeElement(DicomTagNames.TAG_contextGroupLocalVersion, localVersion);
        insertDicomElement(dt);
    }


    public String getContextGroupExtensionFlag() {
        return getString(DicomTagNames.TAG_contextGroupExtensionFlag);
    }


    public void setContextGroupExtensionFlag(String contextGroupExtensionFlag) throws InvalidDataException {
        CodeStringValue cs = new CodeStringValue(DicomTagNames.TAG_contextGroupExtensionFlag, contextGroupExtensionFlag);
        insertDicomElement(cs);
    }


    public String getContextGroupExtensionCreatorUid() {
        return getString(DicomTagNames.TAG_contextGroupExtensionCreatorUID);
    }


    public void setContextGroupExtensionCreatorUid(String contextGroupExtensionCreatorUid) throws InvalidDataException {
        UniqueIdentifierElement ui = new UniqueIdentifierElement(DicomTagNames.TAG_contextGroupExtensionCreatorUID, contextGroupExtensionCreatorUid);
        insertDicomElement(ui);
    }


    /**
     * Uses only the short code value. A concept holding just a long or URN code value yields a
     * code whose value is null.
     */
    public DicomCode toDicomCode() {
        DicomCode dc = new DicomCode(getCodeValue(), getCodeMeaning(), getCodingSchemeDesignator(), getCodingSchemeVersion());
        return dc;

    }


    /**
     * Unlike the constructor, a null code is a no-op. An empty version leaves any existing scheme
     * version in place.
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


    @Override
    public String toString() {
        // Example: a code prints inside one pair of parentheses around DicomCode.toString.
        return "(" + this.toDicomCode().toString() + ")";
    }

    /**
     * Writes the same tag as setContextGroupExtensionCreatorUid, so the last call of either wins.
     */
    public void setExtensionCreatorUid(String supplement65ExtensionCreatorUid) throws InvalidDataException {
        insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_contextGroupExtensionCreatorUID, supplement65ExtensionCreatorUid));
    }

    /**
     * Sets the mapping resource value.
     *
     * @param mappingResource the mapping resource, e.g. "DCMR"
     */
    public void setMappingResource(String mappingResource) throws InvalidDataException {
        insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_mappingResource, mappingResource));
    }

    public String getMappingResource() {
        return getString(BaseDicomTagNames.TAG_mappingResource);
    }

}
