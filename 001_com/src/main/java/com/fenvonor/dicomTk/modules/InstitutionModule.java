/*
 * Gives typed get and set access to institution and person contact elements of a DICOM element
 * list. Plain text fields are stored as LO or ST elements. Coded fields are moved between
 * CodedConcept and CodeSequenceMacroTable by passing the element list of one into the constructor
 * of the other. Each setter inserts a new element under its tag, and each getter reads that tag
 * back through the inherited helpers.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

public class InstitutionModule extends DicomModule {

    public InstitutionModule() {
        super();
    }

    public InstitutionModule(DicomElementList elementList) {
        super(elementList);
    }

    /**
     * Reads the scheduled protocol code sequence and rebuilds a CodedConcept from the table's
     * element list. Returns null when the sequence is absent.
     */
    public CodedConcept getScheduledProtocolCode() {
        CodeSequenceMacroTable table = getCodeSequenceMacroTable(DicomTagNames.TAG_scheduledProtocolCodeSequence);
        return (table != null) ? new CodedConcept(table.getDicomElementList()) : null;
    }

    /**
     * A null concept is passed on to setCodeSequenceMacroTable as a null table rather than being
     * rejected here.
     */
    public void setPersonIdentificationCode(CodedConcept c)
            throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_personIdentificationCodeSequence, (c != null) ? new CodeSequenceMacroTable(c.getDicomElementList()) : null);
    }

    public String getPersonTelephoneNumbers() {
        return getString(DicomTagNames.TAG_personTelephoneNumbers);
    }

    /**
     * Stores one number as an LO element under the telephone numbers tag, replacing whatever
     * insertDicomElement replaces for that tag.
     */
    public void setPersonTelephoneNumbers(String personTelephoneNumber)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepLO(DicomTagNames.TAG_personTelephoneNumbers,
                               personTelephoneNumber));
    }

    /**
     * Array overload of the previous setter: all numbers go into one LO element under the same
     * tag, so the element can carry several values.
     */
    public void setPersonTelephoneNumbers(String[] personTelephoneNumbers)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepLO(DicomTagNames.TAG_personTelephoneNumbers,
                               personTelephoneNumbers));
    }

    public String getPersonAddress() {
        return getString(DicomTagNames.TAG_personAddress);
    }

    /**
     * Stored as ST, not LO, so the same element type is used as for the institution address below.
     */
    public void setPersonAddress(String address) throws InvalidDataException {
        this.insertDicomElement(new ValueRepST(DicomTagNames.TAG_personAddress, address));
    }

    public String getInstitutionName() {
        return getString(DicomTagNames.TAG_institutionName);
    }

    public void setInstitutionName(String name) throws InvalidDataException {
        this.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_institutionName, name));
    }

    public String getInstitutionAddress() {
        return getString(DicomTagNames.TAG_institutionAddress);
    }

    public void setInstitutionAddress(String address)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepST(DicomTagNames.TAG_institutionAddress, address));
    }

    /**
     * Returns null when no institution code sequence is stored. Otherwise it builds a new
     * CodedConcept on each call.
     */
    public CodedConcept getInstitutionCode() {
        CodeSequenceMacroTable table = getCodeSequenceMacroTable(DicomTagNames.TAG_institutionCodeSequence);
        return (table != null) ? new CodedConcept(table.getDicomElementList()) : null;
    }

    public void setInstitutionCode(CodedConcept c)
            throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_institutionCodeSequence, (c != null) ? new CodeSequenceMacroTable(c.getDicomElementList()) : null);
    }
}
