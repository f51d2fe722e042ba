/*
 * Builds a CODE content item whose language is its own coded value and whose country is stored in
 * a child item. Every constructor runs initialize. initialize always sets relationship type HAS
 * CONCEPT MOD, value type CODE, template identifier 1204 and the concept name, then writes
 * language and country only when they are given. Reads and writes of the country both go through
 * findConceptModifier and so through findOrAddItem. The language is read straight from this item's
 * value code.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.CodedContentItem;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;

/**
 * Template ID 1204 "Language of Content Item and Descendants".
 * The language is held as the coded value, the country as a concept modifier.
 */
public class LanguageOfContentItemAndDescendants
		extends ContentItemBase
		implements CodedContentItem {

	/**
	 * Passes nulls, so no language or country is written into the wrapped list. initialize still
	 * overwrites its relationship type, value type, template identifier and concept name
	 * unconditionally.
	 */
	public LanguageOfContentItemAndDescendants(final DicomElementList dicomElementList) {
		super(dicomElementList);
		try {
			initialize(null, null);
		} catch (InvalidDataException exc) {
			appLog.error("Could not initialize the LanguageOfContentItemAndDescendants template.", exc);
		}
	}

	//Defaults to German language and country
	public LanguageOfContentItemAndDescendants() {
		try {
			initialize(BreastImagingCodes.Language_German, BreastImagingCodes.Country_German);
		} catch (InvalidDataException exc) {
			appLog.error("Could not initialize the LanguageOfContentItemAndDescendants template.", exc);
		}
	}

	/**
	 * Either code may be null, and a null one is simply not written. For example, passing a
	 * language and a null country leaves initialize adding no country child.
	 */
	public LanguageOfContentItemAndDescendants(final DicomCode language, final DicomCode country) {
		try {
			initialize(language, country);
		} catch (InvalidDataException exc) {
			appLog.error("Could not initialize the LanguageOfContentItemAndDescendants template.", exc);
		}
	}

	/**
	 * Uses two separate try blocks, but a failure while setting the header fields or the language
	 * propagates before the country is written.
	 */
	private void initialize(final DicomCode language, final DicomCode country) throws InvalidDataException {
		try {
			setRelationshipType("HAS CONCEPT MOD");
			setValueType("CODE");
			setTextValue("1204");
			setConceptNameCode(new CodedConcept(BreastImagingCodes.DCM_121049));
			if (language != null) addLanguage(language);
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
		try {
			if (country != null) addCountry(country);
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
	}

	@Override
	public void addCountry(final DicomCode countryCode) throws InvalidDataException {
		// Writes the coded value into the child returned by findConceptModifier, not into this
		// item.
		findConceptModifier().setCodedValue(new CodedConcept(countryCode));
	}

	@Override
	public void addLanguage(final DicomCode languageCode) throws InvalidDataException {
		setCodedValue(new CodedConcept(languageCode));
	}

	@Override
	public DicomCode getLanguage() {
		if (getValueCode() == null) return null;
		return getValueCode().toDicomCode();
	}

	@Override
	public DicomCode getCountry() throws InvalidDataException {
		try {
			// Each check calls findConceptModifier again, so one read performs up to three
			// lookups.
			if (findConceptModifier() == null) return null;
			if (findConceptModifier().getValueCode() == null) return null;
			return findConceptModifier().getValueCode().toDicomCode();
		} catch (InvalidDataException exc) {
			throw wrapException(exc);
		}
	}

	/**
	 * The child is identified by concept DCM_121046 and requested from findOrAddItem with value
	 * type CODE and relationship HAS CONCEPT MOD.
	 */
	private com.fenvonor.dicomTk.sr.content.ContentItem findConceptModifier() throws InvalidDataException {
		//concept modifier item holding the country
		return findOrAddItem(this, BreastImagingCodes.DCM_121046, "CODE", "HAS CONCEPT MOD");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("( TID 1204");
		try {
			if (getLanguage() != null) sb.append(", language:" + getLanguage());
			try {
				// Checks findItemByConcept first, so getCountry, whose lookup goes through
				// findOrAddItem, runs only when the country child already exists.
				if (findItemByConcept(BreastImagingCodes.DCM_121046) != null && getCountry() != null) sb.append(", country:" + getCountry());
			} catch (InvalidDataException exc) {
				throw wrapException(exc);
			}
		} catch (InvalidDataException exc) {
			//ignore
		}
		// Any InvalidDataException is swallowed and the closing bracket is still appended. A
		// failed lookup therefore gives "( TID 1204)" or a string with only the language part.
		sb.append(")");
		return sb.toString();
	}

	private static InvalidDataException wrapException(final InvalidDataException e) {
		return e;
	}

}
