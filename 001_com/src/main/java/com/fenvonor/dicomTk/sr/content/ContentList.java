/*
 * Declares a list-shaped content item: documents, codes and concepts are reached by integer
 * position, entries can be cleared or removed one at a time, and the list also exposes text,
 * concept, value and type codes. The numeric value comes back as a NumericMeasurementModule, which
 * keeps a measurement unit code beside the value string.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;

import java.util.Vector;

public interface ContentList extends ContentItem 
{
	void setDocument(ConceptValue value) throws InvalidDataException;
	void setIndex(int value) throws InvalidDataException;
	/**
	 * Positional getters and setters take the index directly. The interface states no valid range,
	 * so that rule lies with implementations.
	 */
	ConceptValue getDocumentAt(int value) throws InvalidDataException;
	Vector getAllItems(); 
	int getCount() throws InvalidDataException;
	DicomCode getCodeAt(int value) throws InvalidDataException;
	void setCodeAt(int value, DicomCode concept) throws InvalidDataException;
	DicomCode getConceptAt(int value) throws InvalidDataException;
	/**
	 * getSize is declared beside getCount with the same int result.
	 */
	int getSize() throws InvalidDataException;
	void setConceptAt(int index, DicomCode concept) throws InvalidDataException;
	void clear() throws InvalidDataException;
	void removeAt(int index) throws InvalidDataException;
	String getText() throws InvalidDataException;
	void setText(String value) throws InvalidDataException;
	DicomCode getConceptCode() throws InvalidDataException;
	void setConceptCode(DicomCode value) throws InvalidDataException;
	void setValueCode(DicomCode value) throws InvalidDataException;
	DicomCode getValueCode() throws InvalidDataException;
	void setTypeCode(DicomCode value) throws InvalidDataException;
	DicomCode getTypeCode() throws InvalidDataException;
	NumericMeasurementModule getNumericValue() throws InvalidDataException;
}
