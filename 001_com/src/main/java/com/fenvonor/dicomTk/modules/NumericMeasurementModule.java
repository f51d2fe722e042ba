/*
 * Holds a numeric measurement: a decimal-string value together with its measurement units code and
 * an optional qualifier code. Codes pass through three forms: DicomCode for callers, CodedConcept
 * in the middle, and CodeSequenceMacroTable in the element list. The code-level getters and
 * setters call the sequence-level ones, which do the table conversion. The static helper gives
 * null-safe access to the value string.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

public class NumericMeasurementModule extends DicomModule {

    public NumericMeasurementModule() {
        super();
    }

    public NumericMeasurementModule(DicomElementList elementList) {
        super(elementList);
    }

    public NumericMeasurementModule(DicomModule module) {
        super(module);
    }

    public String getNumericValueString() {
        return getString(DicomTagNames.TAG_numericValue);
    }

    /**
     * Returns the raw element so callers can keep its DS type, while getNumericValueString goes
     * through getString.
     */
    public DicomElement getNumericValueElement() {
        return getDicomElement(DicomTagNames.TAG_numericValue);
    }

    /**
     * The string is wrapped in a ValueRepDS, so whatever checks that constructor applies to
     * decimal strings apply here.
     */
    public void setNumericValue(String numericValue)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepDS(
                        DicomTagNames.TAG_numericValue, numericValue));
    }

    /**
     * Lets a caller insert a ready-made decimal-string element directly, skipping the ValueRepDS
     * construction used in setNumericValue.
     */
    public void setNumericValueElement(DecimalStringElement element) {
        this.insertDicomElement(element);
    }

    /**
     * getMeasurementUnitSequence runs twice, once for the null test and once for the conversion.
     * Each run builds a new CodedConcept from the stored table. The result is null when no units
     * sequence exists.
     */
    public DicomCode getMeasurementUnitCode() {
        DicomCode code = null;
        if (getMeasurementUnitSequence() != null) {
             code = getMeasurementUnitSequence().toDicomCode();
        }
        return code;
    }

    /**
     * Unlike setNumericValueQualifierCode, this setter rejects null itself with
     * InvalidDataException before building the CodedConcept.
     */
    public void setMeasurementUnitCode(DicomCode units)
            throws InvalidDataException {
        
        if (units == null) {
            throw new InvalidDataException("Measurement unit code cant be null.");
        }

        CodedConcept c = new CodedConcept(units);
        setMeasurementUnitSequence(c);
    }

    /**
     * Returns null when no numeric value qualifier sequence is present.
     */
    public com.fenvonor.dicomTk.codes.DicomCode getNumericValueQualifierCode() {
        CodedConcept c = getNumericValueQualifierSequence();
        return (c != null) ? c.toDicomCode() : null;
    }

    /**
     * No null check here. The code goes straight into the CodedConcept constructor.
     */
    public void setNumericValueQualifierCode(DicomCode code)
            throws InvalidDataException {
        CodedConcept c = new CodedConcept(code);
        setNumericValueQualifierSequence(c);
    }

    /**
     * A null concept becomes a null table in the call to setCodeSequenceMacroTable. The sequence
     * setters below handle null the same way.
     */
    public void setMeasurementUnitSequence(CodedConcept c)
            throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_measurementUnitsCodeSequence, (c != null) ? new CodeSequenceMacroTable(c.getDicomElementList()) : null);
    }

    public CodedConcept getMeasurementUnitSequence() {
        CodeSequenceMacroTable table = getCodeSequenceMacroTable(DicomTagNames.TAG_measurementUnitsCodeSequence);
        return (table != null) ? new CodedConcept(table.getDicomElementList()) : null;
    }

    public void setNumericValueQualifierSequence(CodedConcept c)
            throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_numericValueQualifierCodeSequence, (c != null) ? new CodeSequenceMacroTable(c.getDicomElementList()) : null);
    }

    /**
     * Returns null when the qualifier sequence is absent. getNumericValueQualifierCode relies on
     * this to return null.
     */
    public CodedConcept getNumericValueQualifierSequence() {
         CodeSequenceMacroTable table = getCodeSequenceMacroTable(DicomTagNames.TAG_numericValueQualifierCodeSequence);
         return (table != null) ? new CodedConcept(table.getDicomElementList()) : null;
    }

    /**
     * Null-safe shortcut: a null module yields null. Otherwise it returns the module's value
     * string, which may itself be null if no value is stored.
     */
    public final static String getNumericValueOrNull(
            NumericMeasurementModule module) {

        if (module == null)
            return null;

        return module.getNumericValueString();
    }
}
