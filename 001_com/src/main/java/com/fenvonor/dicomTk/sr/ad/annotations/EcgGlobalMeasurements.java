/*
 * Wraps a DICOM module as a structured-report CONTAINER item and reads numeric measurements from
 * its children. The constructor rejects a null module. It then fills the template identifier,
 * value type, continuity and concept name, but only where they are missing. A failure there is
 * logged rather than thrown, so the object is still built. Each of the seventeen getters looks up
 * one child by a fixed concept code through findChildItem. It turns that child into a ValueCode,
 * pairing the numeric value string with its unit code, or returns null when the child is absent.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ContentItemModule;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.sr.mammocodes.MammoSrCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;

import java.util.Objects;
import java.util.Optional;

public class EcgGlobalMeasurements extends ContentItemBase {

	/**
	 * Pair of a measured value string and its unit code, with no setters. Either part may be null,
	 * because the item constructor takes whatever the extract methods find.
	 */
	public static class ValueCode {
		private String value;
		private DicomCode code;
		
		public ValueCode(final String value, final DicomCode code) {
			this.value = value;
			this.code = code;
		}
		
		/**
		 * Reads both parts from the same content item. A null item, or one without a measured
		 * value list, gives a ValueCode whose value and code are both null.
		 */
		public ValueCode(final com.fenvonor.dicomTk.sr.content.ContentItem ci) {
			this(EcgGlobalMeasurements.extractValue(ci), 
				EcgGlobalMeasurements.extractCode(ci));
		}
		
		public String getValue() {
			return value;
		}

		public DicomCode getCode() {
			return code;
		}
		
		@Override
		public String toString() {
			// Joins value and unit meaning with no separator, so "12" with a unit meaning "mm"
			// prints "12mm". A null code adds nothing, while a null value prints as "null" through
			// Java string concatenation.
			return value + ((code!=null)?code.getMeaning():"");
		}

	}

	/**
	 * The null check runs before the superclass sees the module, so a null argument fails at once
	 * with NullPointerException. Template errors are only logged, and fields written before the
	 * failing step stay written.
	 */
	public EcgGlobalMeasurements(final DicomModule module) {
		super(Objects.requireNonNull(module));
		try {
			validateTemplate();
		} catch (InvalidDataException exc) {
			appLog.error("Could not initialize the ECG Global Measurements", exc);
		}
	}

	/**
	 * Each step is wrapped on its own, but an exception still stops the later steps. Every field
	 * is written only when it is missing, so a loaded module keeps its own values.
	 */
	private void validateTemplate() throws InvalidDataException {
		//Template Identifier
		try {
			if (getTemplateIdentifier() == null) setTextValue("3713");
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
		//CONTAINER
		try {
			if (getValueType() == null) setValueType("CONTAINER");
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
		//Relationship Type
		try {
			// Like the other fields, a relationship type already in the module is kept.
			if (getRelationshipType() == null) setRelationshipType(null);
			if (getContinuityOfContent() == null) setContinuityOfContent("SEPARATE");
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
		//Concept Name
		try {
			// The default concept name is set both when none exists and when one exists but
			// toDicomCode yields null, so a half-filled concept name is replaced too.
			if ( getConceptNameCode() == null || getConceptNameCode().toDicomCode() == null  )
				setConceptNameCode(new CodedConcept(MammoSrCodes.imageRegionConcept));
		} catch (final InvalidDataException e) {
			throw wrapException(e);
		}
	}
	
	static String extractValue(final com.fenvonor.dicomTk.sr.content.ContentItem ci) {
		// Walks item, module, measured value list and numeric value string. Optional.map turns a
		// null at any step into an empty Optional, so the result is null rather than a
		// NullPointerException. extractCode below takes the same path but ends at the unit code.
		return Optional.ofNullable(ci)
			.map(com.fenvonor.dicomTk.sr.content.ContentItem::getModule)
			.map(ContentItemModule::getMeasuredValueList)
			.map(NumericMeasurementModule::getNumericValueString)
			.orElse(null);
	}
	
	static DicomCode extractCode(final com.fenvonor.dicomTk.sr.content.ContentItem ci) {
		return Optional.ofNullable(ci)
			.map(com.fenvonor.dicomTk.sr.content.ContentItem::getModule)
			.map(ContentItemModule::getMeasuredValueList)
			.map(NumericMeasurementModule::getMeasurementUnitCode)
			.orElse(null);
	}
	
	/**
	 * findOrAddItem is reached only after findItemByConcept has found an item for the code, so a
	 * lookup for a missing measurement returns null without calling findOrAddItem. A lookup error
	 * is logged and also yields null, so callers cannot tell it apart from absence.
	 */
	com.fenvonor.dicomTk.sr.content.ContentItem findChildItem(final DicomCode code) {
		try {
			if (findItemByConcept(code) == null) return null;
			return findOrAddItem(this, code, "NUM", "CONTAINS");
		} catch (InvalidDataException exc) {
			appLog.error("Failed getting template content item for: " + code, exc);
			return null;
		}
	}

	/**
	 * Every getter has this shape: find the child, wrap it with ValueCode(ContentItem), or return
	 * null. A child that is present but has no measured value list still yields a non-null
	 * ValueCode holding two nulls.
	 */
	public ValueCode getGlobalMeasurement1(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadLesionCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement2(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadLesionSubtypeCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement3(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadPresentationCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement4(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadScoreCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement5(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadConfidenceCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement6(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadRegionCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement7(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadOutlineCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement8(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadMarginCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement9(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.cadSummaryCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement10(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadDensityCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement11(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadMeasureCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement12(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadFeatureCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement13(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadCountCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement14(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadDistanceCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement15(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadAreaCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement16(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadPerimeterCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	public ValueCode getGlobalMeasurement17(){
		return Optional.ofNullable(findChildItem(MammoSrCodes.mdcCadShapeCode))
				.map(ValueCode::new)
				.orElse(null);
	}

	/**
	 * Returns the exception unchanged, so each rethrow in validateTemplate passes on the original
	 * exception with its stack trace.
	 */
	private static InvalidDataException wrapException(final InvalidDataException e) {
		return e;
	}
}
