/*
 * Declares a text content item with a code, a flag test, a text value and a LateralityItem
 * reference. setCodeValue sets a concept code and a text in one call.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface TextAccess extends ContentItem
{
	void setCode(DicomCode value) throws InvalidDataException;
	DicomCode getCode();
	LateralityItem getItemReference() throws InvalidDataException;
	boolean isFlagged() throws InvalidDataException; 
	void setCodeValue(DicomCode concept, String value) throws InvalidDataException;
	String getTextValue() throws InvalidDataException;
}
