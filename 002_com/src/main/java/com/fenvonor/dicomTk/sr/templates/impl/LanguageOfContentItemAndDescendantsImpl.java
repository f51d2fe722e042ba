/*
 * Holds a language code and an optional country code as a concept-modifier content item. The
 * language is stored in this item's own concept code sequence. The country lives in a child item
 * with the DCM_121046 concept name, reached through getCountryItem; the setters write those two
 * places and the getters read them back. Every constructor runs initialize, which always
 * overwrites the relationship type, value type, template identifier and concept name. It then
 * applies language and country only when they are non-null.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;

/**
 * TID 1204
 */
public class LanguageOfContentItemAndDescendantsImpl extends DicomSRTemplate implements LanguageOfContentItemsAndDescendants {

    /**
     * Passing nulls keeps whatever language and country the wrapped content already holds, while
     * the fixed header fields are still reset.
     */
    public LanguageOfContentItemAndDescendantsImpl(DicomElementList content) {
        super(content);
        try {
            initialize(null, null);
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the LanguageOfContentItemAndDescendants template.", e);
        }
    }

    /**
     * With no arguments, the language and country default to the German codes from
     * BreastImagingCodes.
     */
    public LanguageOfContentItemAndDescendantsImpl() {
        try {
            initialize(BreastImagingCodes.Language_German, BreastImagingCodes.Country_German);
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the LanguageOfContentItemAndDescendants template.", e);
        }
    }

    public LanguageOfContentItemAndDescendantsImpl(DicomCode language, DicomCode country) {
        try {
            initialize(language, country);
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the LanguageOfContentItemAndDescendants template.", e);
        }
    }

    private void initialize(DicomCode language, DicomCode country) throws InvalidDataException {
        // These four header values are set unconditionally, so values already present in wrapped
        // content are replaced.
        setRelationshipType("HAS CONCEPT MOD");
        setValueType("CODE");
        setTemplateIdentifier("1204");
        // Concept name sequence
        setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.DCM_121049));
        // Set language and country as provided
        if (language != null) {
            setLanguage(language);
        }
        if (country != null) {
            setCountry(country);
        }
    }

    @Override
    public void setCountry(DicomCode country) throws InvalidDataException {
        // The country is written onto the child item returned by getCountryItem, not onto this
        // node.
        getCountryItem().setConceptCodeSequence(new CodeSequenceMacroTable(country));
    }

    @Override
    public void setLanguage(DicomCode language) throws InvalidDataException {
        setConceptCodeSequence(new CodeSequenceMacroTable(language));
    }

    @Override
    public DicomCode getLanguage() {
        // With no concept code sequence, the language is null rather than an exception.
        if (getConceptCodeSequence() == null) return null;
        return getConceptCodeSequence().getDicomCode();
    }

    @Override
    public DicomCode getCountry() throws InvalidDataException {
        // The country child is looked up anew for each of these calls; a missing child or one
        // without a code sequence gives null.
        if (getCountryItem() != null && getCountryItem().getConceptCodeSequence() != null) {
            return getCountryItem().getConceptCodeSequence().getDicomCode();
        }
        return null;
    }

    private SRContentNode getCountryItem() throws InvalidDataException {
        return getTemplateContentItem(this, BreastImagingCodes.DCM_121046, "CODE", "HAS CONCEPT MOD");
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("( TID 1204");
        try {
            if (getLanguage() != null) {
                result.append(", language:" + getLanguage());
            }
            // Presence of the country child is checked first, so getCountry is only called when
            // such an item exists. With neither language nor country present, the result is "( TID
            // 1204)".
            if (getContentSequenceItem(BreastImagingCodes.DCM_121046) != null && getCountry() != null) {
                result.append(", country:" + getCountry());
            }
        } catch (InvalidDataException e) {
            // Ignored; the string is returned as far as it was built.
        }
        result.append(")");
        return result.toString();
    }

}
