/*
 * Adds a concept value code and a meaning code, each with a getter and setter, to ContentItem.
 * getConceptValue is the only method here that declares no checked exception.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface CodedContentItem extends ContentItem {
    public void setConceptValue(DicomCode dicomCode) throws InvalidDataException;

    public void setMeaningCode(DicomCode dicomCode) throws InvalidDataException;

    public DicomCode getConceptValue();

    public DicomCode getMeaningCode() throws InvalidDataException;
}
