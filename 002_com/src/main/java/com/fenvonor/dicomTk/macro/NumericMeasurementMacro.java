package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;

/**
 * Macro describing one/multipe numeric value(s).
 */
public class NumericMeasurementMacro extends DicomModule {
	
	public NumericMeasurementMacro() {
	}

	public NumericMeasurementMacro(DicomElementList content) {
		super(content);
	}
	
	public NumericMeasurementMacro(DicomModule content) {
		super(content);
	}

	/**
	 * @return a single numeric value as string, may be null
	 */
	public String getNumericValue() {
		return getString(DicomTagNames.TAG_numericValue);
	}

	public DicomElement getNumericDicomValue() {
		return getDicomElement(DicomTagNames.TAG_numericValue);
	}

	/**
	 * Sets one numeric value as string
	 * @param value
	 * @throws InvalidDataException
	 */
	public void setNumericValue(final String value) throws InvalidDataException {
		insertDicomElement(new ValueRepDS(DicomTagNames.TAG_numericValue, value));
	}
	/**
	 * Sets one numeric value
	 * @param value
	 */
	public void setNumericValue(final ValueRepDS value) {
		// The element is inserted as given, with no check that its tag is TAG_numericValue.
		insertDicomElement(value);
	}

	/**
	 * @return the measurement unit or null if no unit was set
	 */
	public DicomCode getMeasurementUnitCode() {
		// The getter is called twice, building two wrappers. Gives null when no measurement units
		// sequence exists.
		if (getMeasurementUnitCodeSequence() != null) {
			return getMeasurementUnitCodeSequence().getDicomCode();
		}
		return null;
	}

	/**
	 * Sets measurement unit
	 * @param code the measurement unit code, must not be null
	 * @throws InvalidDataException 
	 */
	public void setMeasurementUnitCode(DicomCode code) throws InvalidDataException {
		// Null is rejected before anything is written, so an existing unit code stays.
		if (code == null) {
			throw new InvalidDataException("Measurement unit code cant be null.");
		}
		setMeasurementUnitCodeSequence(new CodeSequenceMacroTable(code));
	}

	/**
	 * @return the numeric value qualifier or null if none was set
	 */
	public DicomCode getNumericValueQualifierCode() { 
		CodeSequenceMacroTable sequence = getNumericValueQualifierCodeSequence();
		if (sequence == null) {
			return null;
		}
		return sequence.getDicomCode();
	}

	/**
	 * Sets the numeric value qualifier
	 * @param code must not be null
	 * @throws InvalidDataException 
	 */
	public void setNumericValueQualifierCode(DicomCode code) throws InvalidDataException {
		// The code is handed straight to CodeSequenceMacroTable with no null check here.
		setNumericValueQualifierCodeSequence(new CodeSequenceMacroTable(code));
	}

	/**
	 * Sets measurement unit code sequence
	 * @param sequence
	 * @throws InvalidDataException 
	 */
	public void setMeasurementUnitCodeSequence(CodeSequenceMacroTable sequence) throws InvalidDataException {
		setCodeSequenceMacroTable(DicomTagNames.TAG_measurementUnitsCodeSequence, sequence);
	}

	/**
	 * @return the measurement unit macro or null if no measurement unit exists
	 */
	public CodeSequenceMacroTable getMeasurementUnitCodeSequence() {
		return getCodeSequenceMacroTable(DicomTagNames.TAG_measurementUnitsCodeSequence);
	}

	/**
	 * Sets numeric value qualifier code sequence
	 * @param sequence
	 * @throws InvalidDataException 
	 */
	public void setNumericValueQualifierCodeSequence(CodeSequenceMacroTable sequence) throws InvalidDataException {
		setCodeSequenceMacroTable(DicomTagNames.TAG_numericValueQualifierCodeSequence, sequence);
	}

	/**
	 * @return the numeric value qualifier code sequence or null if none exists
	 */
	public CodeSequenceMacroTable getNumericValueQualifierCodeSequence() {
		return getCodeSequenceMacroTable(DicomTagNames.TAG_numericValueQualifierCodeSequence);
	}
	
	/** Just retrieves the numeric value out of a macro. Returns null iff the tag is not available or the macro is null
	 * @param macro
	 */
	public static final String getNumericValue(final NumericMeasurementMacro macro){
		// Null-safe static form: a null macro gives null instead of throwing.
		if (macro == null){
			return null;
		}else {
			return macro.getNumericValue();
		}

	}
}
