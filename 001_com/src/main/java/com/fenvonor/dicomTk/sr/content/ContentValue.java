/*
 * Declares a content item with one concept code and free text, holding an indexed list of
 * AssessmentCategoryItem values that can be added, read by position, removed and counted.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface ContentValue extends ContentItem
{
	void setConcept(DicomCode value) throws InvalidDataException;
	DicomCode getConcept() throws InvalidDataException;
	void setText(String text) throws InvalidDataException;	
	void setValue(AssessmentCategoryItem value) throws InvalidDataException;
	void removeValueAt(int index) throws InvalidDataException;
	AssessmentCategoryItem getValueAt(int value) throws InvalidDataException;
	int getValueCount() throws InvalidDataException;
}
