/*
 * Base contract extended by item interfaces in this package such as LateralityItem and
 * TextContentItem. Only setTextValue and getTemplateIdentifier declare InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface ContentItem {
    public void setTextValue(String textValue) throws InvalidDataException;

    public String getTemplateIdentifier() throws InvalidDataException;

    public String getValueType();

    public String getRelationshipType();

    public DicomCode getConceptName();
}
